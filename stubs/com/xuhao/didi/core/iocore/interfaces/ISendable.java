package com.xuhao.didi.core.iocore.interfaces;

/**
 * Stand-in for the socket library's (not served) sendable: what goes on the wire is parse().
 */
public interface ISendable {
    byte[] parse();
}
