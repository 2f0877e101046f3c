package unnamed;

/**
 * Stand-in for the socket library's (not served) options builder.
 */
public class OptionsBuilder {
    private final ConnectionOptions options = new ConnectionOptions();

    public OptionsBuilder setTimeout(long timeout) {
        options.timeout = timeout;
        return this;
    }

    public OptionsBuilder setRetryCount(int retryCount) {
        options.retryCount = retryCount;
        return this;
    }

    public OptionsBuilder setReconnectManager(ReconnectionManager manager) {
        options.reconnectManager = manager;
        return this;
    }

    public OptionsBuilder setCallbackDispatcher(CallbackDispatcher dispatcher) {
        options.callbackDispatcher = dispatcher;
        return this;
    }

    public OptionsBuilder setReaderProtocol(ReaderProtocol protocol) {
        options.readerProtocol = protocol;
        return this;
    }

    public ConnectionOptions build() {
        return options;
    }
}
