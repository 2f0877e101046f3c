/*
 * Heartbeat the socket library sends as its pulse; parse yields a length field of 1, then the id.
 */
package com.pelrevex.comm;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

/**
 * The heartbeat: a HEARTBEAT message without content.
 */
class PulseData extends TCPMessage implements IPulseSendable {
    PulseData() {
        super(MessageCenter.HEARTBEAT, new byte[0]);
    }
}
