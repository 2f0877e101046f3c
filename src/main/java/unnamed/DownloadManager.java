/*
 * Singleton entry point for the device's files. Each public method logs in on the background FTP
 * thread and chains step callbacks (ConnectStep, ListDirStep, DownloadStep), so each FTP command
 * runs only after the one before it succeeds. A download is written to a ".tmp" file beside the
 * target path.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.List;

/**
 * 视频文件的下载管理，封装重要的 Ftp 命令
 */
public class DownloadManager {

    static final String       TAG        = "jw";
    private static final DownloadManager INSTANCE = new DownloadManager();
    /**
     * Running byte total for the current download; DownloadAdapter adds to it and startDownload
     * resets it.
     */
    long                  bytesDownloaded;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }
    private DownloadManager() { }
    /**
     * 查询设备的文件列表
     */
    public void listFiles(@NonNull String host, @NonNull  Callback<List<FileItem>> callback) {FtpManager.getInstance().login(host,new ConnectStep(this, callback));}
    final void listCompleteFiles(@NonNull String suffix, @NonNull Callback<List<FileItem>> callback){FtpManager.getInstance().listFiles(suffix, new FileListCallback(this, callback));}
    public void listFilesInDir( @NonNull String host, @NonNull String firstPath, @NonNull String secondPath, @NonNull  Callback<List<FileItem>> callback) {FtpManager.getInstance().login(host,new ListDirStep(this, callback,firstPath,secondPath));}
    public void download(@NonNull String host, FileItem item,@NonNull  FileCallback progress) {FtpManager.getInstance().login(host,new DownloadStep(this, progress,item));}
    void startDownload(FileItem item, @NonNull FileCallback progress) {
        // With a null item, the session is still closed and onBegin is signalled, but no transfer
        // is started.
        if( item == null)
        {
            FtpManager.getInstance().disconnect(true, null);
            progress.onBegin();
            return;
        }
        String       fileName = item.name;
        long         fileSize = item.fileSize;
        final File   file     = new File(item.filePath );
        final File   tmp      = new File(item.filePath +".tmp");

        // The old target and temp files are deleted so that the transfer starts fresh, matching
        // restartAt 0.
        file.delete();
        tmp.delete();
        bytesDownloaded = 0;
       FtpManager.getInstance().downloadFile(fileName, tmp, 0, new DownloadAdapter(this,progress,fileName,fileSize,tmp,file));
    }

    public void cancelDownload(FtpCallback callback) {
        FtpManager.getInstance().abortTransfer(callback);
    }

}
