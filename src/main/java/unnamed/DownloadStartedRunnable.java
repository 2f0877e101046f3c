/*
 * Reports a started download by passing currentDownload, read when this runs, to the print
 * listener and then the item listener, each only if set.
 */
package unnamed;

class DownloadStartedRunnable implements Runnable {
    final DownloadListener listener;
    DownloadStartedRunnable(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.thread.owner.printListener != null) {
            listener.thread.owner.printListener.onItemDownloaded(listener.thread.owner, listener.thread.currentDownload);
        }
        if (listener.thread.owner.itemListener != null) {
            listener.thread.owner.itemListener.onItemChanged(listener.thread.owner, listener.thread.currentDownload);
        }
    }
}
