/*
 * Tells the device listener about error code 7 on the handler's thread; it is posted when the card
 * status changes to 1.
 */
package unnamed;

class NoCardTask implements Runnable {
    final TrackConnectThread thread;

    NoCardTask(final TrackConnectThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (this.thread.connection.printListener != null) {
            this.thread.connection.printListener.onError(this.thread.connection, 7);
        }
    }
}
