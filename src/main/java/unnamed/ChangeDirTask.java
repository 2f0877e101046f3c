/*
 * Runnable that changes the FTP client's working directory to firstPath and then to secondPath. It
 * reports null on success, or ConnectError.FAILED if either change throws; if the first change
 * throws, the second is not attempted.
 */
package unnamed;

class ChangeDirTask implements Runnable {
    final FtpManager manager;
    final String firstPath;
    final String secondPath;
    final FtpCallback  callback;
    ChangeDirTask(FtpManager manager,final String firstPath,final String secondPath, final FtpCallback  callback) {
        this.manager = manager;
        this.firstPath = firstPath;
        this.secondPath = secondPath;
        this.callback = callback;
    }
    @Override
    public void run()
    {
        try {
            manager.client.changeDirectory(firstPath);
            manager.client.changeDirectory(secondPath);
            callback.onResult(null);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(ConnectError.FAILED);
        }
    }
    
}
