/*
 * One reading thread per manager dials, reads header-then-body frames and dials again while wanted
 * is set, and a single writer thread sends only while connected. The wanted, connected and socket
 * fields are shared between these threads under the manager's lock. disconnect() clears wanted and
 * closes the socket, which ends both the dialling and the reading.
 */
package unnamed;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Consumer;

/**
 * Stand-in for the socket library's (not served) connection: connect() starts one thread that
 * dials (timeout, retryCount dials), reads frames through the reader protocol until the link
 * ends, and dials again after the reconnect manager's delay until disconnect(). Writes and the
 * pulse go out on a second thread, only while connected. Every event reaches the callbacks
 * through the options' CallbackDispatcher.
 */
public class ConnectionManager {
    private final ConnectionInfo info;
    private final ConnectionOptions options;
    private final List<SocketActionAdapter> callbacks = new CopyOnWriteArrayList<>();
    final ScheduledExecutorService writer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "socket-writer");
        t.setDaemon(true);
        return t;
    });
    private final PulseManager pulseManager = new PulseManager(this);
    private Thread thread;
    private Socket socket;
    private boolean wanted, connected;

    ConnectionManager(ConnectionInfo info, ConnectionOptions options) {
        this.info = info;
        this.options = options;
    }

    public void addCallback(SocketActionAdapter callback) {
        callbacks.add(callback);
    }

    public PulseManager getPulseManager() {
        return pulseManager;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void connect() {
        wanted = true;
        if (thread == null) {
            thread = new Thread(this::run, "socket-" + info.getIp());
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** Ends the link (reported as a disconnection) and any redialling. */
    public synchronized void disconnect() {
        wanted = false;
        connected = false;
        if (thread != null) {
            thread.interrupt();
        }
        close(socket);
    }

    public void send(ISendable data) {
        writer.execute(() -> write(data));
    }

    void write(ISendable data) {
        Socket s;
        synchronized (this) {
            s = connected ? socket : null;
        }
        if (s == null) {
            return;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write(data.parse());
            out.flush();
        } catch (IOException e) {
            close(s); // the reading thread reports the disconnection
            return;
        }
        if (data instanceof IPulseSendable) {
            dispatch(c -> c.onPulseSend(info, (IPulseSendable) data));
        } else {
            dispatch(c -> c.onSocketWriteResponse(info, "write", data));
        }
    }

    private void run() {
        do {
            Socket s;
            try {
                s = dial();
            } catch (IOException e) {
                dispatch(c -> c.onSocketConnectionFailed(info, "connect", e));
                continue;
            }
            dispatch(c -> c.onSocketConnectionSuccess(info, "connect"));
            Exception end;
            try {
                read(s);
                end = null;
            } catch (IOException e) {
                end = e;
            }
            synchronized (this) {
                connected = false;
            }
            close(s);
            final Exception e = end;
            dispatch(c -> c.onSocketDisconnection(info, "disconnect", e));
        } while (redial());
    }

    private Socket dial() throws IOException {
        for (int i = 1; ; i++) {
            Socket s = new Socket();
            synchronized (this) {
                if (!wanted) {
                    throw new SocketException("disconnected");
                }
                socket = s;
            }
            try {
                s.connect(new InetSocketAddress(info.getIp(), info.getPort()), (int) options.timeout);
                synchronized (this) {
                    if (wanted && !s.isClosed()) { // no disconnect() meanwhile
                        connected = true;
                        return s;
                    }
                }
                throw new SocketException("disconnected");
            } catch (IOException e) {
                close(s);
                if (i >= options.retryCount) {
                    throw e;
                }
            }
        }
    }

    private void read(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        ReaderProtocol protocol = options.readerProtocol;
        while (true) {
            byte[] header = new byte[protocol.getHeaderLength()];
            in.readFully(header);
            byte[] body = new byte[protocol.getBodyLength(header)];
            in.readFully(body);
            dispatch(c -> c.onSocketReadResponse(info, "read", new OriginalData(body)));
        }
    }

    /** Waits the reconnect delay; false (and the thread ends) once disconnect() was called. */
    private boolean redial() {
        synchronized (this) {
            if (!wanted) {
                thread = null;
                return false;
            }
        }
        try {
            Thread.sleep(options.reconnectManager.nextDelay());
        } catch (InterruptedException ignored) {
            // disconnect() or an old interrupt: the check below decides
        }
        synchronized (this) {
            if (!wanted) {
                thread = null;
            }
            return wanted;
        }
    }

    private void dispatch(Consumer<SocketActionAdapter> event) {
        options.callbackDispatcher.handleCallbackEvent(() -> {
            for (SocketActionAdapter callback : callbacks) {
                event.accept(callback);
            }
        });
    }

    private static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
        }
    }
}
