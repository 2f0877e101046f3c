package unnamed;

/**
 * Stand-in for the socket library's (not served) callback event: running it delivers one
 * connection event to every registered SocketActionAdapter.
 */
public interface CallbackEvent extends Runnable {
}
