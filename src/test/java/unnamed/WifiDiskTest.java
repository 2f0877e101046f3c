/*
 * Runs WifiDiskDevice through GpUtil against a WifiDisk server rooted at a temporary folder.
 * connect joins the disk's subnet, sets the listener, resumes and waits for the device's file-list
 * server socket before starting the disk. The tests then check the listing, the thumbnail
 * fallbacks, and queued or cancelled downloads. tearDown stops everything and waits until no
 * thread runs ClientHandler or DiskInitRunnable code before resetting the device.
 */
package unnamed;

import static com.quarato.activity.Phone.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarato.activity.Phone;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WifiDisk;

/** The Wi-Fi disk (192.168.0.x) through GpUtil and WifiDiskDevice's own threads, against standin.WifiDisk. */
@RunWith(RobolectricTestRunner.class)
public class WifiDiskTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final GpUtil gp = GpUtil.getInstance();
    /**
     * The device lives in the singleton's map across tests, hence the reset in tearDown.
     */
    final WifiDiskDevice device = (WifiDiskDevice) gp.deviceMap.get(43200);
    final List<FileItem> downloaded = new ArrayList<>();
    Map<String, FileItem> loaded;
    WifiDisk disk;

    @After
    public void tearDown() throws Exception {
        gp.onPause();
        gp.release();
        if (disk != null) disk.close();
        // A listing still parsed on a 5550 handler (stop() has already emptied socketList), or a
        // listing request still asleep, would refill the list or clear a download after the reset.
        await(() -> !device.isConnected() && Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.stream(s)
                .anyMatch(f -> f.getClassName().equals(ClientHandler.class.getName()) || f.getClassName().equals(DiskInitRunnable.class.getName()))));
        device.reset();
    }

    @Test
    public void listsFilesAndFetchesThumbnails() throws Exception {
        // Each helper file is seeded by its length, so the returned bytes are exactly what the
        // disk serves.
        byte[] thumb = bytes(new File(tmp.newFolder("Thumbnail"), "PICT0001.JPG"), 900);
        byte[] photo = bytes(new File(tmp.getRoot(), "PICT0001.JPG"), 5000);
        File bare = new File(tmp.getRoot(), "PICT0002.JPG");
        // A real JPEG is needed here: with no thumbnail on the disk, the app fetches this photo
        // whole and builds a thumbnail from it.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", bare);
        bytes(new File(tmp.getRoot(), "MOVI0003.AVI"), 3000);
        connect();

        // The listing: files only (the Thumbnail folder is dropped), sizes in bytes, kind from the name.
        assertEquals(3, loaded.size());
        assertEquals(photo.length, loaded.get("PICT0001.JPG").fileSize);
        assertEquals(bare.length(), loaded.get("PICT0002.JPG").fileSize);
        // The kind is the first letter of the extension: 'J' for JPG, 'A' for AVI.
        assertEquals('J', loaded.get("PICT0002.JPG").ext);
        assertEquals('A', loaded.get("MOVI0003.AVI").ext);

        // The photo's own thumbnail lands from 1:\DCIM\Thumbnail.
        FileItem p1 = loaded.get("PICT0001.JPG");
        await(() -> p1.thumbState == 2);
        assertArrayEquals(thumb, Files.readAllBytes(new File(p1.thumbnailPath).toPath()));
        // No thumbnail (550 for Thumbnail, then Thumbnai): a photo is fetched whole and its thumbnail made
        // from it; a video gets a one-byte placeholder.
        FileItem p2 = loaded.get("PICT0002.JPG"), v3 = loaded.get("MOVI0003.AVI");
        // The fallback shows as p2 being fully downloaded with errorCode 0, although nobody queued
        // it.
        await(() -> p2.fileState == 2 && v3.thumbState == 2);
        assertArrayEquals(Files.readAllBytes(bare.toPath()), Files.readAllBytes(new File(p2.filePath).toPath()));
        assertEquals(0, p2.errorCode);
        assertTrue(new File(p2.thumbnailPath).length() > 0);
        assertEquals(1, new File(v3.thumbnailPath).length());

        // The refresh button reconnects the disk, which lists its files again.
        bytes(new File(tmp.getRoot(), "PICT0004.JPG"), 700);
        gp.startDevice();
        await(() -> loaded.containsKey("PICT0004.JPG"));
    }

    @Test
    public void videoWithoutPlaceholderStillDownloads() throws Exception {
        // A plain file where the Thumbnail folder goes: the video's placeholder can't be written.
        File thumbs = new File(FileItem.getSaveFolder(), "Thumbnail");
        File[] old = thumbs.listFiles();
        if (old != null) for (File f : old) f.delete();
        thumbs.delete();
        thumbs.getParentFile().mkdirs();
        assertTrue(thumbs.createNewFile());
        byte[] movie = bytes(new File(tmp.getRoot(), "MOVI0001.AVI"), 3000);
        connect();

        FileItem a = loaded.get("MOVI0001.AVI");
        await(() -> a.thumbState == -1);
        a.fileState = 0;
        await(() -> a.fileState == 2);
        assertArrayEquals(movie, Files.readAllBytes(new File(a.filePath).toPath()));
        // Removed so later tests can create the Thumbnail folder again.
        thumbs.delete();
    }

    @Test
    public void downloadsQueuedFileAndStopsCancelledOne() throws Exception {
        // 3 << 20 is 3,145,728 bytes, large enough that the second download is still running when
        // it is cancelled.
        byte[] movie = bytes(new File(tmp.getRoot(), "MOVI0001.AVI"), 3 << 20);
        bytes(new File(tmp.getRoot(), "MOVI0002.AVI"), 3 << 20);
        connect();

        FileItem a = loaded.get("MOVI0001.AVI");
        a.fileState = 0;
        await(() -> a.fileState == 2);
        assertArrayEquals(movie, Files.readAllBytes(new File(a.filePath).toPath()));
        // On success no .tmp part may remain. onItemDownloaded can arrive after fileState reaches
        // 2, so it is awaited separately.
        assertFalse(new File(a.filePath + ".tmp").exists());
        await(() -> downloaded.contains(a));

        FileItem b = loaded.get("MOVI0002.AVI");
        b.fileState = 0;
        await(() -> b.fileState == 1);
        // Setting stopped does what the cancel button does. The download thread clears the flag
        // when it acts on it and must delete the .tmp part, leaving fileState -1 and no final
        // file.
        b.stopped = true;
        await(() -> !b.stopped && !new File(b.filePath + ".tmp").exists());
        assertEquals(-1, b.fileState);
        assertFalse(new File(b.filePath).exists());
    }

    /** Phone on 192.168.0.x; the disk comes up once the phone listens, so the listing is asked for once. */
    void connect() throws Exception {
        Phone.onWifi("192.168.0.10");
        DeviceListener listener = new DeviceListener() {
            public void onError(CamDevice d, int code) { }
            public void onStatusChanged(CamDevice d, int state) { }
            public void onConnectionChanged(CamDevice d, int state) { }
            public void onItemUpdated(CamDevice d, FileItem item) { }
            public void onItemDownloaded(CamDevice d, FileItem item) { downloaded.add(item); }
            public void onItemsLoaded(CamDevice d, List<FileItem> items) {
                loaded = new HashMap<>();
                // The device's shared list, refilled under its lock by the listing server's thread.
                synchronized (items) {
                    for (FileItem it : items) loaded.put(it.name, it);
                }
            }
        };
        gp.setDeviceListener(listener);
        gp.onResume();
        // Both conditions are needed: the listener must be on this device and its listing server
        // bound. Otherwise the disk's single request finds nothing listening or reaches an old
        // listener.
        await(() -> device.printListener == listener && device.fileListServer.serverSocket != null);
        disk = new WifiDisk(tmp.getRoot());
        disk.start();
        await(() -> loaded != null);
    }

    static byte[] bytes(File f, int n) throws Exception {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        Files.write(f.toPath(), b);
        return b;
    }
}
