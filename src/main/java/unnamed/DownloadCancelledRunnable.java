/*
 * Notifies listeners after a cancelled download: first the print listener's onItemDownloaded, then
 * the item listener's onItemChanged, each only if set. It reads currentDownload when it runs, not
 * when it is posted.
 */
package unnamed;

class DownloadCancelledRunnable implements Runnable {
    final CancelDownloadCallback callback;
    DownloadCancelledRunnable(CancelDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.owner.thread.owner.printListener != null) {
            callback.owner.thread.owner.printListener.onItemDownloaded(callback.owner.thread.owner, callback.owner.thread.currentDownload);
        }
        if (callback.owner.thread.owner.itemListener != null) {
            callback.owner.thread.owner.itemListener.onItemChanged(callback.owner.thread.owner, callback.owner.thread.currentDownload);
        }
    }
}
