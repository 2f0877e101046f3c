/*
 * Runs on the handler's thread to tell the device listener about a connection change: 2 when the
 * thread's state is 1, and 0 for any other state.
 */
package unnamed;

class ConnectStateTask implements Runnable {
    final TrackConnectThread thread;

    ConnectStateTask(final TrackConnectThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        final String[] array = {"没连接", "连接中", "已连接", "断开", "N", "N",
                "N", "N", "N", "N", "关闭"};
        if (this.thread.connection.printListener != null) {
            this.thread.connection.printListener.onConnectionChanged(this.thread.connection,
                    (this.thread.connectState == 1) ? 2 : 0);
        }
    }
}
