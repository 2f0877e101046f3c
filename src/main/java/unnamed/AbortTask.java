/*
 * Runnable that asks the manager's FTP client to abort the current data transfer with a false
 * argument. It then reports to the callback if one was given: null on success, or
 * ConnectError.FAILED if the abort call throws.
 */
package unnamed;

import android.util.Log;

class AbortTask implements Runnable {
    final FtpManager manager;
    final  FtpCallback callback;
    AbortTask(FtpManager manager,final FtpCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }
    public void run() {
        try {
            Log.i(FtpManager.TAG, "abortCurrentDataTransfer");
            manager.client.abortCurrentDataTransfer(false);
            if (callback != null) {
                callback.onResult(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(ConnectError.FAILED);
            }
        }
    }
}
