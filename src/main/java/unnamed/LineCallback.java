/*
 * Receives each complete reply line from FtpCommands.feedReceived, CRLF included.
 */
package unnamed;

public interface LineCallback {
    void onLine(String line);
}
