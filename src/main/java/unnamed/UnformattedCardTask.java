/*
 * Tells the device listener about error code 6 on the handler's thread; it is posted when the card
 * status changes to 3.
 */
package unnamed;

class UnformattedCardTask implements Runnable {
    final TrackConnectThread thread;

    UnformattedCardTask(final TrackConnectThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (this.thread.connection.printListener != null) {
            this.thread.connection.printListener.onError(this.thread.connection, 6);
        }
    }
}
