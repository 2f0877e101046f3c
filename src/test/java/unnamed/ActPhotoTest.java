/*
 * Robolectric tests of the photo viewer ActPhoto, for local photos and for photos on a TrackDevice
 * camera. They cover paging and the title counter, copy and delete, the bottom button's selected
 * look, refusal to share on the camera network, and full-size downloads with progress and
 * cancellation. setUp creates the save folder given by FileItem.getSaveFolder, where photo writes
 * 8x8 JPEGs, and backs MediaStore with MediaStoreProvider. camera starts the device and waits
 * until GpUtil lists every photo with its thumbnail loaded; tearDown pauses and releases GpUtil
 * and stops whichever servers a test started.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarato.activity.Phone;
import com.quarato.bibicam.R;
import com.quarato.lgphotoview.ActPhoto;
import com.quarato.view.lxHTextBtn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MediaStoreProvider;
import standin.MessageLink;
import standin.TrackDevice;

@RunWith(RobolectricTestRunner.class)
public class ActPhotoTest {
    private Application app;
    private File dir;
    private MessageLink link;
    private TrackDevice camera;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dir = new File(FileItem.getSaveFolder());
        dir.mkdirs();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        GpUtil.getInstance().onPause();
        GpUtil.getInstance().release();
        if (link != null) link.stop();
        if (camera != null) camera.stop();
        for (CamDevice d : GpUtil.getInstance().deviceMap.values()) d.reset(); // lists are static
    }

    private String photo(String name) throws IOException {
        File f = new File(dir, name);
        Phone.jpeg(new FileOutputStream(f), 8, 8);
        return f.getPath();
    }

    /**
     * current is passed as eCurSelItem and picks the page the viewer opens on; paths become the
     * pages.
     */
    private ActPhoto open(boolean local, String current, String... paths) {
        Intent intent = new Intent(app, ActPhoto.class).putExtra("ePathListKey", paths)
                .putExtra("eCurSelItem", current).putExtra("eIsLocadFile", local).putExtra("eHasBtmBtnKey", true);
        return Robolectric.buildActivity(ActPhoto.class, intent).setup().get();
    }

    private static String title(ActPhoto photo) {
        return ((TextView) ActPhoto.getTopView(photo).findViewById(R.id.lxTopViewTitle)).getText().toString();
    }

    @Test
    public void localPhotosSwipeCopyAndDelete() throws Exception {
        String a = photo("a.jpg"), b = photo("b.jpg"), c = photo("c.jpg");
        ActPhoto photo = open(true, b, a, b, c);
        // Opening at b, the second of three paths, gives the title 2/3; setCurrentItem(2) followed
        // by an idle moves to c and the title 3/3.
        assertEquals("2/3", title(photo));
        ActPhoto.getViewPager(photo).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", title(photo));

        photo.findViewById(R.id.ActPhotoViewCopy2AlbumBtn).performClick();
        assertEquals(app.getString(R.string.lgShow_Ok), ShadowToast.getTextOfLatestToast());

        // The click goes to the view that lxHTextBtn.getMainView returns and opens a confirm
        // dialog. The file is deleted only after the dialog's commit button is clicked and the
        // looper idles.
        lxHTextBtn.getMainView((lxHTextBtn) photo.findViewById(R.id.ActPhotoBtmLBtn)).performClick();
        assertTrue(new File(c).exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.lxDialogPromptCommitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(c).exists());
        assertTrue(new File(b).exists());
        // With the last of three pages deleted, two remain and the viewer shows the last of them,
        // 2/2; the other files stay.
        assertEquals("2/2", title(photo));
    }

    @Test
    public void selectedBottomButtonShowsItsSelectedLook() throws Exception {
        String a = photo("a.jpg");
        ActPhoto photo = open(true, a, a);
        lxHTextBtn delete = photo.findViewById(R.id.ActPhotoBtmLBtn);
        delete.applySelected(true);
        TextView text = delete.findViewById(R.id.lxHTextBtn_text);
        assertEquals(AndroidUtils.getColorCompat(photo, R.color.TextColorSel), text.getCurrentTextColor());
        ImageView icon = delete.findViewById(R.id.lxHTextBtn_img);
        // getCurrent returns the state drawable in use, which after applySelected(true) must be
        // the pressed delete icon.
        assertEquals(R.mipmap.my_btn_delete_pressed, shadowOf(icon.getBackground().getCurrent()).getCreatedFromResId());
    }

    @Test
    public void shareIsRefusedWhileOnTheCameraNetwork() throws Exception {
        String a = photo("a.jpg");
        ActPhoto photo = open(true, a, a);
        // Off the camera network, the top bar's right button starts a chooser intent.
        ActPhoto.getTopView(photo).getRightButton().performClick();
        Intent sent = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());

        link = new MessageLink();
        link.start();
        // With MessageLink running and the phone on the camera's network, GpUtil connects once it
        // resumes. After isDeviceReady holds, share only shows ShowMsg_NotShare and starts
        // nothing.
        Phone.onWifi("192.168.1.20");
        GpUtil.getInstance().onResume();
        assertTrue(Phone.waitFor(5000, () -> GpUtil.getInstance().isDeviceReady()));
        ActPhoto.getTopView(photo).getRightButton().performClick();
        assertEquals(app.getString(R.string.ShowMsg_NotShare), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(photo).getNextStartedActivity());
    }

    /** The Track camera, slowed, with these photos on its card; returns their items once the thumbnails are in. */
    private FileItem[] camera(String... names) throws Exception {
        File card = new File(app.getCacheDir(), "card");
        card.mkdirs();
        for (String name : names) {
            // Each photo is an 8x8 JPEG followed by 60000 appended zero bytes, so a download lasts
            // long enough at the camera's set rate to show progress and to be cancelled midway.
            Phone.jpeg(new FileOutputStream(new File(card, name)), 8, 8);
            Files.write(new File(card, name).toPath(), new byte[60000], StandardOpenOption.APPEND);
        }
        camera = new TrackDevice(card, "dcim");
        camera.rate = 60;
        camera.start();
        Phone.onWifi("192.168.1.20");
        GpUtil gp = GpUtil.getInstance();
        gp.onResume();
        FileItem[] items = new FileItem[names.length];
        assertTrue(Phone.waitFor(15000, () -> {
            for (int i = 0; i < names.length; i++) {
                long kb = new File(card, names[i]).length() / 1024;
                // Items are looked up by a thumbnail path built from the save folder, the card
                // file's size in whole KiB and its name. For example, a file of 60600 bytes gives
                // 60600 / 1024 = 59, so the path is Thumbnail/Thumbnail_59PICT0001.JPG.
                items[i] = gp.findItem(new File(dir, "Thumbnail/Thumbnail_" + kb + names[i]).getPath());
                // thumbState 2 marks a loaded thumbnail; the check fails until every item is found
                // and loaded.
                if (items[i] == null || items[i].thumbState != 2) return false;
            }
            return true;
        }));
        return items;
    }

    @Test
    public void cameraPhotoDownloadsWithProgressAndCancelStopsIt() throws Exception {
        FileItem[] items = camera("PICT0001.JPG", "PICT0002.JPG");
        FileItem item = items[0], other = items[1];
        String first = item.thumbnailPath, second = other.thumbnailPath;
        ActPhoto photo = open(false, first, first, second);
        // Print before the original is in: the thumbnail goes to the print screen.
        photo.findViewById(R.id.ActPhotoViewPrintBtn).performClick();
        assertEquals(Arrays.asList(first), shadowOf(photo).getNextStartedActivity().getStringArrayListExtra("eImagePathKey"));
        ProgressBar bar = photo.findViewById(R.id.ActPhotoProgressBar);
        TextView original = photo.findViewById(R.id.ActPhotoSrcPercentText);
        original.performClick();
        assertTrue(item.fileState >= 0); // queued
        int[] seen = {0};
        assertTrue(Phone.waitFor(10000, () -> {
            // Records any progress strictly between 0 and 100, which shows the bar passed through
            // intermediate values; fileState 2 marks the download as complete.
            if (bar.getProgress() > 0 && bar.getProgress() < 100) seen[0] = bar.getProgress();
            return item.fileState == 2;
        }));
        assertTrue(seen[0] > 0);
        // Once the download is complete, the adapter's first page points at the full file instead
        // of the thumbnail.
        assertEquals(item.filePath, ActPhoto.getPhotoAdapter(photo).getItemPath(0));

        ActPhoto.getViewPager(photo).setCurrentItem(1);
        original.performClick();
        assertTrue(Phone.waitFor(10000, () -> other.progress > 0));
        // A second click on the same label while the download runs cancels it.
        original.performClick();
        // The download thread takes the stop at its next block (until then a block in flight may
        // still mark it running), and its partial file goes.
        assertTrue(Phone.waitFor(10000, () -> !other.stopped && !new File(other.filePath + ".tmp").exists()));
        assertFalse(new File(other.filePath).exists());
        // Besides the partial file, no final file is left, and fileState ends at -1.
        assertEquals(-1, other.fileState);
    }

    @Test
    public void cancellingTheRunningDownloadLetsTheQueuedOnesArrive() throws Exception {
        FileItem[] items = camera("PICT0001.JPG", "PICT0002.JPG", "PICT0003.JPG");
        ActPhoto photo = open(false, items[0].thumbnailPath, items[0].thumbnailPath, items[1].thumbnailPath, items[2].thumbnailPath);
        camera.rate = 20;
        // The camera page's Download with all three checked.
        ImageGridAdapter grid = new ImageGridAdapter(app, new GridView(app), 100);
        for (FileItem item : items) item.checked = true;
        grid.setItems(new ArrayList<>(Arrays.asList(items)));
        grid.queueCheckedItems();
        int[] running = {-1};
        assertTrue(Phone.waitFor(10000, () -> {
            // The running download is the item in state 1 with some progress. The pager moves to
            // that item so the label click cancels it and not a queued one.
            for (int i = 0; i < 3; i++) if (items[i].fileState == 1 && items[i].progress > 0) running[0] = i;
            return running[0] >= 0;
        }));
        ActPhoto.getViewPager(photo).setCurrentItem(running[0]);
        photo.findViewById(R.id.ActPhotoSrcPercentText).performClick();
        FileItem cancelled = items[running[0]];
        for (FileItem item : items) {
            if (item == cancelled) continue;
            assertTrue(Phone.waitFor(20000, () -> item.fileState == 2));
            // Each item that was not cancelled must arrive byte for byte equal to its file on the
            // card, padding included.
            assertArrayEquals(Files.readAllBytes(new File(app.getCacheDir(), "card/" + item.name).toPath()), Files.readAllBytes(new File(item.filePath).toPath()));
        }
        // The cancelled item leaves neither its final file nor its .tmp file behind.
        assertFalse(new File(cancelled.filePath).exists() || new File(cancelled.filePath + ".tmp").exists());
    }
}
