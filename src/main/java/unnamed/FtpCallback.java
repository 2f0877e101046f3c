package unnamed;

/**
 * Completion of one FTP step.
 */
public interface FtpCallback {
    /**
     * @param error null on success
     */
    void onResult(FtpError error);
}
