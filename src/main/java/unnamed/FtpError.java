/*
 * Error value passed through the FTP callbacks. The shared constants carry fixed messages, and
 * subclasses use the constructor without arguments. toString returns the message, or the default
 * Object text when the message is null.
 */
package unnamed;

public class FtpError {
    public static final FtpError TIMEOUT = new FtpError("Execution of this process has timed out");
    public static final FtpError ILLEGAL_PARAM = new FtpError("Param Illegal");
    public static final FtpError INVALID_PARAM = new FtpError("Param Invalid");
    public static final FtpError NOT_SUPPORTED = new FtpError("Not supported");
    public static final FtpError DISCONNECTED = new FtpError("Disconnected");

    private String message;

    protected FtpError() {
    }

    private FtpError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        if (message != null) {
            return message;
        }
        return super.toString();
    }
}
