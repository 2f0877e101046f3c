package unnamed;

/**
 * Maps transfer events one to one; completion becomes onVerify so the size check can run.
 */
class DownloadListenerAdapter implements TransferListener
{
    final DownloadTask2 task;

    DownloadListenerAdapter(DownloadTask2 task2) {
        this.task = task2;
    }
    @Override
    public void onStarted() {
        task.listener.onStart();
    }

    @Override
    public void onTransferred( int i)
    {
        task.listener.onProgress(i);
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
