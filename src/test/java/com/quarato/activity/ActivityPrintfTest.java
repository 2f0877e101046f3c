package com.quarato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import com.pelrevex.comm.TCPMessage;
import com.quarato.bibicam.R;
import com.quarato.view.lxPrintfView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.MessageLink;
import unnamed.GpUtil;

@RunWith(RobolectricTestRunner.class)
public class ActivityPrintfTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MessageLink printer;

    @After
    public void tearDown() {
        GpUtil.getInstance().onPause();
        GpUtil.getInstance().release();
        if (printer != null) printer.stop();
    }

    private String photo(String name, int w, int h) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    private ActivityPrintf preview(int type, String name, String... paths) throws Exception {
        Intent intent = new Intent(app, ActivityPrintf.class).putExtra("eImageTypeKey", type)
                .putStringArrayListExtra("eImageNameKey", new ArrayList<>(Arrays.asList(name)))
                .putStringArrayListExtra("eImagePathKey", new ArrayList<>(Arrays.asList(paths)));
        ActivityPrintf printf = Robolectric.buildActivity(ActivityPrintf.class, intent).setup().get();
        assertTrue(Phone.waitFor(3000, () -> printButton(printf).isEnabled()));
        return printf;
    }

    private static Button printButton(ActivityPrintf printf) {
        return lxPrintfView.getTopView(printf.printfView).getRightButton();
    }

    private void connectPrinter() throws Exception {
        printer = new MessageLink();
        printer.start();
        Phone.onWifi("192.168.1.20");
        GpUtil.getInstance().onResume();
        assertTrue(Phone.waitFor(5000, () -> GpUtil.getInstance().isPrinterAttached() && GpUtil.getInstance().isDeviceReady()));
    }

    @Test
    public void phonePhotosPrintInTurnUntilThePrinterRefuses() throws Exception {
        connectPrinter();
        ActivityPrintf printf = preview(1, null, photo("wide.jpg", 80, 40), photo("tall.jpg", 40, 80));
        printButton(printf).performClick();
        assertTrue(Phone.waitFor(5000, () -> printer.received.size() == 4 && printf.upgradeView.getVisibility() == View.GONE));
        for (int i = 0; i < 4; i += 2) {
            TCPMessage header = printer.received.get(i), pixels = printer.received.get(i + 1);
            assertEquals(28, header.getMessageId());
            assertEquals((byte) 0xF2, header.getContent()[0]);
            ByteBuffer dims = ByteBuffer.wrap(header.getContent());
            assertEquals(384, dims.getInt(2));
            assertEquals(-1, pixels.getMessageId());
            assertEquals(384 * dims.getInt(6), pixels.getContent().length);
            assertEquals(dims.getInt(10), pixels.getContent().length);
            for (byte gray : pixels.getContent()) {
                assertTrue((gray & 0xFF) >= 16 && (gray & 0xFF) <= 235);
            }
        }

        printer.printStatus = 2;
        printer.received.clear();
        printButton(printf).performClick();
        assertTrue(Phone.waitFor(5000, () -> app.getString(R.string.PrintfNoPaper).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, printf.upgradeView.getVisibility());
        assertEquals(2, printer.received.size());
    }

    @Test
    public void cameraFilePrintsByNameOnlyWithAPrinter() throws Exception {
        ActivityPrintf printf = preview(0, "PICT0001.JPG", photo("thumb.jpg", 40, 40));
        printButton(printf).performClick();
        assertEquals(app.getString(R.string.ShowMsg_DisCnt), ShadowToast.getTextOfLatestToast());

        connectPrinter();
        printButton(printf).performClick();
        assertTrue(Phone.waitFor(5000, () -> printer.received.size() == 1));
        byte[] command = printer.received.get(0).getContent();
        assertEquals(28, printer.received.get(0).getMessageId());
        assertEquals((byte) 0xF1, command[0]);
        assertEquals("PICT0001.JPG", new String(command, 14, command[1]));
    }
}
