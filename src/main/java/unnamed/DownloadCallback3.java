package unnamed;

public interface DownloadCallback3 {
    public void onStart();
    public void onProgress(int value);
    /**
     * Called after the transfer completes, before the file is checked.
     */
    public void onVerify();
    public void onAborted();
    public void onError();
}
