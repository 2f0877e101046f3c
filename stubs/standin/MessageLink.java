package standin;

import com.pelrevex.comm.MessageCenter;
import com.pelrevex.comm.TCPMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Track device's side of the message link (MessageCenter / MessageUtil), on
 * 127.0.0.1:MessageCenter.PORT. On each connection it reports cardStatus as a STATUS message
 * every 500 ms, keeps every message it receives, and answers a print message 28 with a 28 whose
 * content is printStatus; for a phone image (28 with 0xF2, then its pixels as 0xFF) it answers
 * once the pixels are in.
 */
public class MessageLink {
    /** 2 good (any value but 0, 1, 3), 1 no card, 3 not formatted. */
    public volatile int cardStatus = 2;
    /** 0 ok, 1 fail, 2 no paper, 3 too hot. */
    public volatile byte printStatus = 0;
    public final List<TCPMessage> received = Collections.synchronizedList(new ArrayList<>());
    private final List<Socket> links = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket server;

    public void start() throws IOException {
        server = new ServerSocket(MessageCenter.PORT, 5, InetAddress.getLoopbackAddress());
        new Thread(this::accept, "MessageLink").start();
    }

    public void stop() {
        close(server);
        synchronized (links) {
            for (Socket s : links) {
                close(s);
            }
            links.clear();
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket s = server.accept();
                links.add(s);
                new Thread(() -> report(s), "MessageLink-status").start();
                new Thread(() -> serve(s), "MessageLink-read").start();
            }
        } catch (IOException e) {
            // stopped
        }
    }

    private void report(Socket s) {
        try {
            while (true) {
                send(s, new TCPMessage(MessageCenter.STATUS, new byte[]{(byte) cardStatus}));
                Thread.sleep(500);
            }
        } catch (IOException | InterruptedException e) {
            close(s);
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                TCPMessage message = new TCPMessage(body[0], Arrays.copyOfRange(body, 1, body.length));
                received.add(message);
                boolean imageHeader = message.getMessageId() == 28 && body.length > 1 && body[1] == (byte) 0xF2;
                if ((message.getMessageId() == 28 && !imageHeader) || message.getMessageId() == (byte) 0xFF) {
                    send(s, new TCPMessage((byte) 28, new byte[]{printStatus}));
                }
            }
        } catch (IOException e) {
            close(s);
        }
    }

    private static void send(Socket s, TCPMessage message) throws IOException {
        synchronized (s) {
            OutputStream out = s.getOutputStream();
            out.write(message.parse());
            out.flush();
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
        }
    }
}
