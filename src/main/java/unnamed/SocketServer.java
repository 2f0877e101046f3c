/*
 * Holds one server's settings and the state its worker threads share. start stores the context,
 * callback and port and launches IpCheckThread; that thread starts or restarts AcceptThread as the
 * Wi-Fi address allows, and AcceptThread binds serverSocket and spawns a ClientHandler per client,
 * keeping connected sockets in socketList. stop signals the checker and then shuts the listener.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SocketServer implements Serializable {
    String serverName = "";
    Context context = null;
    int ipAddress = 0;
    int port = 2000;
    ServerSocket serverSocket = null;

    //已连接的客户端
    final List<Socket> socketList = new ArrayList<>();

    public SocketServer(String name) {
        this.serverName = name;
    }

    /**
     * Returns -1 for a port outside 0..65535, -2 if launching the checker throws, and 0 otherwise.
     * A 0 only means the checker is running: binding happens later on the listener thread and is
     * reported through onServerState.
     */
    public int start(@NonNull Context cont, int port, ServerCallback callback) {
        final String TAG = "lxServSocket";

        if ((port < 0) || (port > 65535)) {
            Log.e(TAG, "Error[" + serverName + "]: port = " + port + " -> [0, 65535]");
            return -1;
        }

        try {
            context = cont;
            this.mCbk = callback;
            this.port = port;
            startCheckThread();

            Log.d(TAG, "StartListion: [" + serverName + "] 启动 服务器");

        } catch (Exception ex) {
            ex.printStackTrace();
            return -2;
        }

        return 0;
    }

    public void stop() {
        stopCheckThread();
        stopListenThread();
    }

    public void setUserData(int userId, Object userData) {
        // Every connected client is disconnected before the user data changes; each handler then
        // sees its read fail and reports event 2.
        closeClientSockets();

        this.UserObj  = userData;
        this.UserId = userId;
    }

    //获取Ip地址
    public static int getWifiIpAddress(@NonNull Context context) {
        if (context == null) return 0;

        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo       = wifiManager.getConnectionInfo();
        // Returns 0 for a null context; WifiInfo packs the address with the first octet in the
        // lowest byte.
        return wifiInfo.getIpAddress();
    }

    public String getServerName() { return serverName; }
    public int getIpAddress() { return ipAddress; }
    public int getPort() { return port; }

    public String getIpString() {
        // Reads the octets from the lowest byte upward; for example, 0x0100A8C0 becomes
        // 192.168.0.1.
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." + ((ipAddress >> 24) & 0xFF);
    }

    //启动侦听线程
    private AcceptThread listenThread = null;
    final void startListenThread() {
        // Stopping first guarantees at most one listener and leaves listenThread null, so a fresh
        // thread is always created.
        stopListenThread();
        if (listenThread == null) {
            listenThread = new AcceptThread(this);
            listenThread.running = true;
            listenThread.start();
        }
    }

    final void stopListenThread() {
        // Closing the socket first makes a blocked accept() throw, which lets the old thread leave
        // its loop.
        closeServerSocket();

        if (listenThread != null) {
            listenThread.running = false;
            listenThread.interrupt();
            // The port stays bound until accept() has returned on the old thread, and that thread
            // then clears serverSocket, so it is awaited (at most a second) before a new listener
            // binds.
            try {
                listenThread.join(1000);
            } catch (InterruptedException ignored) {
            }
            listenThread = null;
        }
    }

    //启动IP确认线程，IP变化时，重启侦听线程
    private IpCheckThread checkThread = null;
    private void startCheckThread() {
        stopCheckThread();
        if (checkThread == null) {
            checkThread = new IpCheckThread(this);
            checkThread.running = true;
            checkThread.start();
        }
    }

    private void stopCheckThread() {
        if (checkThread != null) {
            checkThread.running = false;
            // The interrupt wakes the checker from its sleep, so it exits its loop without waiting
            // out the poll interval.
            checkThread.interrupt();
            checkThread = null;
        }
    }

    final void closeServerSocket() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
                serverSocket = null;
            }
        } catch (IOException ignored) {
        }
        closeClientSockets();
    }

    public void closeClientSockets() {
        synchronized (socketList) {
            for (Socket s : socketList) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            socketList.clear();
        }
    }

    public ServerCallback mCbk = null;
    public Object UserObj = null;
    public int UserId = 0;

}
