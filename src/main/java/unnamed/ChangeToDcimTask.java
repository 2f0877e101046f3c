/*
 * Runnable that moves the manager's shared FTP client into the DCIM folder and reports the outcome
 * through the callback.
 */
package unnamed;

class ChangeToDcimTask implements Runnable {

    final FtpManager   manager;
    final FtpCallback  callback;
    ChangeToDcimTask(FtpManager manager,final FtpCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Moves to /1/ then DCIM without closing the session; any failure reports FAILED.
        try {
            // Absolute path first, then a relative step, so DCIM is looked up inside it; a failure
            // at the first step skips the second.
            manager.client.changeDirectory("/1/");
            manager.client.changeDirectory("DCIM");
            callback.onResult(null);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult( ConnectError.FAILED);
        }
    }
}
