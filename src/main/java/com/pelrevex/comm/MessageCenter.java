/*
 * Owns one TCPClient to the device and acts as its adapter, turning socket callbacks into bus
 * events. start and stop drive the client; each received body becomes a TCPMessage, and STATUS
 * bodies also update cardStatus, which isDeviceConnected and getCardStatus read from other
 * threads. A lost link or stop resets cardStatus to 0, so the device counts as connected again
 * only after a new STATUS report. getInstance builds the shared instance lazily under the class
 * lock.
 */
package com.pelrevex.comm;

import java.util.Arrays;

import unnamed.BooleanHolder;
import unnamed.EventBus;
import unnamed.GpUtil;

/**
 * The message link to the printer at 192.168.1.1:PORT, over TCPClient. The device reports its
 * card status as a STATUS message (content[0]: 1 no card, 3 not formatted, other values good);
 * the phone sends a HEARTBEAT periodically while the link is up. Every received message goes on the bus as a
 * TCPMessage, and every link change as a BooleanHolder, on the main thread.
 */
public class MessageCenter implements TCPClient.TCPClientAdapter {
    public static final int PORT = 2000;
    public static final byte HEARTBEAT = 0, STATUS = 1;
    private static MessageCenter instance;
    private final TCPClient client;
    /** The last reported card status; 0 until the current link has reported one. */
    private volatile int cardStatus = 0;

    /**
     * Package-private, so only getInstance and the subclass create instances; the adapter is set
     * here, before start can make the client connect.
     */
    MessageCenter(String address) {
        client = new TCPClient(GpUtil.deviceHost(address), PORT);
        client.setAdapter(this);
    }

    public static synchronized MessageCenter getInstance() {
        if (instance == null) {
            instance = new MessageCenter("192.168.1.1");
        }
        return instance;
    }

    public void start() {
        client.connect();
    }

    public void stop() {
        // Cleared before disconnecting so isDeviceConnected turns false at once, without waiting
        // for onDisconnection.
        cardStatus = 0;
        client.disconnect();
    }

    public void resetCnt() {
        client.resetCnt();
    }

    /** True once the device has reported its card status over the current link. */
    public boolean isDeviceConnected() {
        return client.isConnected() && cardStatus != 0;
    }

    /** 0 when the link is lost, else the device's last report. */
    public int getCardStatus() {
        return cardStatus;
    }

    public void sendMessage(byte id, byte[] content) {
        client.sendMessage(new TCPMessage(id, content));
    }

    @Override
    public void onConnectionSuccess() {
        EventBus.getBus().post(new BooleanHolder(true));
    }

    @Override
    public void onConnectionFailed() {
    }

    @Override
    public void onDisconnection() {
        cardStatus = 0;
        // cardStatus is cleared before the false event is posted, so a receiver that asks for the
        // status sees 0.
        EventBus.getBus().post(new BooleanHolder(false));
    }

    @Override
    public void onSendData() {
    }

    @Override
    public void onReceiveData(byte[] bytes) {
        // An empty body carries no id and is dropped without an event.
        if (bytes.length == 0) {
            return;
        }
        // The first byte is the id and the content is a copy of the rest; bytes {1, 3} give id
        // STATUS and content {3}.
        TCPMessage message = new TCPMessage(bytes[0], Arrays.copyOfRange(bytes, 1, bytes.length));
        // The length check keeps an id-only STATUS body from reading past its end; such a body is
        // still posted.
        if (message.getMessageId() == STATUS && bytes.length > 1) {
            cardStatus = bytes[1];
        }
        EventBus.getBus().post(message);
    }
}
