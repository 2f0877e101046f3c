/*
 * Delivers a thumbnail state update to the device listener on the handler's thread; the item
 * listener is not told.
 */
package unnamed;

class ThumbDoneTask implements Runnable {
    final ThumbProgressCallback callback;
    final FileItem item;

    ThumbDoneTask(final ThumbProgressCallback callback, final FileItem item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void run() {
        if (this.callback.thread.connection.printListener != null) {
            this.callback.thread.connection.printListener.onItemUpdated(this.callback.thread.connection, this.item);
        }
    }
}
