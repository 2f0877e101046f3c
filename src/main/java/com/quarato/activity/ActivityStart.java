/*
 * Splash screen. It starts a StartDelayThread once in onCreate and keeps its creation time and
 * whether it is in the foreground. Static accessors let outside code read the elapsed milliseconds
 * and the resumed flag.
 */
package com.quarato.activity;

import android.os.Bundle;

import com.quarato.bibicam.R;

import unnamed.StartDelayThread;

public class ActivityStart extends ActivityBasic {
    private StartDelayThread splashThread = null;
    /**
     * Starts as true, so the activity counts as resumed before its first onPostResume. It is
     * cleared in onPause.
     */
    private boolean resumed = true;
    private final long startTime = System.currentTimeMillis(); // 获取开始时间.

    public static long getElapsedTime(ActivityStart instance) {
        return instance.measureElapsed();
    }

    public static boolean isResumed(ActivityStart instance) {
        return instance.resumed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        tag = "StartActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        startSplashThread();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        this.resumed = true;
    }

    @Override
    public void onPause() {
        this.resumed = false;
        super.onPause();
    }

    private void startSplashThread() {
        // The null check allows only one splash thread per activity instance.
        if (this.splashThread == null) {
            this.splashThread = new StartDelayThread(this);
            this.splashThread.start();
        }
    }

    /**
     * Milliseconds since this instance was built. startTime is set when the field is initialised,
     * before onCreate runs.
     */
    private long measureElapsed() {
        return System.currentTimeMillis() - startTime;
    }

}
