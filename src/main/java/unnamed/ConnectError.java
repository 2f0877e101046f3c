/*
 * FtpError subtype with two shared instances: DEVICE_ERROR, which is used when a connect fails,
 * and FAILED, which is used for other FTP failures. Its constructors are private.
 */
package unnamed;

/**
 * 定义一些常用的Error
 */
public class ConnectError extends FtpError {
    public static final ConnectError DEVICE_ERROR = new ConnectError(
            "Device doesn't support card or error occurred while connecting to device");
    public static final ConnectError FAILED = new ConnectError("failed");
    private String message;

    private ConnectError() { }
    private ConnectError(String message) {
        this.message = message;
    }
}
