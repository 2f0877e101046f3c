/*
 * Tells the owner's print listener, if one is set, about the thread's connection state when it
 * runs.
 */
package unnamed;

class ConnectionStateRunnable implements Runnable {
    final TrackConnectionThread thread;
    ConnectionStateRunnable(TrackConnectionThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        String[] strings = new String[]{"没连接", "连接中", "已连接", "断开", "N", "N", "N", "N", "N", "N", "关闭"};
        if (thread.owner.printListener != null) {
            // Only two values are reported: a connState of 1 becomes 2, and any other value
            // becomes 0.
            thread.owner.printListener.onConnectionChanged(thread.owner, thread.connState == 1 ? 2 : 0);
        }
    }
}
