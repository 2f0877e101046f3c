/*
 * When it runs, passes error code 13 to the owner's print listener, if one is set.
 */
package unnamed;

class DisconnectedRunnable implements Runnable {
    final TrackConnectionThread thread;
    DisconnectedRunnable(TrackConnectionThread thread) {
        this.thread = thread;
    }
    @Override
    public void run() {
        if (thread.owner.printListener != null) {
            thread.owner.printListener.onError(thread.owner, 13);
        }
    }
}
