/*
 * Tells the device listener about error code 13 on the handler's thread; it is posted when the
 * card status changes to 0.
 */
package unnamed;

class DisconnectTask implements Runnable {
    final TrackConnectThread thread;

    DisconnectTask(final TrackConnectThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (this.thread.connection.printListener != null) {
            this.thread.connection.printListener.onError(this.thread.connection, 13);
        }
    }
}
