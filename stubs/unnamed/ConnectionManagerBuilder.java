package unnamed;

/**
 * Stand-in for the socket library's (not served) entry point: build(info).build(options) makes
 * the ConnectionManager for that address.
 */
public class ConnectionManagerBuilder {
    private final ConnectionInfo info;

    private ConnectionManagerBuilder(ConnectionInfo info) {
        this.info = info;
    }

    public static ConnectionManagerBuilder build(ConnectionInfo info) {
        return new ConnectionManagerBuilder(info);
    }

    public ConnectionManager build(ConnectionOptions options) {
        return new ConnectionManager(info, options);
    }
}
