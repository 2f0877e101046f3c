/*
 * Passes the TransferListener events of an FtpDownloadTask on to that task's TransferCallback. A
 * start, a chunk, an abort and a failure each map to the matching call, and completion maps to
 * onVerify.
 */
package unnamed;

class DownloadListenerAdapter implements TransferListener
{
    final FtpDownloadTask task;

    DownloadListenerAdapter(FtpDownloadTask task) {
        this.task = task;
    }
    @Override
    public void onStarted() {
        task.listener.onStart();
    }

    @Override
    public void onTransferred( int length)
    {
        task.listener.onProgress(length);
    }
    @Override
    public void onCompleted()
    {
        task.listener.onVerify();
    }
    @Override
    public void onAborted()
    {
        task.listener.onAborted();
    }
    @Override
    public void onFailed()
    {
        task.listener.onError();
    }
}
