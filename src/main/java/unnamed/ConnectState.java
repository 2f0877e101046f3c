/*
 * Connection states of a CmdSocket: connecting, connected, disconnected.
 */
package unnamed;

public enum ConnectState {
    CNTing,
    CNTed,
    disCNT,
}
