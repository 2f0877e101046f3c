/*
 * Second singleton of the same link class, aimed at another host; it inherits all of
 * MessageCenter's behaviour and keeps its own instance, separate from MessageCenter's.
 */
package com.pelrevex.comm;

/**
 * The same message link as MessageCenter, to the device at 192.168.4.100.
 */
public class MessageUtil extends MessageCenter {
    private static MessageUtil instance;

    private MessageUtil() {
        super("192.168.4.100");
    }

    public static synchronized MessageUtil getInstance() {
        if (instance == null) {
            instance = new MessageUtil();
        }
        return instance;
    }
}
