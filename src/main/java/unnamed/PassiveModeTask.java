package unnamed;

class PassiveModeTask implements Runnable {
    final FtpManager   manager;
    final boolean      enabled;
    final FtpCallback  callback;
    PassiveModeTask(FtpManager manager,final boolean enabled,final FtpCallback callback) {
        this.manager = manager;
        this.enabled = enabled;
        this.callback = callback;
    }
    /**
     * Only disconnects the client, sending QUIT when enabled; the callback is optional and gets
     * null on success.
     */
    public void run() {
        try {
            manager.client.disconnect(enabled);
        } catch (Exception e) {
            if (callback != null) callback.onResult(ConnectError.FAILED);
            return;
        }
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
