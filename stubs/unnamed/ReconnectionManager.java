package unnamed;

/**
 * Stand-in for the socket library's (not served) reconnect policy: after a failed dial or a lost
 * link, the connection manager waits nextDelay() ms and dials again, until disconnect().
 */
public interface ReconnectionManager {
    long nextDelay();
}
