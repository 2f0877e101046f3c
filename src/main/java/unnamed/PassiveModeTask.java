package unnamed;

class PassiveModeTask implements Runnable {
    final FtpManager   manager;
    final FtpCallback  callback;
    PassiveModeTask(FtpManager manager,final FtpCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }
    /**
     * Only disconnects the client; the callback is optional and gets null on success.
     */
    public void run() {
        try {
            manager.client.disconnect(true);
        } catch (Exception e) {
            if (callback != null) callback.onResult(ConnectError.FAILED);
            return;
        }
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
