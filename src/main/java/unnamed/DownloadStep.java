/*
 * Runs after login for a download. On failure it calls onFailed; otherwise it changes directory
 * and hands control to FinishStep, which starts the transfer.
 */
package unnamed;

class DownloadStep implements FtpCallback
{
    final DownloadManager owner;
    final FileCallback progress;
    final FileItem      item;

    DownloadStep(DownloadManager owner, final FileCallback progress, final FileItem item){
        this.owner = owner;
        this.progress = progress;
        this.item = item;

    }

    @Override
    public void onResult(FtpError e) {
        if (e != null) {
            progress.onFailed();
            return;
        }
        FtpManager.getInstance().changeToDcim(new FinishStep(this));
    }

}
