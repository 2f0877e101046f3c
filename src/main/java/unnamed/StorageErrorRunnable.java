/*
 * When run, hands error code 6 to the owner's print listener, if one exists.
 */
package unnamed;

class StorageErrorRunnable implements Runnable {
    final TrackConnectionThread thread;
    StorageErrorRunnable(TrackConnectionThread thread) {
        this.thread = thread;
    }
    @Override
    public void run() {
        if (thread.owner.printListener != null) {
            thread.owner.printListener.onError(thread.owner, 6);
        }
    }
}
