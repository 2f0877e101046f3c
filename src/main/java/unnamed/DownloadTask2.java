package unnamed;

import android.util.Log;

import java.io.File;

class DownloadTask2 implements Runnable {
   final FtpManager manager;
   final String remotePath;
   final File localFile;
   /**
    * Holds the timeout in milliseconds given to the constructor, passed on to download.
    */
   final  long size;
   final DownloadCallback3 listener;

    DownloadTask2(FtpManager manager,String remotePath, final File localFile,long timeoutMillis, final DownloadCallback3 listener) {
        this.manager = manager;
        this.remotePath = remotePath;
        this.localFile = localFile;
        this.size = timeoutMillis;
        this.listener = listener;
    }

    @Override
    public void run()  {
        try {
            manager.client.download(remotePath, localFile, size, new DownloadListenerAdapter(this));
        } catch ( Exception e) {
            Log.e(FtpManager.TAG, "FTPClient.download 中断 or 失败");
            listener.onAborted();
        }
    }
    
}
