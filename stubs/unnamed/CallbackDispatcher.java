package unnamed;

/**
 * Stand-in for the socket library's (not served) dispatcher: decides on which thread each
 * CallbackEvent runs.
 */
public interface CallbackDispatcher {
    void handleCallbackEvent(CallbackEvent event);
}
