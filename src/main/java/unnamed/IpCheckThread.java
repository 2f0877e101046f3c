/*
 * Polls the Wi-Fi address. While it is on the expected subnet, the thread restarts the listener
 * whenever the address changes and polls every 500 ms; otherwise it clears ipAddress, stops the
 * listener and polls every 100 ms. An interrupt during either sleep ends the loop.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

class IpCheckThread extends Thread {
    public boolean running = true;
    final SocketServer server;

    IpCheckThread(SocketServer server) {
        super();
        this.server = server;
    }

    private boolean sleepInterrupted(long millis) {
        boolean ret = false;
        try {
            sleep(millis);
        } catch (InterruptedException e) {
            ret = true;
        }
        return ret;
    }

    @Override
    public void run() {
        Log.i("lxServSocket", String.format(Locale.ENGLISH, "服务器 确认线程启动:%s  Ip:0x%08x", server.serverName, server.ipAddress));
        while (running) {
            int IpAddress = SocketServer.getWifiIpAddress(server.context);
            // WifiInfo stores the first octet in the lowest byte, so this mask keeps the first
            // three octets.
            if (43200 == (IpAddress & 0x00FFFFFF)) { //192.168.0.x
                if (IpAddress != server.ipAddress) {
                    server.ipAddress = IpAddress;
                    server.startListenThread(); //重启侦听
                }

                if (sleepInterrupted(500)) break;
            } else {
                server.ipAddress = 0;
                server.stopListenThread(); //中断侦听
                if (sleepInterrupted(100)) break;
            }
        }

        server.ipAddress = 0;
        Log.e("lxServSocket", "退出 服务器 确认线程[" + server.serverName + "]");
    }
}
