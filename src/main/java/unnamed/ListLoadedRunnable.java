package unnamed;

class ListLoadedRunnable implements Runnable {
    final DirectoryCallback callback;
    ListLoadedRunnable(DirectoryCallback _callback) {
        this.callback = _callback;
    }
    @Override
    public void run() {
        if (callback.thread.owner.printListener != null) {
            // Hands the listener the shared static list, not a copy, under its lock so a newer
            // listing waits until the listener has read it.
            synchronized (TrackConnection.items) {
                callback.thread.owner.printListener.onItemsLoaded(callback.thread.owner, TrackConnection.items);
            }
        }
    }
}
