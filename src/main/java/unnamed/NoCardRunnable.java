/*
 * When run, passes error code 7 to the owner's print listener, if one is set.
 */
package unnamed;

class NoCardRunnable implements Runnable {
    final TrackConnectionThread thread;
    NoCardRunnable(TrackConnectionThread thread) {
        this.thread = thread;
    }
    @Override
    public void run() {
        if (thread.owner.printListener != null) {
            thread.owner.printListener.onError(thread.owner, 7);
        }
    }
}
