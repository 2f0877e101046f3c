/*
 * Static helpers for Robolectric tests. onWifi makes the application's WifiManager report a
 * connection with a given IP address, and jpeg writes a blank JPEG to a stream. waitFor and await
 * drive the main looper while they poll a condition, so work that background threads post to the
 * main thread runs before each check.
 */
package com.quarato.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** Test helpers: the phone's Wi-Fi address as WifiManager reports it, photos, and waiting for the app's threads. */
public final class Phone {
    private Phone() {
    }

    /**
     * Builds a shadow WifiInfo that carries the parsed address and installs it as the connection
     * info, so later getConnectionInfo calls in the app return it; a literal IP passed to
     * getByName is parsed without any lookup.
     */
    public static void onWifi(String ip) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
    }

    /** Writes a w x h JPEG into out, as a camera would, and closes it. */
    public static void jpeg(OutputStream out, int w, int h) throws IOException {
        try (OutputStream o = out) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    public static boolean waitFor(long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The condition is checked at least once, after idling, even with a zero timeout. With
            // a condition that is always false, as StartApp uses it, the call simply pumps the
            // looper for about the timeout.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }

    /** Like waitFor with 10 s, failing the test on timeout. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        if (!waitFor(10000, condition)) throw new AssertionError("timed out");
    }
}
