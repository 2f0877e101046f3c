package unnamed;

class DownloadProgressRunnable implements Runnable {
    final DownloadListener listener;
    DownloadProgressRunnable(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.thread.owner.listener != null) {
            // Reads currentDownload at run time. Called once per progress callback, so the
            // listeners see every update.
            listener.thread.owner.listener.onFileChanged(listener.thread.owner, listener.thread.currentDownload);
        }
        if (listener.thread.owner.itemListener != null) {
            listener.thread.owner.itemListener.onItemChanged(listener.thread.owner, listener.thread.currentDownload);
        }
    }
}
