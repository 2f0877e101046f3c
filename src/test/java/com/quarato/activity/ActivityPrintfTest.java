/*
 * Robolectric tests drive the print preview screen and the print tab, checking what reaches a
 * printer through MessageLink. Each preview test builds ActivityPrintf from an intent carrying an
 * image type, a name list and a path list, waits until the preview's print button is enabled, taps
 * it and inspects the messages MessageLink collected. A print that should reach the printer needs
 * connectPrinter first: it starts the link, reports Wi-Fi and resumes GpUtil until a ready printer
 * is attached. tearDown pauses and releases the GpUtil singleton and stops the link, so no
 * connection carries into the next test.
 */
package com.quarato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelrevex.comm.TCPMessage;
import com.quarato.bibicam.R;
import com.quarato.frgm.FrgmPrint;
import com.quarato.view.lxHTextBtn;
import com.quarato.view.lxPrintfView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.MessageLink;
import unnamed.CameraMode;
import unnamed.GpUtil;

@RunWith(RobolectricTestRunner.class)
public class ActivityPrintfTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until connectPrinter runs; the print-tab test never sets it, which is why
     * tearDown checks for null.
     */
    private MessageLink printer;

    @After
    public void tearDown() {
        // GpUtil is a process-wide singleton, so it is paused and released after every test,
        // whether or not the test resumed it.
        GpUtil.getInstance().onPause();
        GpUtil.getInstance().release();
        if (printer != null) printer.stop();
    }

    /** A PNG whose top half is one colour and bottom half another. */
    private String photo(String name, int w, int h, int top, int bottom) throws Exception {
        // Files go in the app's cache dir, so reusing a name within one test overwrites the
        // earlier picture.
        File f = new File(app.getCacheDir(), name);
        int[] pixels = new int[w * h];
        // The split uses integer division of the pixel count: for 40x80 that is 3200 / 2 = 1600
        // pixels, the first 40 rows in the top colour and the last 40 in the bottom one.
        Arrays.fill(pixels, 0, w * h / 2, top);
        Arrays.fill(pixels, w * h / 2, w * h, bottom);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * The name list always holds one element, which may be null; the paths come from the varargs.
     * The test fails here if the print button is not enabled within 5 s.
     */
    private ActivityPrintf preview(int type, String name, String... paths) throws Exception {
        Intent intent = new Intent(app, ActivityPrintf.class).putExtra("eImageTypeKey", type)
                .putStringArrayListExtra("eImageNameKey", new ArrayList<>(Arrays.asList(name)))
                .putStringArrayListExtra("eImagePathKey", new ArrayList<>(Arrays.asList(paths)));
        ActivityPrintf printf = Robolectric.buildActivity(ActivityPrintf.class, intent).setup().get();
        assertTrue(Phone.waitFor(5000, () -> printButton(printf).isEnabled()));
        return printf;
    }

    private static Button printButton(ActivityPrintf printf) {
        // The right button of the preview's top view is the one that prints.
        return lxPrintfView.getTopView(printf.printfView).getRightButton();
    }

    private void connectPrinter() throws Exception {
        printer = new MessageLink();
        printer.start();
        // Wi-Fi is reported before GpUtil resumes, and the wait below fails the test unless the
        // printer is both attached and ready within 5 s.
        Phone.onWifi("192.168.1.20");
        GpUtil.getInstance().onResume();
        assertTrue(Phone.waitFor(5000, () -> GpUtil.getInstance().isPrinterAttached() && GpUtil.getInstance().isDeviceReady()));
    }

    @Test
    public void phonePhotosPrintInTurnUntilThePrinterRefuses() throws Exception {
        connectPrinter();
        // Type 1 with no name sends local photos: an all-black wide one and a red-over-blue tall
        // one.
        ActivityPrintf printf = preview(1, null, photo("wide.png", 80, 40, Color.BLACK, Color.BLACK), photo("tall.png", 40, 80, Color.RED, Color.BLUE));
        printButton(printf).performClick();
        // Each photo yields two messages, a header and its pixel data, so two photos give four;
        // the upgradeView must also be hidden again.
        assertTrue(Phone.waitFor(5000, () -> printer.received.size() == 4 && printf.upgradeView.getVisibility() == View.GONE));
        // i takes 0 and 2, pairing each header at i with its pixel message at i + 1.
        for (int i = 0; i < 4; i += 2) {
            TCPMessage header = printer.received.get(i), pixels = printer.received.get(i + 1);
            assertEquals(28, header.getMessageId());
            assertEquals((byte) 0xF2, header.getContent()[0]);
            // The header's int at offset 2 must be 384, and the pixel byte count must equal 384
            // times the int at offset 6 and also the int at offset 10; if offset 6 held 100, both
            // would be 38400.
            ByteBuffer dims = ByteBuffer.wrap(header.getContent());
            assertEquals(384, dims.getInt(2));
            assertEquals(-1, pixels.getMessageId());
            assertEquals(384 * dims.getInt(6), pixels.getContent().length);
            assertEquals(dims.getInt(10), pixels.getContent().length);
            // Bytes are read unsigned through & 0xFF before the range check, so a byte of 0xEB
            // counts as 235, not -21.
            for (byte gray : pixels.getContent()) {
                assertTrue((gray & 0xFF) >= 16 && (gray & 0xFF) <= 235);
            }
        }
        // Index 3 is the pixel message of the tall photo: its first byte comes from the red top
        // rows and its last from the blue bottom rows.
        byte[] redOverBlue = printer.received.get(3).getContent();
        assertEquals(82, redOverBlue[0] & 0xFF);
        assertEquals(41, redOverBlue[redOverBlue.length - 1] & 0xFF);

        printer.printStatus = 2;
        // Clearing the list makes the count below cover only the second print.
        printer.received.clear();
        printButton(printf).performClick();
        assertTrue(Phone.waitFor(5000, () -> app.getString(R.string.PrintfNoPaper).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, printf.upgradeView.getVisibility());
        // With printStatus set to 2, only two messages arrive before the no-paper toast ends the
        // run.
        assertEquals(2, printer.received.size());
    }

    @Test
    public void cameraFilePrintsByNameOnlyWithAPrinter() throws Exception {
        ActivityPrintf printf = preview(0, "PICT0001.JPG", photo("thumb.png", 40, 40, Color.BLACK, Color.BLACK));
        printButton(printf).performClick();
        // No printer is connected yet, so the click shows the disconnected toast at once and the
        // check needs no wait.
        assertEquals(app.getString(R.string.ShowMsg_DisCnt), ShadowToast.getTextOfLatestToast());

        connectPrinter();
        printButton(printf).performClick();
        // A camera file is printed by name, so a single message arrives instead of header and
        // pixel pairs.
        assertTrue(Phone.waitFor(5000, () -> printer.received.size() == 1));
        byte[] command = printer.received.get(0).getContent();
        assertEquals(28, printer.received.get(0).getMessageId());
        assertEquals((byte) 0xF1, command[0]);
        // The name is read from offset 14, with its length taken from the byte at index 1: 12
        // bytes for this name.
        assertEquals("PICT0001.JPG", new String(command, 14, command[1]));
    }

    @Test
    public void cameraFileWhoseNameTakesMoreThan16BytesIsNotSent() throws Exception {
        connectPrinter();
        // In UTF-8 each of the six CJK characters takes 3 bytes, so 18 + 6 for "01.JPG" gives 24
        // bytes, over the 16 the name may take.
        ActivityPrintf printf = preview(0, "夏日海边相片01.JPG", photo("thumb.png", 40, 40, Color.BLACK, Color.BLACK));
        printButton(printf).performClick();
        // waitFor returns false when 500 ms pass with nothing received, which is what the test
        // requires.
        assertFalse(Phone.waitFor(500, () -> !printer.received.isEmpty()));
    }

    @Test
    public void printTabPrintsAPictureFromTheCameraOrTheAlbum() throws Exception {
        Phone.onWifi("192.168.1.20");
        // With storage and camera permission granted, the tab's buttons go straight to their
        // camera and album intents.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Page 2 is shown first, then the fragment is looked up by CameraMode.Print.
        ActivityMain.getViewPager(main).setCurrentItem(2);
        FrgmPrint print = (FrgmPrint) ActivityMain.getPagerAdapter(main).findPage(CameraMode.Print);

        // The camera gets a FileProvider address to write its photo to.
        tap(print, R.id.FrgmPrintBtmRBtn);
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A 60x40 JPEG is written through the content resolver to the URI carried in the capture
        // intent, standing in for the camera's output.
        Phone.jpeg(app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 60, 40);
        String taken = previewThenPrint(main, print, capture, null);
        assertTrue(taken.contains("/Captur/Pic") && new File(taken).length() > 0);
        // Polls until this process no longer has the taken file open.
        assertTrue(Phone.waitFor(5000, () -> !isOpen(taken)));

        File picked = new File(app.getExternalFilesDir(null), "picked.jpg");
        Phone.jpeg(new FileOutputStream(picked), 40, 60);
        tap(print, R.id.FrgmPrintBtmLBtn);
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        // The album result returns this FileProvider URI, and the preview then receives a copy
        // under /Captur/Album.jpg, not the picked file's own path.
        Uri uri = FileProvider.getUriForFile(app, "com.quarato.bibicam.fileprovider", picked);
        assertTrue(previewThenPrint(main, print, album, new Intent().setData(uri)).endsWith("/Captur/Album.jpg"));

        // A camera that leaves its file empty: the picture cannot be opened.
        tap(print, R.id.FrgmPrintBtmRBtn);
        Intent empty = shadowOf(main).getNextStartedActivityForResult().intent;
        // Opening and closing the stream at once leaves a file with no bytes.
        app.getContentResolver().openOutputStream(empty.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).close();
        shadowOf(main).receiveResult(empty, Activity.RESULT_OK, null);
        assertTrue(Phone.waitFor(5000, () -> app.getString(R.string.ShowMsg_OpenFail).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Whether this process still holds the file open (Linux's /proc). */
    private static boolean isOpen(String path) {
        // Each entry in /proc/self/fd is a link to a file this process has open; comparing with
        // the real path means a path through a symlink still matches.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(Paths.get(path).toRealPath())) return true;
            } catch (IOException gone) {
                // closed since the listing
            }
        }
        return false;
    }

    private static void tap(FrgmPrint print, int button) {
        // 600 ms of main-looper time passes before each tap, which is more than the 500 ms window.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the buttons take a tap every 500 ms
        // The click goes to the button's main view, not the lxHTextBtn wrapper.
        lxHTextBtn.getMainView((lxHTextBtn) print.getView().findViewById(button)).performClick();
    }

    /** Returns the picture, shows it on the page, prints it: the path the preview screen gets. */
    private String previewThenPrint(ActivityMain main, FrgmPrint print, Intent request, Intent data) throws Exception {
        // The drawable is captured before the result is delivered, and the wait passes once the
        // page shows a different drawable object. The S button must then start ActivityPrintf with
        // type 1, and the first path it receives is returned.
        ImageView page = FrgmPrint.getBgView(print);
        Drawable before = page.getDrawable();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, data);
        assertTrue(Phone.waitFor(5000, () -> page.getDrawable() != before));
        tap(print, R.id.FrgmPrintBtmSBtn);
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityPrintf.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("eImageTypeKey", -1));
        return preview.getStringArrayListExtra("eImagePathKey").get(0);
    }
}
