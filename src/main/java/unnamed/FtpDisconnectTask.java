/*
 * Runnable that closes the FTP session of the manager's shared client.
 */
package unnamed;

class FtpDisconnectTask implements Runnable {
    final FtpManager   manager;
    final boolean      sendQuit;
    final FtpCallback  callback;
    FtpDisconnectTask(FtpManager manager,final boolean sendQuit,final FtpCallback callback) {
        this.manager = manager;
        this.sendQuit = sendQuit;
        this.callback = callback;
    }
    /**
     * Disconnects the client, sending QUIT first when sendQuit is set; the callback is optional and
     * gets null on success.
     */
    public void run() {
        try {
            // Only when this throws does the callback get FAILED; the early return keeps it from
            // also receiving null afterwards.
            manager.client.disconnect(sendQuit);
        } catch (Exception e) {
            if (callback != null) callback.onResult(ConnectError.FAILED);
            return;
        }
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
