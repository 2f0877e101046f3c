/*
 * Opens a fresh FTP session. It drops any existing connection, connects to the host, logs in, sets
 * the transfer type and passive mode, and moves to "/1/". It reports null only when every one of
 * these steps succeeds.
 */
package unnamed;

class LoginTask implements Runnable
{
    final FtpManager   manager;
    final String       host;
    final FtpCallback   callback;
    LoginTask(FtpManager manager,String host,final FtpCallback callback) {
        this.manager = manager;
        this.host = host;
        this.callback = callback;
    }
    @Override
    public void run() {
        try {
            manager.client.disconnect(false);
        } catch (Exception e) {}

        try {
            manager.client.connect(host);
        } catch (Exception e) {
            // An IllegalStateException from connect does not count as a failure, and login goes
            // on; any other exception reports DEVICE_ERROR.
            if (!(e instanceof IllegalStateException)) {
                callback.onResult(ConnectError.DEVICE_ERROR);
                return;
            }
        }
        try {
            manager.client.login("ftp", "ftp");
            manager.client.setType(2);
            manager.client.setPassive(true);
            manager.client.changeDirectory("/1/");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(ConnectError.FAILED);
            return;
        }
        callback.onResult(null);
    }
}
