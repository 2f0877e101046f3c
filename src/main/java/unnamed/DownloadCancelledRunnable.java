package unnamed;

class DownloadCancelledRunnable implements Runnable {
    final CancelDownloadCallback callback;
    DownloadCancelledRunnable(CancelDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.owner.thread.owner.listener != null) {
            // Reports currentDownload as it is when this runs. Both listeners receive the same
            // item.
            callback.owner.thread.owner.listener.onFileChanged(callback.owner.thread.owner, callback.owner.thread.currentDownload);
        }
        if (callback.owner.thread.owner.itemListener != null) {
            callback.owner.thread.owner.itemListener.onItemChanged(callback.owner.thread.owner, callback.owner.thread.currentDownload);
        }
    }
}
