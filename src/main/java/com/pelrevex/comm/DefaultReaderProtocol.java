/*
 * Supplies the socket reader's framing: a fixed four-byte header, then a body whose length is read
 * from that header.
 */
package com.pelrevex.comm;

import java.nio.ByteBuffer;

import unnamed.ReaderProtocol;

/**
 * The frame header is the body length as a big-endian u32 (see TCPMessage.parse).
 */
class DefaultReaderProtocol implements ReaderProtocol {
    @Override
    public int getHeaderLength() {
        return 4;
    }

    @Override
    public int getBodyLength(byte[] header) {
        // ByteBuffer reads big-endian by default, matching TCPMessage.parse; header bytes 00 00 00
        // 03 give a three-byte body, the id plus two content bytes.
        return ByteBuffer.wrap(header).getInt();
    }
}
