package unnamed;

/**
 * Stand-in for the socket library's (not served) connection options, made by OptionsBuilder:
 * dial timeout (ms), dials per attempt, reconnect policy, callback thread and frame layout.
 */
public class ConnectionOptions {
    long timeout;
    int retryCount = 1;
    ReconnectionManager reconnectManager;
    CallbackDispatcher callbackDispatcher;
    ReaderProtocol readerProtocol;

    ConnectionOptions() {
    }
}
