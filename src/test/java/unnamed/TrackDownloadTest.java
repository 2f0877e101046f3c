/*
 * Exercises the Track devices' file path against a TrackDevice server on a temporary folder.
 * connect joins a phone address, waits for GpUtil to switch to that subnet and collects the loaded
 * list; queue marks every item checked and passes it to an ImageGridAdapter, as the camera screen
 * does. The tests then wait on each item's thumbState, fileState and progress, which the app's
 * threads update, and compare saved bytes with the source files. tearDown pauses and releases
 * GpUtil, stops the server and resets every device.
 */
package unnamed;

import static com.quarato.activity.Phone.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.quarato.activity.ActivityMain;
import com.quarato.activity.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.TrackDevice;

/** Camera files from the Track devices (stand-in on 127.0.0.1): FTP listing, HTTP thumbnails, FTP/HTTP downloads. */
@RunWith(RobolectricTestRunner.class)
public class TrackDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File folder;
    private TrackDevice device;
    private final List<FileItem> loaded = new ArrayList<>();
    private final List<FileItem> updated = new ArrayList<>();
    private final GpUtil gp = GpUtil.getInstance();

    private final DeviceListener listener = new DeviceListener() {
        public void onError(CamDevice d, int code) { }
        public void onStatusChanged(CamDevice d, int state) { }
        public void onConnectionChanged(CamDevice d, int state) { }
        public void onItemUpdated(CamDevice d, FileItem item) { updated.add(item); }
        public void onItemDownloaded(CamDevice d, FileItem item) { }
        public void onItemsLoaded(CamDevice d, List<FileItem> items) { loaded.clear(); loaded.addAll(items); }
    };

    @Before
    public void setUp() throws Exception {
        folder = tmp.newFolder("sd");
        // Each file's size also seeds its random content, so the content is fixed and the two
        // files differ.
        file("PICT0001.JPG", 6000);
        file("MOVI0001.AVI", 60000);
    }

    @After
    public void tearDown() throws Exception {
        gp.onPause();
        gp.release();
        if (device != null) device.stop();
        for (CamDevice d : GpUtil.getInstance().deviceMap.values()) d.reset(); // lists are static
    }

    @Test
    public void bothTracksListThumbnailAndDownloadQueuedFiles() throws Exception {
        start(0);
        // The same server answers for both phone addresses. The loop runs the whole listing,
        // thumbnail and download cycle once per subnet and clears the saved files in between, so
        // the second pass cannot succeed on the first pass's output.
        for (String phone : new String[]{"192.168.1.20", "192.168.4.20"}) {
            Map<String, FileItem> items = connect(phone);
            assertEquals(2, items.size());
            for (FileItem item : items.values()) {
                assertEquals(new File(folder, item.name).length(), item.fileSize);
                await(() -> item.thumbState == 2 && updated.contains(item));
            }
            // The photo's thumbnail must equal the photo byte for byte; for the video only the
            // first byte is checked.
            assertArrayEquals(bytes(new File(folder, "PICT0001.JPG")), bytes(new File(items.get("PICT0001.JPG").thumbnailPath)));
            assertEquals((byte) 0xFF, bytes(new File(items.get("MOVI0001.AVI").thumbnailPath))[0]);

            queue();
            for (FileItem item : items.values()) {
                await(() -> item.fileState == 2);
                assertArrayEquals(bytes(new File(folder, item.name)), bytes(new File(item.filePath)));
            }
            gp.onPause();
            // Thumbnail is emptied first, so the next loop can delete the now-empty folder along
            // with the saved files.
            for (File f : new File(FileItem.getSaveFolder(), "Thumbnail").listFiles()) f.delete();
            for (File f : new File(FileItem.getSaveFolder()).listFiles()) f.delete();
        }
    }

    @Test
    public void failedListingIsAskedForAgain() throws Exception {
        // The card reports ready before its folder is there, so the first listing fails.
        File card = new File(tmp.getRoot(), "card");
        // Moving the folder away makes the first listing fail. A background rename three seconds
        // later puts it back, and connect can only return once a later listing succeeds.
        assertTrue(folder.renameTo(card));
        start(0);
        Executors.newSingleThreadScheduledExecutor().schedule(() -> card.renameTo(folder), 3, TimeUnit.SECONDS);
        assertEquals(2, connect("192.168.1.20").size());
    }

    @Test
    public void cancelledOrMismatchedVideoLeavesNoFile() throws Exception {
        // Deleting the photo leaves the video as the only file, so the queue holds just it.
        new File(folder, "PICT0001.JPG").delete();
        start(40);
        FileItem video = connect("192.168.1.20").get("MOVI0001.AVI");
        await(() -> video.thumbState == 2);

        ImageGridAdapter adapter = queue();
        await(() -> video.progress > 0);
        adapter.cancelCheckedItems();
        await(() -> !video.stopped); // taken by the download thread at its next block
        File part = new File(video.filePath + ".tmp");
        // The .tmp part must stop growing: its size after 500 ms equals its size 300 ms later, and
        // it stays short of the full file, so the cancel stopped the transfer before it finished.
        long size = sizeAfter(part, 500);
        assertEquals(size, sizeAfter(part, 300));
        assertTrue(size < video.fileSize);
        assertEquals(0, video.progress, 0);
        assertFalse(new File(video.filePath).exists());
        assertEquals(-1, video.fileState);

        // Appending one byte makes the file on the server one byte longer than the fileSize listed
        // earlier, so the next download must end with errorCode -1 and leave no file.
        try (FileOutputStream out = new FileOutputStream(new File(folder, video.name), true)) {
            out.write(1);
        }
        queue();
        await(() -> video.errorCode == -1);
        assertEquals(-1, video.fileState);
        assertFalse(new File(video.filePath).exists());
    }

    @Test
    public void ftpButtonListsAndDownloadsFirstVideo() throws Exception {
        start(0);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ActivityMain.getFtpBtn(main).performClick();
        // Waits until the 16 or the 32 bit is set, then requires the state to be exactly bits 1,
        // 2, 8 and 32, which rules out 16.
        await(() -> (ActivityMain.getDownloadState(main) & (16 | 32)) != 0);
        assertEquals(1 | 2 | 8 | 32, ActivityMain.getDownloadState(main));
        FileItem first = ActivityMain.getCurrentFile(main);
        assertEquals("MOVI0001.AVI", first.name);
        assertArrayEquals(bytes(new File(folder, first.name)), bytes(new File(first.filePath)));
    }

    private void start(int rate) throws Exception {
        device = new TrackDevice(folder, "both");
        device.rate = rate;
        device.start();
    }

    /** Puts the phone on the device's network the way the app sees it, and waits for its file list. */
    private Map<String, FileItem> connect(String phone) throws Exception {
        loaded.clear();
        Phone.onWifi(phone);
        // The key is the low 24 bits of the Wi-Fi address int. Waiting for curIpKey to equal it
        // ensures GpUtil has switched subnets before the listener is set.
        int key = 0xFFFFFF & GpUtil.getWifiIp(RuntimeEnvironment.getApplication());
        await(() -> gp.curIpKey == key);
        gp.setDeviceListener(listener);
        gp.onResume();
        // loaded was cleared above, so it fills only when onItemsLoaded fires for this connection.
        await(() -> !loaded.isEmpty());
        Map<String, FileItem> items = new HashMap<>();
        for (FileItem item : loaded) items.put(item.name, item);
        return items;
    }

    /** The camera screen's download button: every file checked and queued. */
    private ImageGridAdapter queue() {
        // A real adapter on a throwaway GridView makes queuing go through the same code as the
        // screen's button.
        ImageGridAdapter adapter = new ImageGridAdapter(RuntimeEnvironment.getApplication(), new GridView(RuntimeEnvironment.getApplication()), 100);
        for (FileItem item : loaded) item.checked = true;
        adapter.setItems(loaded);
        adapter.queueCheckedItems();
        return adapter;
    }

    private void file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(new File(folder, name).toPath(), data);
    }

    private static long sizeAfter(File f, long millis) throws InterruptedException {
        // Idles the main looper every 20 ms while waiting, so work posted to it keeps running
        // instead of piling up until the size is read.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return f.length();
    }

    private static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }
}
