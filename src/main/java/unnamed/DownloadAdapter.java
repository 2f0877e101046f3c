/*
 * Turns the transfer events of one download into FileCallback calls. The file is written to a
 * temporary path, and progress is added up on the manager. On completion the temp file's length is
 * checked against the expected size before the file is renamed to its target; an abort or an error
 * disconnects the client first.
 */
package unnamed;

import java.io.File;

class DownloadAdapter implements TransferCallback
{
    final DownloadManager owner;
    final FileCallback progress;
    final String   remotePath;
    final long     expectedSize;
    final File     tmp;
    final File     file;

    DownloadAdapter(DownloadManager owner, final FileCallback progress, final String fileName, final long fileSize, final File tmp, final File file )
    {
        this.owner = owner;
        this.progress = progress;
        this.remotePath = fileName;
        this.expectedSize = fileSize;
        this.tmp = tmp;
        this.file = file;
    }

    @Override
    public void onStart()
    {
        progress.onFileStart(remotePath, expectedSize);
    }

    @Override
    public void onProgress( int value)
    {
        // value is the length of one chunk, so the running total is kept in owner.bytesDownloaded,
        // which startDownload resets to 0.
        owner.bytesDownloaded = owner.bytesDownloaded + value;
        progress.onProgressBytes(owner.bytesDownloaded,expectedSize);
    }

    @Override
    public void onVerify()
    {
        long fileSize = 0;
        if (tmp.exists()) {
            fileSize = tmp.length();
        }
        // A missing temp file counts as size 0, so this check fails unless the expected size is
        // also 0.
        if (fileSize != expectedSize) {
            progress.onFailed();
            return;
        }
        boolean ok = tmp.renameTo(file);
        if(ok) progress.onComplete(file);
        else progress.onFailed();
    }

    @Override
    public void onAborted()
    {
        FtpManager.getInstance().disconnect(true, null);
        progress.onPaused();
    }

    @Override
    public void onError()
    {
        FtpManager.getInstance().disconnect(true, null);
        progress.onFailed();
    }
}
