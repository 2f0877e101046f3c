/*
 * First step of listFilesInDir. It reports a login error; otherwise it changes into firstPath and
 * then secondPath, and continues with ChangeDirStep, which lists the ".avi" files.
 */
package unnamed;

class ListDirStep implements FtpCallback
{
    final DownloadManager owner;
    final Callback callback;
    final String firstPath;
    final String secondPath;
    ListDirStep(DownloadManager owner,Callback callback,String firstPath,String secondPath){
       this.owner = owner;
       this.callback = callback;
       this.firstPath = firstPath;
       this.secondPath = secondPath;

    }

    @Override
    public void onResult(FtpError e) {
        if (e != null) {
            callback.onFailure(e);
            return;
        }
        FtpManager.getInstance().changeDirectories(firstPath, secondPath, new ChangeDirStep(this));
    }

}
