/*
 * Delivers a file download update on the handler's thread. The device listener gets it as a
 * downloaded item and the item listener as a changed item.
 */
package unnamed;

class FileDoneTask implements Runnable {
    final FileProgressCallback callback;
    final FileItem item;

    FileDoneTask(final FileProgressCallback callback, final FileItem item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void run() {
        // Both listeners hear every update, the device listener first; either may be null.
        if (this.callback.thread.connection.printListener != null) {
            this.callback.thread.connection.printListener.onItemDownloaded(this.callback.thread.connection, this.item);
        }
        if (this.callback.thread.connection.itemListener != null) {
            this.callback.thread.connection.itemListener.onItemChanged(this.callback.thread.connection, this.item);
        }
    }
}
