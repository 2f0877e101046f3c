/*
 * Runs after the directory change for a download: on an error it calls onFailed, otherwise it asks
 * the manager to start the transfer.
 */
package unnamed;

class FinishStep implements FtpCallback
{
    final DownloadStep parent;
    FinishStep(DownloadStep parent) { this.parent = parent; }

    @Override
    public void onResult(FtpError e)
    {
        if (e != null) {
            parent.progress.onFailed();
            return;
        }
        parent.owner.startDownload(parent.item, parent.progress);
    }

}
