/*
 * Wraps a socket connection manager as a TCP client for one host and port, and forwards its events
 * to a single listener. init builds the connection info and options and registers an internal
 * adapter. That adapter relays success, failure, disconnection, read and write events to the
 * listener set through setAdapter, and starts a heartbeat pulse after each successful connection.
 * A callback dispatcher posts every event to the main thread. resetCnt disconnects and schedules a
 * fresh connect 300 ms later.
 */
package com.pelrevex.comm;

import android.os.Handler;
import android.os.Looper;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;

import unnamed.CallbackDispatcher;
import unnamed.CallbackEvent;
import unnamed.ConnectionInfo;
import unnamed.ConnectionManager;
import unnamed.ConnectionManagerBuilder;
import unnamed.ConnectionOptions;
import unnamed.OptionsBuilder;
import unnamed.SocketActionAdapter;

public class TCPClient {

    final static private String TAG = "TCPClient";

    /**
     * Becomes 1 in connect and 0 in disconnect.
     */
    private int mState = 0;

    //Socket 连接情况接收器
    TCPClientAdapter mAdapter;
    private ConnectionInfo mInfo;
    ConnectionManager mManager;
    private ConnectionOptions mOptions;
    /**
     * Main-thread handler that only carries the delayed reconnect, so disconnect can cancel it by
     * removing onConnectRun.
     */
    private final Handler mDelayHd = new Handler(Looper.getMainLooper());

    private String mHost = null;

    public TCPClient(String ip, int port) {
        init(ip, port);
    }

    /**
     * Must complete before connect, disconnect, isConnected or sendMessage, because each of them
     * dereferences mManager.
     */
    public void init(String ip, int port) {

        mHost = ip;

        /* socket 需要连接的配置 */
        mInfo = new ConnectionInfo(ip, port);

        /* socket 连接 */
        final Handler handler = new Handler(Looper.getMainLooper());
        // Sets a 5000 ms timeout and a retry count of 1. The dispatcher posts each callback event
        // as a Runnable to the main looper, so the listener's methods run on the UI thread.
        mOptions = new OptionsBuilder()
                .setTimeout(5000L)//5秒超时
                .setRetryCount(1)
                .setReconnectManager(new InfiniteReconnectionManager()) //失败后进行自动重连
                .setCallbackDispatcher(new CallbackDispatcher() {
                    @Override
                    public void handleCallbackEvent(CallbackEvent event) {
                        handler.post(event);
                    }
                })
                .setReaderProtocol(new DefaultReaderProtocol()) //读取到数据后的协议
                .build();

        mManager = ConnectionManagerBuilder.build(mInfo).build(mOptions);
        // The adapter field is initialised at its declaration, which Java runs before the
        // constructor calls init, so it is already non-null here.
        mManager.addCallback(adapter);

    }

    /* Socket 连接状况 */
    public boolean isConnected() {
        return mManager.isConnected();
    }

    /* 连接 Socket */
    public void connect() {
        mState = 1;
        mManager.connect();
    }

    /* 断开 Socket */
    public void disconnect() {
        mState = 0;
        // Cancels a reconnect still pending from resetCnt, so a disconnect inside that 300 ms
        // window keeps the socket closed.
        mDelayHd.removeCallbacks(onConnectRun);
        mManager.disconnect();
    }

    /* Socket 重新连接 */
    public void resetCnt() {

        if (mManager != null) {
            disconnect();

            mDelayHd.removeCallbacks(onConnectRun);
            // For example, calling resetCnt closes the link and then calls connect once, 300 ms
            // later on the main thread.
            mDelayHd.postDelayed(onConnectRun, 300L);
        }

    }

    final private Runnable onConnectRun = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    /* 接收 Socket 数据 */
    private SocketActionAdapter adapter = new SocketActionAdapter() {

        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            if (mAdapter != null) {
                mAdapter.onConnectionSuccess();
            }

            // Runs on every successful connection, reconnections included, so the pulse restarts
            // each time the link comes back.
            mManager.getPulseManager()
                    .setPulseData(new PulseData())
                    .start();
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            if (mAdapter != null) {
                mAdapter.onDisconnection();
            }
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            if (mAdapter != null) {
                mAdapter.onConnectionFailed();
            }
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {

            if (mAdapter != null) {
                // Only the body bytes reach the listener; the header part of the packet is not
                // passed on.
                mAdapter.onReceiveData(data.getBodyBytes());
            }
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
            if (mAdapter != null) {
                mAdapter.onSendData();
            }
        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            // The pulse manager keeps sending a pulse every interval for as long as the link is up.
        }

    };


    /* 发送 Socket 数据 */
    public void sendMessage(TCPMessage message) {
        // The listener learns of a completed write through onSocketWriteResponse, which calls
        // onSendData.
        mManager.send(message);
    }

    /* 获取 Socket 通信适配器 */
    public TCPClientAdapter getAdapter() {
        return mAdapter;
    }

    /* 设置 Socket 通信适配器 */
    public void setAdapter(TCPClientAdapter adapter) {
        mAdapter = adapter;
    }

    public interface TCPClientAdapter {

        void onConnectionSuccess();

        void onConnectionFailed();

        void onDisconnection();

        void onSendData();

        void onReceiveData(byte[] bytes);
    }

}
