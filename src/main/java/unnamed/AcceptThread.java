/*
 * Binds the server's listening socket, reports state 1 through the callback, then accepts
 * connections in a loop, recording each client socket in the server's shared list and handing it
 * to its own ClientHandler thread. Closing serverSocket from another thread makes accept() throw,
 * which ends the loop, closes the server and every client socket, and reports state 0.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

class AcceptThread extends Thread {
    public boolean running = true;
    final SocketServer server;

    AcceptThread(SocketServer server) {
        super();
        this.server = server;
    }

    @Override
    public void run() {
        Log.i("lxServSocket", "服务端 线程启动:" + server.serverName);

        Socket socket;
        try {
            // If binding fails (the port already in use, for example) the thread returns without
            // any state callback, so the receiver sees neither 1 nor 0.
            server.serverSocket = new ServerSocket(server.port);
            server.serverSocket.setReuseAddress(true);

        } catch (Exception e) {
            Log.e("lxServSocket", "Error[" + server.serverName + "]: 服务器启动失败！");
            server.serverSocket = null;
            return;
        }

        Log.i("lxServSocket", "服务端[" + server.serverName + "] 开始监听:" + server.getIpString() + " : " + server.port);
        if (server.mCbk != null) {
            server.mCbk.onServerState(server, 1);
        }

        //监听客户端的连接
        while (running) {
            if (server.serverSocket == null) continue;
            try {
                socket = server.serverSocket.accept();

                synchronized (server.socketList) {
                    server.socketList.add(socket);
                }

                //处理通信事件
                new Thread(new ClientHandler(this, socket)).start();

            } catch (IOException e) {
                server.serverSocket = null;
                break;
            }
        }
        server.closeServerSocket();

        Log.e("lxServSocket", "退出 连接 线程[" + server.serverName + "]");

        if (server.mCbk != null) {
            server.mCbk.onServerState(server, 0);
        }
    }



}
