/*
 * Singleton that wraps one FtpClient. Each public method wraps its arguments in a task and posts
 * it to the shared BackgroundExecutor thread, so commands run one at a time in call order and
 * their callbacks fire on that thread. abortTransfer differs: it posts to a new thread of its own,
 * so it does not wait behind the tasks queued on the shared thread.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.List;

/**
 * Ftp 命令的管理
 */
public class FtpManager {
      /**
       * Every task shares this client. Running the tasks in order on the single background thread
       * keeps login, the directory changes, listing and download in sequence.
       */
      FtpClient client = new FtpClient();
       static final String TAG = "jl";
      private static final FtpManager INSTANCE = new FtpManager();

    public static FtpManager getInstance() {
        return INSTANCE;
    }

    private FtpManager() {
    }

    public void login(@NonNull  final String host,@NonNull final FtpCallback callback) {
        BackgroundExecutor.post(new LoginTask(this,host,callback));
    }
    public void disconnect(boolean sendQuit, final FtpCallback callback) {
        BackgroundExecutor.post(new FtpDisconnectTask(this,sendQuit,callback));
    }
    public void listFiles(final String suffix, @NonNull final Callback<List<FtpFile>> callback) {
        BackgroundExecutor.post(new ListFilesTask(this,suffix,callback));
    }
    public void changeToDcim(@NonNull final FtpCallback callback) {
        BackgroundExecutor.post(new ChangeToDcimTask(this,callback));
    }
    public void downloadFile(final String remotePath, final File localFile,long restartAt, @NonNull final TransferCallback listener) {
        BackgroundExecutor.post(new FtpDownloadTask(this,remotePath,localFile,restartAt,listener));
    }
    public void abortTransfer(final FtpCallback callback) {
        HandlerThread thread = new HandlerThread("cn.com.buildwin.ftpmanager.abort_download", -1); thread.start();
        Handler handler = new Handler( thread.getLooper());
        handler.post(new AbortTask(this,callback));
        // The thread ends once the abort has run.
        thread.quitSafely();
    }
    public void changeDirectories(@NonNull final String firstPath, @NonNull final String secondPath, @NonNull final FtpCallback callback) {
        BackgroundExecutor.post(new ChangeDirTask(this,firstPath, secondPath,callback));
    }

}
