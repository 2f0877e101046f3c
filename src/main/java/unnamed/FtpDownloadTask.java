/*
 * Runnable that downloads one remote file through the manager's client into a local file, resuming
 * at restartAt, with progress reported through a DownloadListenerAdapter that wraps this task.
 */
package unnamed;

import android.util.Log;

import java.io.File;

class FtpDownloadTask implements Runnable {
   final FtpManager manager;
   final String remotePath;
   final File localFile;
   /**
    * Byte offset the download restarts at, passed on to download.
    */
   final  long restartAt;
   final TransferCallback listener;

    FtpDownloadTask(FtpManager manager,String remotePath, final File localFile,long restartAt, final TransferCallback listener) {
        this.manager = manager;
        this.remotePath = remotePath;
        this.localFile = localFile;
        this.restartAt = restartAt;
        this.listener = listener;
    }

    @Override
    public void run()  {
        try {
            // Any exception here, whether an interrupted transfer or a failure, is reported as
            // onAborted, never onError.
            manager.client.download(remotePath, localFile, restartAt, new DownloadListenerAdapter(this));
        } catch ( Exception e) {
            Log.e(FtpManager.TAG, "FTPClient.download 中断 or 失败");
            listener.onAborted();
        }
    }
    
}
