/*
 * Serves one accepted client: reports event 0 on arrival, event 1 for each chunk read and event 2
 * once reading stops, then drops the socket from the server's list and closes it. The client's
 * address and port are read before any I/O and used by both log lines.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

class ClientHandler implements Runnable {
    final AcceptThread owner;
    final Socket socket;

    ClientHandler(AcceptThread pthread, Socket sc) {
        owner = pthread;
        socket = sc;
    }

    @Override
    public void run() {
        Socket socket = this.socket;
        String eStr = null;
        int port = socket.getPort();
        String ip = socket.getInetAddress().getHostAddress();

        Log.w("lxServSocket", "请求 客户端[" + owner.server.serverName + "]: [" + ip + " : " + port + "]");
        final int size = 5120;
        // One 5120-byte buffer is reused for every read, so an event-1 receiver must copy the
        // first len bytes before returning.
        byte[] ary = new byte[size];
        try {
            int len;
            // Taken before event 0, so a receiver that closes the socket there still gets event 2.
            InputStream is = socket.getInputStream();
            if (owner.server.mCbk != null)
                owner.server.mCbk.onClientEvent(owner.server, socket, 0, null, 0);

            try {
                // read() returns -1 at end of stream, which ends the loop normally; a socket
                // closed elsewhere makes it throw instead, and that path is recorded as an
                // interrupted end.
                while((len=is.read(ary)) >= 0) {
                    if (owner.server.mCbk != null) {
                        owner.server.mCbk.onClientEvent(owner.server, socket, 1, ary, len);
                    }
                }
            } catch (Exception e) {
                eStr = "中断结束";
            }
            if (owner.server.mCbk != null) {
                owner.server.mCbk.onClientEvent(owner.server, socket, 2, null, 0);
            }
            try {
                synchronized (owner.server.socketList) {
                    owner.server.socketList.remove(socket);
                }
            } catch (Exception ignored) {
            }
            is.close();
            socket.close();
            eStr = eStr == null? "正常结束" : eStr;

        } catch (IOException e) {
            eStr = eStr == null? "异常结束" : eStr;
        }
        Log.w("lxServSocket", "请求 结束[" + owner.server.serverName + "]: [" + ip + " : " + port + "] eStr:" + eStr);
    }

}
