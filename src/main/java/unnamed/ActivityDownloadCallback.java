/*
 * Handles transfer events for the activity's current file. Each handler updates that file's
 * errorCode, fileState and progress directly, logs the change, then posts a runnable through the
 * FTP text view so the shared download-state bits are updated on the UI thread. Every handler
 * except onBegin reads the current file from the activity and stops early when it is null.
 * Progress events also carry out a pending stop request by cancelling through the download
 * manager, whose result goes to DownloadAbortCallback. Pause and failure disconnect the FTP client
 * before anything else.
 */
package unnamed;

import android.util.Log;

import com.quarato.activity.ActivityMain;

import java.io.File;
import java.util.Locale;

public class ActivityDownloadCallback implements FileCallback {
    /**
     * Activity holding the current file, the FTP text view and the download state; the posted
     * runnables reach it through this field.
     */
    final ActivityMain activity;

    public ActivityDownloadCallback(ActivityMain _activity){
        activity = _activity;
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onFileStart(String file, long size) {
        if (ActivityMain.getCurrentFile(activity) == null) {
            return;
        }
        // fileState values used across these handlers: 1 on start, 2 on complete, -1 on pause,
        // failure or abort. errorCode is -1 only on failure.
        ActivityMain.getCurrentFile(activity).errorCode = 0;
        ActivityMain.getCurrentFile(activity).fileState = 1;
        ActivityMain.getCurrentFile(activity).progress = 0f;
        Log.i("ActivityMain", String.format(Locale.ENGLISH, "下载开始[%d]:%5.1f  %s", 0, 0f, ActivityMain.getCurrentFile(activity).toString()));
        // Sets state bit 8 on the UI thread; progress events post the same bit.
        ActivityMain.getFtpText(activity).post(new DownloadStartRunnable(this));
    }

    @Override
    public void onProgressBytes(long received, long size) {
        if (ActivityMain.getCurrentFile(activity) == null) {
            return;
        }
        // The percentage is computed as a float and then truncated, e.g. 512 of 2048 bytes gives
        // 25.0, stored as 25. A size of 0 gives Infinity, which casts to Integer.MAX_VALUE, or NaN
        // when received is also 0, which casts to 0.
        ActivityMain.getCurrentFile(activity).progress = (int)(received*100f/size);
        ActivityMain.getFtpText(activity).post(new DownloadProgressRunnable(this));

        // A stop request is acted on at the next progress event by cancelling the download. The
        // flag is cleared so it fires only once.
        if (ActivityMain.getCurrentFile(activity).stopped) {
            ActivityMain.getCurrentFile(activity).stopped = false;
            DownloadManager.getInstance().cancelDownload(new DownloadAbortCallback(this));
        }
    }

    @Override
    public void onComplete(File file) {
        Log.i("ActivityMain", "singleCompleted: " + file.getPath());
        if (ActivityMain.getCurrentFile(activity) == null) {
            return;
        }
        // Completion sets state 2 and progress 100 but leaves errorCode as it was.
        ActivityMain.getCurrentFile(activity).fileState = 2;
        ActivityMain.getCurrentFile(activity).progress = 100f;
        Log.w("ActivityMain", String.format(Locale.ENGLISH, "下载完成[%-2d]:%5.1f  %s", 1, ActivityMain.getCurrentFile(activity).progress, ActivityMain.getCurrentFile(activity).toString()));
        ActivityMain.getFtpText(activity).post(new DownloadCompleteRunnable(this));
    }

    @Override
    public void onPaused() {
        // The client is disconnected before the null check, even without a current file.
        FtpManager.getInstance().disconnect(true, null);
        if (ActivityMain.getCurrentFile(activity) == null) {
            return;
        }
        ActivityMain.getCurrentFile(activity).errorCode = 0;
        ActivityMain.getCurrentFile(activity).fileState = -1;
        ActivityMain.getCurrentFile(activity).progress = 0f;
        Log.i("ActivityMain", String.format(Locale.ENGLISH, "下载中断[%-2d]:%5.1f  %s", -2, ActivityMain.getCurrentFile(activity).progress, ActivityMain.getCurrentFile(activity).toString()));
        ActivityMain.getFtpText(activity).post(new DownloadInterruptRunnable(this));
    }

    @Override
    public void onFailed() {
        // As in onPaused, the client is disconnected before the null check.
        FtpManager.getInstance().disconnect(true, null);
        if (ActivityMain.getCurrentFile(activity) == null) {
            return;
        }
        ActivityMain.getCurrentFile(activity).errorCode = -1;
        ActivityMain.getCurrentFile(activity).fileState = -1;
        ActivityMain.getCurrentFile(activity).progress = 0f;
        Log.i("ActivityMain", String.format(Locale.ENGLISH, "下载失败[%-2d]:%5.1f  %s", -1, ActivityMain.getCurrentFile(activity).progress, ActivityMain.getCurrentFile(activity).toString()));
        ActivityMain.getFtpText(activity).post(new DownloadErrorRunnable(this));
    }
}
