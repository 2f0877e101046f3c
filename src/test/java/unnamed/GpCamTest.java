/*
 * Drives the GP camera controller through GpUtil against a card folder named by the gpcam.card
 * system property. setUp joins the camera's subnet, waits until the camera holds the test listener
 * and writes two small JPEGs to the card. Each test then connects and waits for the list and both
 * thumbnails before queuing downloads or swapping the card folder. tearDown pauses and releases
 * GpUtil and waits for connectState -1 before resetting the controller, because the controller and
 * its static fileList outlive each test.
 */
package unnamed;

import static com.quarato.activity.Phone.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarato.activity.Phone;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GP camera (phone on 192.168.100.x): the card is a folder served by the CamWrapper stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GpCamTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final GpUtil gp = GpUtil.getInstance();
    /**
     * The controller is taken from the singleton's map, so the same instance serves every test and
     * has to be reset between them.
     */
    final GpCamController cam = (GpCamController) gp.deviceMap.get(6596800);
    /**
     * Callbacks arrive from the controller's threads while the test polls, so the lists are
     * copy-on-write and the fields volatile.
     */
    final List<Integer> errors = new CopyOnWriteArrayList<>();
    volatile List<FileItem> items;
    volatile FileItem cancelOnProgress;
    File card;

    final DeviceListener listener = new DeviceListener() {
        public void onError(CamDevice d, int code) { errors.add(code); }
        public void onStatusChanged(CamDevice d, int state) { }
        public void onConnectionChanged(CamDevice d, int state) { }
        public void onItemUpdated(CamDevice d, FileItem item) { }
        public void onItemsLoaded(CamDevice d, List<FileItem> list) { items = list; }
        public void onItemDownloaded(CamDevice d, FileItem item) {
            // Cancels only the chosen item, and only once its download is running with some
            // progress written, so the abort lands mid-transfer rather than before the request.
            if (item == cancelOnProgress && item.fileState == 1 && item.progress > 0) {
                // what the cancel button does (FrgmCam.stopDownload)
                item.stopped = true;
                item.fileState = -1;
                item.progress = 0;
                FileUtils.deleteFile(item.filePath);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        card = tmp.newFolder("card");
        // The controller reads the card folder from this property when it starts; the second test
        // relies on this by changing the property before calling startDevice.
        System.setProperty("gpcam.card", card.getPath());
        cam.reset();
        Phone.onWifi("192.168.100.20");
        gp.setDeviceListener(listener);
        await(() -> cam.printListener == listener);   // the monitor picked the camera
        Phone.jpeg(new FileOutputStream(new File(card, "a.jpg")), 64, 48);
        Phone.jpeg(new FileOutputStream(new File(card, "c.jpg")), 64, 48);
    }

    @After
    public void tearDown() throws Exception {
        gp.onPause();
        gp.release();
        await(() -> cam.connectState == -1);
        // Gives any work still finishing after the disconnect time to end before reset clears the
        // controller.
        Thread.sleep(50);
        cam.reset();
        System.clearProperty("gpcam.card");
    }

    @Test
    public void queuedFileDownloadsWholeAndCancelledOneIsAbortedAndDeleted() throws Exception {
        connect();
        for (FileItem item : items) assertTrue(new File(item.thumbnailPath).length() > 0);
        FileItem a = items.get(0), c = items.get(1);
        a.fileState = 0;
        await(() -> a.fileState == 2);
        // The saved file must equal the card's bytes exactly, not merely exist.
        assertArrayEquals(Files.readAllBytes(new File(card, "a.jpg").toPath()), Files.readAllBytes(new File(a.filePath).toPath()));

        cancelOnProgress = c;
        c.fileState = 0;
        await(() -> errors.contains(10));   // the camera's answer to the abort
        assertEquals(-1, c.fileState);
        // Cancelling deletes the partial file, so no name containing c.jpg may remain in the save
        // folder.
        assertEquals(0, new File(FileItem.getSaveFolder()).list((dir, name) -> name.contains("c.jpg")).length);
    }

    @Test
    public void missingOrEmptyCardReportsNoStorageEachTime() throws Exception {
        connect();
        System.setProperty("gpcam.card", new File(card, "none").getPath());
        gp.startDevice();
        await(() -> errors.contains(7));
        assertTrue(GpCamController.fileList.isEmpty());

        // Restoring the folder and restarting refills the static list with both files before the
        // card is emptied, so the second error 7 can only come from the empty card, not from
        // leftover state.
        System.setProperty("gpcam.card", card.getPath());
        gp.startDevice();
        await(() -> GpCamController.fileList.size() == 2);
        errors.clear();
        for (File f : card.listFiles()) f.delete();
        gp.startDevice();
        await(() -> errors.contains(7));
        assertTrue(GpCamController.fileList.isEmpty());
    }

    /** Connects as the app does and waits for the list and its thumbnails. */
    void connect() throws Exception {
        gp.onResume();
        await(() -> items != null && items.size() == 2 && items.get(0).thumbState == 2 && items.get(1).thumbState == 2);
    }
}
