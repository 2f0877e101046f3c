/*
 * Callbacks for a CmdSocket; both are invoked on background threads.
 */
package unnamed;

public interface CmdSocketCallback {
    void onConnectStateChanged(CmdSocket sk, ConnectState state);
    void onBytesReceived(CmdSocket clientSk, byte[] buf, int len);
}
