package unnamed;

class CatalogLoadedTask implements Runnable {
    final CatalogListCallback callback;

    CatalogLoadedTask(final CatalogListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.callback.thread.connection.printListener != null) {
            // Passes the shared list itself, under its lock so a newer listing waits until the
            // listener has read it.
            synchronized (TrackConnectionNew.items) {
                this.callback.thread.connection.printListener.onItemsLoaded(this.callback.thread.connection, TrackConnectionNew.items);
            }
        }
    }
}
