/*
 * Serves one folder over FTP and HTTP on the loopback address, with the message link beside them.
 * start() builds a temporary tree of symbolic links to the folder to act as the FTP home, and
 * stop() shuts the servers down and deletes that tree.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Track device (192.168.1.1 / 192.168.4.100) on 127.0.0.1, serving the files of
 * one folder: FTP on port 21 (Apache FtpServer, user ftp/ftp) with the folder as /1/DCIM, as
 * /1/storage/sd1/C/DCIM/100MEDIA, or both (layout "dcim", "media", "both"); HTTP on port 80 with
 * /DCIM/NAME (a JPEG thumbnail: NAME's same-named .jpg, else a generated one), /DCIM/T/NAME and
 * /DCIM/O/NAME (the file itself); and the message link (MessageLink).
 * Run: java standin.TrackDevice FOLDER [LAYOUT]
 */
public class TrackDevice {
    static final String DCIM = "1/DCIM", MEDIA = "1/storage/sd1/C/DCIM/100MEDIA";
    public final MessageLink link = new MessageLink();
    /** Transfer pace in KB/s for FTP and HTTP, 0 for none; set before start. */
    public int rate;
    final File folder;
    final String layout;
    private FtpServer ftp;
    private HttpServer http;
    private Path root;

    public TrackDevice(File folder, String layout) {
        this.folder = folder.getAbsoluteFile();
        this.layout = layout;
    }

    public static void main(String[] args) throws Exception {
        new TrackDevice(new File(args[0]), args.length > 1 ? args[1] : "both").start();
    }

    public void start() throws IOException, FtpException {
        root = Files.createTempDirectory("track");
        for (String dir : layout.equals("both") ? new String[]{DCIM, MEDIA} : new String[]{layout.equals("dcim") ? DCIM : MEDIA}) {
            Path path = root.resolve(dir);
            Files.createDirectories(path.getParent());
            Files.createSymbolicLink(path, folder.toPath());
        }
        BaseUser user = new BaseUser();
        user.setName("ftp");
        user.setPassword("ftp");
        user.setHomeDirectory(root.toString());
        user.setAuthorities(Arrays.asList(new ConcurrentLoginPermission(0, 0), new TransferRatePermission(rate * 1024, 0)));
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        users.save(user);
        FtpServerFactory factory = new FtpServerFactory();
        factory.setUserManager(users);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        ftp = factory.createServer();
        ftp.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::serve);
        http.start();
        link.start();
    }

    public void stop() throws IOException {
        link.stop();
        http.stop(0);
        ftp.stop();
        try (Stream<Path> paths = Files.walk(root)) {
            // The walk does not follow the links, so only they and the folders made here go.
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String dir = path.substring(0, path.lastIndexOf('/') + 1);
        File file = new File(folder, path.substring(dir.length()));
        byte[] body = null;
        if (file.isFile() && file.getParentFile().equals(folder)) {
            if (dir.equals("/DCIM/T/") || dir.equals("/DCIM/O/")) body = Files.readAllBytes(file.toPath());
            else if (dir.equals("/DCIM/")) body = thumbnail(file);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int off = 0; off < body.length; off += 1024) {
                out.write(body, off, Math.min(1024, body.length - off));
                if (rate > 0) {
                    out.flush();
                    pause(1000 / rate);
                }
            }
        }
    }

    private byte[] thumbnail(File file) throws IOException {
        String base = file.getName().replaceFirst("\\.[^.]*$", "");
        for (String ext : new String[]{".jpg", ".JPG"}) {
            File jpg = new File(folder, base + ext);
            if (jpg.isFile() && !jpg.equals(file)) return Files.readAllBytes(jpg.toPath());
        }
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) image.setRGB(x, y, file.getName().hashCode() ^ (x * y));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void pause(long millis) throws IOException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
