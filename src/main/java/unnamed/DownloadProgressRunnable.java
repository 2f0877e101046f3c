/*
 * Does one of two jobs, chosen by the constructor used. Built with an ActivityDownloadCallback, it
 * ORs bit 8 into the activity's download state and shows it. Built with a DownloadListener, it
 * reports the listener thread's current download to that thread's owner.
 */
package unnamed;

import com.quarato.activity.ActivityMain;

class DownloadProgressRunnable implements Runnable {
    final ActivityDownloadCallback callback;
    /**
     * Exactly one of callback and listener is non-null; run tests callback first.
     */
    final DownloadListener listener;

    DownloadProgressRunnable(ActivityDownloadCallback _callback){
        callback = _callback;
        listener = null;
    }

    DownloadProgressRunnable(DownloadListener listener) {
        this.callback = null;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (callback != null) {
            ActivityMain.setDownloadState(callback.activity, ActivityMain.getDownloadState(callback.activity) | 8);//|= 下载状态
            ActivityMain.showDownloadState(callback.activity, ActivityMain.getDownloadState(callback.activity));
            return;
        }
        // Both owner listeners are optional and each is checked for null. The print listener is
        // told before the item listener.
        if (listener.thread.owner.printListener != null) {
            listener.thread.owner.printListener.onItemDownloaded(listener.thread.owner, listener.thread.currentDownload);
        }
        if (listener.thread.owner.itemListener != null) {
            listener.thread.owner.itemListener.onItemChanged(listener.thread.owner, listener.thread.currentDownload);
        }
    }
}
