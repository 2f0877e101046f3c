package unnamed;

/**
 * Stand-in for the FTP client library's (not served) data transfer listener.
 */
public interface TransferListener {
    void onStarted();

    /**
     * @param length bytes moved since the last call
     */
    void onTransferred(int length);

    void onCompleted();

    void onAborted();

    void onFailed();
}
