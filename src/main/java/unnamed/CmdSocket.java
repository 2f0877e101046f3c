/*
 * Keeps one client TCP connection that a background ConnectThread opens, reads and reopens after
 * failures, and lets callers send text commands over it. connect stores the host, port, timeout
 * and callback and starts the thread. The thread fills mSocket and the two streams and reports
 * through setConnectState and onDataReceived, which forward to the CmdSocketCallback. sendCommand,
 * writeBytes and closeSocket work on the same fields from the caller's thread, and stop ends the
 * thread, which closes the socket on its way out.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 *    TCP 客户端命令连接，断开后自动重连。
 *
 *    对应 android.permission.INTERNET 权限
 *
 *    读取缓冲区大小为 4000 byte。
 */
public class CmdSocket implements Serializable  {

    public CmdSocketCallback mCntCbk = null;

    /**
     * The thread reads Host, Port and CntTimeOutMs at each connection attempt, so a later connect
     * call changes the target of the next reconnect; CntTimeOutMs is both the connect timeout and
     * the minimum gap between attempts.
     */
    String Host = "192.168.1.1";
    int Port = 2000;
    int CntTimeOutMs = 2000;

    /**
     * Reused for every read; data handed to the callback is valid only until the next read, so a
     * callback that keeps it must copy it.
     */
    byte[] ReadBuf = new byte[4000];

    Socket mSocket = null;            // TCP 客户端模式 才用到它. 如果要作为服务器 另有专用接口 ServerSocket 类
    private ServerSocket mServerSk = null;

    InputStream IptSt = null;
    OutputStream OptSt = null;  //用于发送

    /**
     * The last state set; setConnectState notifies only when this changes.
     */
    ConnectState mCntState = ConnectState.disCNT;

    //用于 连接与读取的线程
    private ConnectThread mConnectTh = null;

    public CmdSocket() {     }


    // 静态函数

    public static byte[] ipToBytes(String ip) {
        try {
            //ip 为 a.b.c.d 格式
            InetAddress ia = InetAddress.getByName(ip);
            return ia.getAddress();
        } catch (Exception e) {
            Log.e("lxCmdSocket", "Error: ipToBytesByInet: " + ip + " is invalid IP.");
            return null;
        }
    }

    //输入是 4个字节的 IP 地址
    public static int bytesToInt(byte[] buf) {
        if (null == buf || buf.length != 4) {
            return 0;
        }

        Log.d("lxCmdSocket", "bytesToInt: " + (buf[0] & 0xFF) + " " + (buf[1] & 0xFF) + " " + (buf[2] & 0xFF) + " " + (buf[3] & 0xFF));
        return ((buf[0] & 0xFF) | (buf[1] << 8 & 0xFF00) | (buf[2] << 16 & 0xFF0000) | (buf[3] << 24 & 0xFF000000));
    }

    public static int ipToInt(String ip) {
        return bytesToInt(ipToBytes(ip));
    }

    //动态成员函数

    public String getLocalIp() {
        if (null == mSocket) {
            return null;
        }

        // The local address of the connected socket, or null before the thread has created one.
        return mSocket.getLocalAddress().getHostAddress();
    }

    public int getLocalIpAsInt() {
        String ip = getLocalIp();
        return null == ip ? 0 : ipToInt(ip);
    }

    public boolean isConnected() {
        // closeSocket sets mSocket to null, so this is false after a close; a peer that went away
        // is noticed only when a read or write fails.
        return null != mSocket && mSocket.isConnected();
    }

    /***
     *
     * @param port TCP端口号
     * @param receiver       *回调函数，如果要更好的调用编码，建议写内部类形式
     * @return 0 成功 -1:host 为空 -2:端口错误
     */
    public int connect(String host, int port, int timeOutMs, CmdSocketCallback receiver) {
        if (TextUtils.isEmpty(host)) {
            Log.e("lxCmdSocket", "Error: host = 空");
            return -1;
        }

        if (port < 0 || port > 65535) {
            Log.e("lxCmdSocket", "Error: port = " + port + " -> [0, 65535]");
            return -2;
        }

        // Timeouts of 100 ms or less are ignored, and the previous value, 2000 ms by default, is
        // kept.
        if (timeOutMs > 100) {
            CntTimeOutMs = timeOutMs;
        }


        mCntCbk = receiver;

        Host = host;
        Port = port;

        // Returns at once, and the connection is made later on the thread; a thread that is
        // already running is reused and picks up the new host and port on its next attempt.
        startConnectThread();
        return 0;
    }

    public void stop() {
        stopConnectThread();
    }


    /**
     * 发送控制命令
     */
    public synchronized int sendCommand(String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return -1;
        }

        // 发送命令
        Log.i("lxCmdSocket", "发送命令: " + cmd);

        return writeBytes((cmd).getBytes());
    }

    /**
     * 阻塞发送
     *
     * @return 有效发送, 发送长度  -1:错误的参数  -2连接断开  0:发送异常
     */
    private int writeBytes(byte[] writeBytes) {
        if (writeBytes == null || writeBytes.length < 1) {
            return -1;
        }

        if (!isConnected() || null == OptSt) {           //如果发送请求的时候 关闭连接，那么OS会为空
            return -2;
        }

        try {
            OptSt.write(writeBytes);
            OptSt.flush();
        } catch (IOException e) {
            // A failed write closes the socket so the connection thread reconnects, and the 0
            // result reports the failure.
            closeSocket();
            return 0;
        }

        return writeBytes.length;
    }


    /**
     * Synchronized on the same object as sendCommand, so a close cannot run in the middle of a
     * send from another thread.
     */
    synchronized final void closeSocket() {
        try {
            if (null != OptSt) {
                OptSt.close();
                OptSt = null;
            }

            if (null != IptSt) {
                IptSt.close();
                IptSt = null;
            }

            if (null != mSocket) {
                mSocket.close();
                mSocket = null;
            }

            // The thread sees mSocket as null on its next pass and starts a new attempt.
            setConnectState(ConnectState.disCNT);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final void onDataReceived(byte[] data, int len) {
        // Rejects a len outside 1..data.length; the callback runs on the connection thread.
        if (null == data || data.length == 0 || len <= 0 || len > data.length) {
            return;
        }

        if (mCntCbk != null) {
            mCntCbk.onBytesReceived(this, data, len);
        }
    }


    void setConnectState(ConnectState connectState) {
        switch (connectState) {
            case CNTed:
                Log.i("lxCmdSocket", "连接 成功: " + Host + ":" + Port);
                break;
            case disCNT:
                Log.i("lxCmdSocket", "连接 断开: " + Host + ":" + Port);
                break;
            default:
                break;
        }


        // Only real changes notify. The notifier thread reads mCntState when it runs, so it can
        // report a later state than the one set here.
        if (mCntState != connectState) {
            mCntState = connectState;
            //在新线程中回调连接状态变化
            new Thread(new StateNotifier(this)).start();
        }

    }

    private void startConnectThread() {
        // At most one thread per instance; a second call while one exists does nothing.
        if (mConnectTh == null) {
            mConnectTh = new ConnectThread(this);
            mConnectTh.running = true;
            mConnectTh.start();
        }

    }

    private void stopConnectThread() {
        if (mConnectTh != null) {
            mConnectTh.running = false;
            // interrupt wakes the thread from its wait between attempts; once out of its loop, the
            // thread closes the socket.
            mConnectTh.interrupt();
            mConnectTh = null;
        }
    }

    public static int counter = 0;


}
