/*
 * Finishes a cancel of the thread's current download. Once the cancel reports no error, it resets
 * the item, deletes its partial local file and posts a runnable that notifies listeners on the
 * thread's handler.
 */
package unnamed;

import android.util.Log;

class CancelDownloadCallback implements FtpCallback {
    final DownloadListener owner;
    CancelDownloadCallback(DownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(FtpError errorType) {
        // A non-null error, or no current item, leaves everything as it is.
        if (errorType != null || owner.thread.currentDownload == null)
            return;
        owner.thread.currentDownload.fileState = -1;
        owner.thread.currentDownload.progress = 0;
        FileUtils.deleteFile(owner.thread.currentDownload.filePath);
        Log.w(owner.thread.owner.tag, "中断下载: " + owner.thread.currentDownload.name);
        owner.thread.handler.post(new DownloadCancelledRunnable(this));
    }
}
