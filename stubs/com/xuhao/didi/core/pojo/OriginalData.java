/*
 * Keeps only the body, fixed at construction; the library's OriginalData also holds the header
 * bytes and has setters for both.
 */
package com.xuhao.didi.core.pojo;

/**
 * Stand-in for the socket library's (not served) received frame: the body the reader protocol's
 * header announced, without the header.
 */
public class OriginalData {
    private final byte[] body;

    public OriginalData(byte[] body) {
        this.body = body;
    }

    public byte[] getBodyBytes() {
        return body;
    }
}
