package com.xuhao.didi.core.iocore.interfaces;

/**
 * Stand-in for the socket library's (not served) heartbeat: a sendable that the pulse manager
 * sends and reports as a pulse.
 */
public interface IPulseSendable extends ISendable {
}
