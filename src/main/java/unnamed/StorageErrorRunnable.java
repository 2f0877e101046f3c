package unnamed;

class StorageErrorRunnable implements Runnable {
    final ConnectionThread2 thread;
    StorageErrorRunnable(ConnectionThread2 thread) {
        this.thread = thread;
    }
    @Override
    public void run() {
        if (thread.owner.listener != null) {
            // Card status 3 is passed to the listener as code 6.
            thread.owner.listener.onCardStateChanged(thread.owner, 6);
        }
    }
}
