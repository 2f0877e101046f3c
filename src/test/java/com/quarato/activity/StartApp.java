/*
 * Drives the app from its launcher intent the way the system would, against a device served from a
 * folder, and writes a numbered PNG of each screen it reaches. run starts the chosen device
 * server, puts the phone on that device's network and registers a media store provider. It then
 * loops: it pumps the main looper, starts each activity the app asks for through launch, answers
 * permission requests as granted, and uses filesShown to decide when the file grid is settled
 * enough for shot. run and shot share the out folder and the shots counter.
 */
package com.quarato.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import standin.MediaStoreProvider;
import standin.TrackDevice;
import standin.WifiDisk;
import unnamed.FileItem;

/**
 * Not a test (the default test run leaves it out): starts the app as Android would, on a phone
 * whose Wi-Fi is a device stand-in's, and saves a PNG of each screen it shows. Run:
 * mvn -q test -Dtest=StartApp -Dstart.device=track|tracknew|disk|gpcam -Dstart.files=FOLDER [-Dstart.out=OUTFOLDER]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    static final List<String> KINDS = Arrays.asList("track", "tracknew", "disk", "gpcam");
    /**
     * Indexed in step with KINDS, so each device kind gets the phone address on its own network.
     */
    static final String[] PHONE = {"192.168.1.20", "192.168.4.20", "192.168.0.10", "192.168.100.20"};
    final Application app = RuntimeEnvironment.getApplication();
    File out;
    /**
     * Running count of screenshots; it prefixes each PNG name so the files sort in the order they
     * were taken.
     */
    int shots;

    @Test
    public void run() throws Exception {
        String kind = System.getProperty("start.device", "track");
        File files = new File(System.getProperty("start.files", "")).getAbsoluteFile();
        out = new File(System.getProperty("start.out", "target/start-" + kind)).getAbsoluteFile();
        // Bad arguments print the accepted values and return without failing.
        if (!KINDS.contains(kind) || !files.isDirectory()) {
            System.out.println("start.device is one of " + KINDS + "; start.files names an existing folder: " + files);
            return;
        }
        out.mkdirs();
        System.out.println("Device " + kind + " serving " + files + "; screenshots in " + out);
        TrackDevice track = null;
        WifiDisk disk = null;
        // Both track kinds serve the folder from a TrackDevice and disk serves it from a WifiDisk;
        // gpcam starts nothing here and only passes the folder on through the gpcam.card system
        // property.
        if (kind.startsWith("track")) (track = new TrackDevice(files, "both")).start();
        else if (kind.equals("disk")) (disk = new WifiDisk(files)).start();
        else System.setProperty("gpcam.card", files.getPath());
        Phone.onWifi(PHONE[KINDS.indexOf(kind)]);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        // The launcher's part: the manifest's MAIN/LAUNCHER activity, then whatever the app asks to start.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> screen = launch(intent, null);
        shot(screen.get(), "the splash");
        PermissionsRequest asked = null;
        // listed stays 0 until the grid first shows a file and then holds that moment. end limits
        // only the wait for that first file; once files appear, the 10 s thumbnail limit takes
        // over.
        for (long listed = 0, end = System.currentTimeMillis() + 60000; ; ) {
            // Pumps the main looper for about 50 ms each round, because the condition never holds.
            Phone.waitFor(50, () -> false);
            if ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                // The permission dialog is handled below; any other screen outside the app is not on this host.
                if (app.getPackageManager().resolveActivity(intent, 0) == null) {
                    if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) System.out.println("Not on this host: " + intent);
                    // An intent that nothing resolves would make launch fail on a null
                    // activityInfo, so it is skipped.
                    continue;
                }
                screen = launch(intent, screen);
                shot(screen.get(), "the main screen as it opens, before the device's files");
            }
            PermissionsRequest req = shadowOf(screen.get()).getLastRequestedPermission();
            // Comparing with the last request answered keeps one request from being granted again
            // on every round.
            if (req != null && req != asked) {
                // The user taps Allow on the permission dialog.
                asked = req;
                shadowOf(app).grantPermissions(req.requestedPermissions);
                // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so
                // every permission reads as granted.
                int[] granted = new int[req.requestedPermissions.length];
                // The activity is paused around the callback, as it is while the system dialog
                // covers it.
                screen.pause();
                screen.get().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
                screen.resume();
                System.out.println("Granted " + Arrays.toString(req.requestedPermissions));
            }
            // The files show; their thumbnails get up to 10 s more to settle.
            int[] n = new int[2];
            filesShown(screen.get().getWindow().getDecorView(), n);
            if (n[0] > 0 && listed == 0) listed = System.currentTimeMillis();
            // Captures the screen when no thumbnail is still due, or 10 s after the files first
            // showed, whichever comes first. For example, files first seen at t=2 s with
            // thumbnails that never finish are captured at t=12 s.
            if (listed > 0 && (n[1] == 0 || System.currentTimeMillis() > listed + 10000)) {
                shot(screen.get(), "the main screen with the device's " + n[0] + " files" + (n[1] > 0 ? ", " + n[1] + " thumbnails still loading" : ""));
                break;
            }
            // Applies only while no file has shown; after 60 s without one, the current screen is
            // captured instead.
            if (listed == 0 && System.currentTimeMillis() > end) {
                shot(screen.get(), "the last screen: the device's files did not show within 60 s");
                break;
            }
        }
        screen.pause().stop().destroy();
        if (track != null) track.stop();
        if (disk != null) disk.close();
    }

    /** Starts the activity the intent resolves to, as Android does; the one it replaces pauses, then stops, and goes if finishing. */
    ActivityController<? extends Activity> launch(Intent intent, ActivityController<? extends Activity> from) throws Exception {
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // The old screen pauses before the new one is set up and stops after it, following the
        // system's lifecycle order; it is destroyed only if it called finish. The class is loaded
        // by the resolved name, so it must be on the test classpath.
        if (from != null) from.pause();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        if (from != null && from.stop().get().isFinishing()) from.destroy();
        return next;
    }

    /** Counts the files in the grid on screen into n[0], those whose thumbnail is still due into n[1]. */
    static void filesShown(View v, int[] n) {
        // Only grids that are actually visible count, so a grid on a hidden page adds nothing. The
        // search still recurses into a counted grid's children.
        if (v instanceof GridView && v.getGlobalVisibleRect(new Rect())) {
            GridView grid = (GridView) v;
            for (int i = 0; i < grid.getCount(); i++, n[0]++) {
                Object item = grid.getItemAtPosition(i);
                // thumbState 0 and 1 count as still due. Items that are not FileItem count as
                // files but never as loading.
                if (item instanceof FileItem && (((FileItem) item).thumbState == 0 || ((FileItem) item).thumbState == 1)) n[1]++;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) filesShown(((ViewGroup) v).getChildAt(i), n);
    }

    void shot(Activity activity, String what) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, which is set by the Config qualifiers:
        // 360x640 dp at xhdpi density.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Names run 1-Name.png, 2-Name.png and so on, using the activity's simple class name.
        File f = new File(out, ++shots + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream o = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println(f.getName() + ": " + what);
    }
}
