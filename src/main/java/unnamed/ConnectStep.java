/*
 * First step of the chain that listFiles starts. It passes a login error to the caller; after a
 * successful login it changes directory and hands control to ListStep.
 */
package unnamed;

import java.util.List;

class ConnectStep implements FtpCallback
{
    final DownloadManager               owner;
    final Callback<List<FileItem>>      callback;
    ConnectStep(final DownloadManager owner, final Callback<List<FileItem>> callback){
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResult(FtpError e) {
        if (e != null) {
            callback.onFailure(e);
            return;
        }

        // After login, changeToDcim moves to /1/DCIM before the listing runs.
        FtpManager.getInstance().changeToDcim(new ListStep(this));
      }
}
