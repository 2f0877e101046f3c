/*
 * Gives the reconnection logic a fixed one-second delay with no retry limit.
 */
package com.pelrevex.comm;

import unnamed.ReconnectionManager;

/**
 * Redials one second after every failure or lost link, for as long as the link is wanted.
 */
class InfiniteReconnectionManager implements ReconnectionManager {
    @Override
    public long nextDelay() {
        // Milliseconds; the same value on every call, so the delay never grows.
        return 1000L;
    }
}
