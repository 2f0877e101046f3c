package unnamed;

class CatalogLoadedTask implements Runnable {
    final CatalogListCallback callback;

    CatalogLoadedTask(final CatalogListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.callback.thread.connection.printListener != null) {
            // Passes the shared list itself, read on the handler thread without its lock.
            this.callback.thread.connection.printListener.onItemsLoaded(this.callback.thread.connection, TrackConnectionNew.items);
        }
    }
}
