/*
 * Answers FTP-style commands on loopback port 21, with one thread per session; each session keeps
 * its own directory and data port. local() maps device paths to the served folder before a listing
 * or file goes out over a new active data connection.
 */
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Wi-Fi disk device (192.168.0.1): its command server on 127.0.0.1:21. No login;
 * CWD/PWD/PORT/LIST/RETR (paths in full, as 1:\...), with active-mode data connections back to
 * 127.0.0.1 at the PORT port (the address PORT names is ignored). 1:\DCIM\100MEDIA is the folder
 * it serves, any other 1:\DCIM\X a subfolder X of it (thumbnails: Thumbnail).
 * Run: java standin.WifiDisk FOLDER
 */
public class WifiDisk extends Thread {
    static final String MEDIA = "1:\\DCIM\\100MEDIA", DCIM = "1:\\DCIM\\";
    final File root;
    final ServerSocket server;
    final List<Socket> sessions = new ArrayList<>();

    public WifiDisk(File root) throws IOException {
        this.root = root;
        server = new ServerSocket(21, 5, InetAddress.getByName("127.0.0.1"));
    }

    public static void main(String[] args) throws IOException {
        new WifiDisk(new File(args[0])).run();
    }

    /** Stops listening and drops every command link. */
    public void close() throws IOException {
        server.close();
        synchronized (sessions) {
            for (Socket s : sessions) s.close();
        }
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                synchronized (sessions) {
                    sessions.add(s);
                }
                new Thread(() -> session(s)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void session(Socket s) {
        String cwd = MEDIA;
        int dataPort = 0;
        try (Socket c = s; BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()))) {
            Writer out = new OutputStreamWriter(c.getOutputStream());
            reply(out, "220 ready");
            for (String line; (line = in.readLine()) != null; ) {
                String cmd = line.split(" ", 2)[0].toUpperCase(Locale.ENGLISH), arg = line.substring(cmd.length()).trim();
                if (cmd.equals("CWD")) {
                    cwd = arg;
                    reply(out, "250 CWD command successful");
                } else if (cmd.equals("PWD")) {
                    reply(out, "257 \"" + cwd + "\" is current directory");
                } else if (cmd.equals("PORT")) {
                    String[] n = arg.split(",");
                    dataPort = Integer.parseInt(n[4].trim()) * 256 + Integer.parseInt(n[5].trim());
                    reply(out, "200 PORT command successful");
                } else if (cmd.equals("LIST")) {
                    File dir = local(cwd);
                    File[] files = dir == null ? null : dir.listFiles();
                    StringBuilder sb = new StringBuilder();
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                    for (File f : files == null ? new File[0] : files) {
                        sb.append(f.isDirectory() ? "drw-r--r--" : "-rw-r--r--").append(" 1 0 0 ").append(f.isDirectory() ? 0 : f.length())
                                .append(' ').append(fmt.format(new Date(f.lastModified()))).append(' ').append(f.getName()).append("\r\n");
                    }
                    transfer(out, dataPort, new ByteArrayInputStream(sb.toString().getBytes()));
                } else if (cmd.equals("RETR")) {
                    File f = local(arg);
                    if (f == null || !f.isFile()) {
                        reply(out, "550 \"" + arg + "\" : not a regular file");
                        continue;
                    }
                    try (InputStream fin = new FileInputStream(f)) {
                        transfer(out, dataPort, fin);
                    }
                } else {
                    reply(out, "502 Command not implemented");
                }
            }
        } catch (IOException ignored) {
        }
    }

    /** 1:\DCIM\100MEDIA\a maps to FOLDER/a, 1:\DCIM\X\a to FOLDER/X/a. */
    File local(String path) {
        String rel = path.startsWith(MEDIA) ? path.substring(MEDIA.length()) : path.startsWith(DCIM) ? path.substring(DCIM.length()) : null;
        return rel == null || rel.contains("..") ? null : new File(root, rel.replace('\\', '/'));
    }

    /** Connects back to 127.0.0.1:port, sends the data and closes; the phone may close it first. */
    static void transfer(Writer out, int port, InputStream data) throws IOException {
        reply(out, "150 Opening data connection");
        try (Socket d = new Socket("127.0.0.1", port); OutputStream o = d.getOutputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = data.read(buf)) > 0; ) o.write(buf, 0, n);
        } catch (IOException e) {
            reply(out, "426 Connection closed; transfer aborted");
            return;
        }
        reply(out, "226 Transfer complete");
    }

    static void reply(Writer out, String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
    }
}
