/*
 * Lifecycle callbacks of one FTP transfer: start, integer progress, verify, abort and error.
 */
package unnamed;

public interface TransferCallback {
    public void onStart();
    public void onProgress(int value);
    /**
     * Called after the transfer completes, before the file is checked.
     */
    public void onVerify();
    public void onAborted();
    public void onError();
}
