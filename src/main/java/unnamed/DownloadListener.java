/*
 * Tracks the FTP download of the thread's current item. Each callback updates that item's
 * errorCode, fileState and progress and posts a runnable to the thread's handler that notifies
 * listeners. A stop flag on the item is checked at each progress event and turns into a cancel
 * that CancelDownloadCallback completes. Pause and failure both disconnect the FTP client first.
 * Apart from onBegin, which does nothing, every callback leaves items alone when no item is
 * current.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.util.Locale;

class DownloadListener implements FileCallback {
    final TrackConnectionThread thread;
    DownloadListener(TrackConnectionThread thread) {
        this.thread = thread;
    }
    @Override
    public void onBegin() {}

    @Override
    public void onFileStart(String serverPath, long length) {
        if(thread.currentDownload == null) return;
        thread.currentDownload.errorCode = 0;
        thread.currentDownload.fileState = 1;
        thread.currentDownload.progress = 0;
        // The progress logged here is always the 0 just set.
        Log.i(thread.owner.tag, String.format(Locale.ENGLISH, "下载开始[%d]:%5.1f  %s", 0, thread.currentDownload.progress, thread.currentDownload.toString()));
        thread.handler.post(new DownloadStartedRunnable(this));
    }

    @Override
    public void onProgressBytes(long bytesDownloaded, long total) {
        if(thread.currentDownload == null) return;
        // Float division: 512 of 2048 bytes gives 25. A total of 0 gives infinity or NaN, which
        // the int cast turns into Integer.MAX_VALUE or 0.
        thread.currentDownload.progress = (int) (bytesDownloaded * 100.f / total);
        thread.handler.post(new DownloadProgressRunnable(this));
        // The flag is cleared before the cancel, so later progress events do not start a second
        // cancel.
        if (thread.currentDownload.stopped) {
            thread.currentDownload.stopped = false;
            DownloadManager.getInstance().cancelDownload(new CancelDownloadCallback(this));
        }
    }

    @Override
    public void onComplete(File localFile) {
        // This log line runs even when no item is current.
        Log.i(thread.owner.tag, "singleCompleted: " + localFile.getPath());
        if(thread.currentDownload == null) return;
        thread.currentDownload.fileState = 2;
        thread.currentDownload.progress = 100;
        Log.w(thread.owner.tag, String.format(Locale.ENGLISH,"下载完成[%-2d]:%5.1f  %s", 1, thread.currentDownload.progress, thread.currentDownload.toString()));
        thread.handler.post(new DownloadCompletedRunnable(this));
    }

    @Override
    public void onPaused() {
        // The client is disconnected before the null check, even with no current item.
        FtpManager.getInstance().disconnect(true, null);
        if(thread.currentDownload == null) return;
        thread.currentDownload.errorCode = 0;
        thread.currentDownload.fileState = -1;
        thread.currentDownload.progress = 0;
        Log.i(thread.owner.tag, String.format(Locale.ENGLISH, "下载中断[%-2d]:%5.1f  %s", -2, thread.currentDownload.progress, thread.currentDownload.toString()));
        thread.handler.post(new DownloadInterruptedRunnable(this));
    }

    @Override
    public void onFailed() {
        // Disconnects before the null check, as onPaused does.
        FtpManager.getInstance().disconnect(true, null);
        if(thread.currentDownload == null) return;
        // errorCode -1 marks a failure, while onPaused leaves it at 0 so an interruption does not
        // count as an error.
        thread.currentDownload.errorCode = -1;
        thread.currentDownload.fileState = -1;
        thread.currentDownload.progress = 0;
        Log.i(thread.owner.tag, String.format(Locale.ENGLISH, "下载失败[%-2d]:%5.1f  %s", -1, thread.currentDownload.progress, thread.currentDownload.toString()));
        thread.handler.post(new DownloadFailedRunnable(this));
    }
}
