/*
 * Receives server state (1 listening, 0 stopped) and client events (0 connected, 1 data, 2 ended).
 */
package unnamed;

import java.net.Socket;

/**
 * 服务器回调
 */
public interface ServerCallback {
    void onServerState(SocketServer server, int state);
    void onClientEvent(SocketServer server, Socket socket, int event, byte[] ary, int len);
}
