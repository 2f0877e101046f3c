/*
 * Id and content pair that the socket library turns into bytes by calling parse.
 */
package com.pelrevex.comm;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;

/**
 * One message of the device link: an id and its content. On the wire it is a frame
 * [u32 big-endian length of the rest][id][content].
 */
public class TCPMessage implements ISendable {
    private final byte id;
    private final byte[] content;

    public TCPMessage(byte id, byte[] content) {
        this.id = id;
        this.content = content;
    }

    public byte getMessageId() {
        return id;
    }

    public byte[] getContent() {
        return content;
    }

    @Override
    public byte[] parse() {
        // Five bytes of overhead, four for the length and one for the id; content {7, 8} gives a
        // seven-byte frame whose length field is 3.
        return ByteBuffer.allocate(5 + content.length).putInt(1 + content.length).put(id).put(content).array();
    }
}
