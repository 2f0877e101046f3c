/*
 * Robolectric tests that drive ActivityMain and ActivityPrivacy as a user would: tapping visible
 * text, clicking views, pressing back, then reading toasts, started intents, files and
 * preferences. Helpers at the bottom find views by their shown text, tap the nearest clickable
 * ancestor and idle the main looper so posted work runs before each assertion. Every test opens a
 * fresh activity through open; tearDown destroys it, pauses and releases the shared GpUtil and
 * clears the card property, so no device state leaks into the next test. Network tests fake the
 * Wi-Fi address through Phone and wait for background work with Phone.await.
 */
package com.quarato.activity;

import static com.quarato.activity.Phone.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarato.bibicam.R;
import com.quarato.frgm.FrgmAlbum;
import com.quarato.frgm.FrgmBase;
import com.quarato.frgm.FrgmPagerAdp;
import com.quarato.lgphotoview.ActPhoto;
import com.quarato.view.lxBtn;
import com.quarato.view.lxPromitView;
import com.quarato.view.lxVTextBtn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MediaStoreProvider;
import unnamed.CameraMode;
import unnamed.FileItem;
import unnamed.GpUtil;
import unnamed.PreferencesUtils;
import unnamed.DeviceListener;

/** The main screen and the privacy page, driven through their own views. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * GpUtil is a process-wide singleton, which is why tearDown pauses and releases it after each
     * test.
     */
    final GpUtil gp = GpUtil.getInstance();
    /**
     * A new folder per test, deleted by JUnit afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    ActivityController<ActivityMain> ctl;
    ActivityMain main;

    @After
    public void tearDown() {
        // ctl is assigned only by open, so every test must call open before it ends.
        ctl.pause().stop().destroy();
        gp.onPause();
        gp.release();
        // Unset so the next test does not inherit this test's card folder.
        System.clearProperty("gpcam.card");
    }

    @Test
    public void consentDisagreeOnlyHidesAgreeIsKept() {
        grantStorage();   // else the storage prompt takes the prompt view on the restarts
        open();
        lxPromitView prompt = main.findViewById(R.id.MainActlxPromitView);
        // Disagree hides the prompt but stores nothing, so the next start asks again.
        tap(prompt, R.string.privacyDisagree);
        assertEquals(View.GONE, prompt.getVisibility());
        assertFalse(prefs().contains("PrivacyKey2"));

        restart();
        prompt = main.findViewById(R.id.MainActlxPromitView);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        tap(prompt, R.string.privacyAgree);
        assertEquals(View.GONE, prompt.getVisibility());
        assertTrue(prefs().getBoolean("PrivacyKey2", false));
        // A stored agreement keeps the prompt hidden on every later start.
        restart();
        assertEquals(View.GONE, main.findViewById(R.id.MainActlxPromitView).getVisibility());
    }

    @Test
    public void privacyLinksOpenTheirTabAndTabsSwitchPages() throws Exception {
        open();
        TextView tip = ((lxPromitView) main.findViewById(R.id.MainActlxPromitView)).getTipV();
        // Tapping the policy link inside the prompt text must start the privacy screen with
        // IsTemsKey false; the true default makes a missing extra fail.
        span(tip, R.string.privacyPolicyTxt).onClick(tip);
        assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra("IsTemsKey", true));
        // The main screen's own privacy text opens the same page as the link.
        main.findViewById(R.id.MainActPrivacyText).performClick();
        assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra("IsTemsKey", true));
        span(tip, R.string.privacyTermsServicesTxt).onClick(tip);
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertTrue(terms.getBooleanExtra("IsTemsKey", false));

        // The terms intent is handed to a real ActivityPrivacy, which must open on the terms asset
        // with that tab selected.
        ActivityPrivacy privacy = Robolectric.buildActivity(ActivityPrivacy.class, terms).setup().get();
        View root = privacy.getWindow().getDecorView();
        WebView web = privacy.findViewById(R.id.ActPrivacyWebView);
        assertPage(web, "Terms_en.txt");
        assertTrue(find(root, app.getString(R.string.ActPtf_condit), lxBtn.class).getSel());
        lxBtn privacyTab = find(root, app.getString(R.string.ActPtf_privacy), lxBtn.class);
        // Switching tabs reloads the WebView with the privacy asset and moves the selection.
        privacyTab.performClick();
        assertPage(web, "Privacy_en.html");
        assertTrue(privacyTab.getSel());
        // The top bar's left button closes the screen.
        privacy.findViewById(R.id.lxTopViewLeft).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void languageChoiceRetitlesBarAndSurvivesRestart() {
        open();
        View bar = main.findViewById(R.id.MainActSbarView);
        assertNotNull(find(bar, "Camera"));
        ViewGroup menu = main.findViewById(R.id.MainActLangView);
        // Opens the menu by its current label; the list is the menu's third child, and row 4 is
        // the language the bar is then checked in.
        find(menu, "English").performClick();
        ((ListView) menu.getChildAt(2)).performItemClick(null, 4, 4);
        assertNotNull(find(bar, "Kamera"));
        assertNotNull(find(bar, "Heruntergeladen"));

        // The choice is persisted: after a restart the bar and the menu label stay in that
        // language.
        restart();
        bar = main.findViewById(R.id.MainActSbarView);
        assertNotNull(find(bar, "Kamera"));
        assertNotNull(find(main.findViewById(R.id.MainActLangView), "Deutsch"));
    }

    @Test
    public void languageMenuTakesParentWideParams() {
        open();
        View menu = main.findViewById(R.id.MainActLangView);
        FrameLayout.LayoutParams wide = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.setLayoutParams(wide);
        assertSame(wide, menu.getLayoutParams());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: layout
        // Equal width shows the new params were used in layout, not only stored.
        assertEquals(((View) menu.getParent()).getWidth(), menu.getWidth());
    }

    @Test
    public void printerNetworkAddsPrintTabAndItLeavesOffIt() throws Exception {
        // An address on the printer's network must add a third page and its Print tab.
        Phone.onWifi("192.168.1.20");
        open();
        View bar = main.findViewById(R.id.MainActSbarView);
        assertNotNull(find(bar, "Print"));
        assertEquals(3, ActivityMain.getPagerAdapter(main).getCount());
        // Leaving that network removes the tab; the change arrives asynchronously, hence the wait.
        Phone.onWifi("192.168.0.20");
        await(() -> find(bar, "Print") == null);
        assertEquals(2, ActivityMain.getPagerAdapter(main).getCount());
    }

    @Test
    public void cameraListsCardDownloadsCheckedFileRefusesShareAndReportsMissingCard() throws Exception {
        // The folder reaches the app through the gpcam.card property and holds one 64x48 JPEG.
        File card = tmp.newFolder("card");
        Phone.jpeg(new FileOutputStream(new File(card, "c.jpg")), 64, 48);
        System.setProperty("gpcam.card", card.getPath());
        grantStorage();
        // Waits until the device is picked, so the camera page can list the card once the activity
        // opens.
        join("192.168.100.20");
        open();
        FrgmBase cam = ActivityMain.getPagerAdapter(main).findPage(CameraMode.CamFiles);
        // The listing runs in the background, so the test waits for the single file.
        await(() -> cam.getCount() == 1);

        // Select, check the file, Download: it lands in the save folder.
        main.findViewById(R.id.MainActSelBtn).performClick();
        shadowOf((GridView) cam.getView().findViewById(R.id.FrgmAlbumGridView)).performItemClick(0);
        tap(cam.getView(), R.string.BotmView_DownloadBtn);
        // filePath is where the download is saved; equal length with the source means it
        // completed.
        File saved = new File(((FileItem) cam.getAdapter().getItem(0)).filePath);
        await(() -> saved.length() == new File(card, "c.jpg").length());

        // Sharing it is refused while the camera is connected.
        editDownloads();
        shadowOf(grid()).performItemClick(0);
        tap(page().getView(), R.string.BotmView_ShareBtn);
        assertEquals(app.getString(R.string.ShowMsg_NotShare), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Refresh with the card gone: the camera reports it and its list empties.
        System.setProperty("gpcam.card", new File(card, "none").getPath());
        main.findViewById(R.id.MainActRefreshBtn).performClick();
        // Refresh works asynchronously, so the test waits for the no-storage toast before checking
        // the emptied list.
        await(() -> app.getString(R.string.Error_NoStorage).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cam.getCount());
        assertNotNull(find(cam.getView(), app.getString(R.string.Error_NoStorage)));
    }

    @Test
    public void checkedPhotosAreSharedOffTheCameraNetwork() throws Exception {
        // A content provider under the MediaStore authority lets the shared URIs be opened and
        // read back.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Files.write(savedFile("a.jpg").toPath(), "photo a".getBytes());
        Files.write(savedFile("b.jpg").toPath(), "photo b".getBytes());
        Files.write(savedFile("c.mp4").toPath(), "video c".getBytes());
        grantStorage();
        open();
        editDownloads();
        // All three files are checked: two photos and one video.
        for (int i = 0; i < 3; i++) shadowOf(grid()).performItemClick(i);
        tap(page().getView(), R.string.BotmView_ShareBtn);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        List<String> shared = new ArrayList<>();
        // The first chooser carries only the photos, as a list of streams; the video comes in a
        // second chooser.
        for (Uri uri : sent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                shared.add(new String(in.readAllBytes()));
            }
        }
        // Sorted so the check does not depend on the order of the streams.
        Collections.sort(shared);
        assertEquals(Arrays.asList("photo a", "photo b"), shared);
        // Each chooser's result moves the queue on: the recording next, then edit mode ends.
        shadowOf(main).receiveResult(chooser, 0, null);
        chooser = shadowOf(main).getNextStartedActivity();
        sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        try (InputStream in = app.getContentResolver().openInputStream(sent.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals("video c", new String(in.readAllBytes()));
        }
        // Edit mode stays on while the video share is pending and ends with its result.
        assertTrue(page().isEditMode());
        shadowOf(main).receiveResult(chooser, 0, null);
        assertFalse(page().isEditMode());
    }

    @Test
    public void deleteRemovesCheckedFilesOnlyAfterConfirmSelectAllTakesTheRest() throws Exception {
        File a = savedFile("a.jpg"), b = savedFile("b.jpg"), c = savedFile("c.jpg");
        grantStorage();
        open();
        editDownloads();
        // Edit mode locks the bar: a tap on Camera does not leave the page.
        tap(main.findViewById(R.id.MainActSbarView), R.string.AlbumPhoto);
        // Index 1 is the downloaded page, so the tap on Camera was ignored.
        assertEquals(1, ActivityMain.getViewPager(main).getCurrentItem());

        // Captured before the click because which file comes first depends on the grid's order.
        File first = new File(((FileItem) grid().getItemAtPosition(0)).filePath);
        shadowOf(grid()).performItemClick(0);
        tap(page().getView(), R.string.BotmView_DeleteBtn);
        // Nothing is deleted before the dialog is confirmed.
        assertTrue(first.exists());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.lgDBtn_YES);
        // Exactly one of the three files is gone, and it is the checked one.
        assertEquals(2, (a.exists() ? 1 : 0) + (b.exists() ? 1 : 0) + (c.exists() ? 1 : 0));
        assertFalse(first.exists());
        // A confirmed delete also leaves edit mode.
        assertFalse(page().isEditMode());

        main.findViewById(R.id.MainActSelBtn).performClick();
        // A long press on the edit button checks all remaining files.
        main.findViewById(R.id.MainActEditBtn).performLongClick();
        tap(page().getView(), R.string.BotmView_DeleteBtn);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.lgDBtn_YES);
        assertFalse(a.exists() || b.exists() || c.exists());
        // The empty page's button goes to the camera page.
        tap(page().getView(), R.string.EmptyView_DlFileBtn);
        // Index 0 is the camera page.
        assertEquals(0, ActivityMain.getViewPager(main).getCurrentItem());
    }

    @Test
    public void enablingKeepsTheButtonLookAndDisabledButtonsTakeNoTaps() throws Exception {
        savedFile("a.jpg");
        grantStorage();
        open();
        lxBtn select = main.findViewById(R.id.MainActSelBtn);
        // Enabling must keep the StateListDrawable background rather than replace it.
        select.setEnable(true);
        assertTrue(select.getBackground() instanceof StateListDrawable); // its pressed look stays
        editDownloads();
        // Nothing checked: Delete is disabled, also when its click view takes the taps.
        lxVTextBtn delete = (lxVTextBtn) find(page().getView(), app.getString(R.string.BotmView_DeleteBtn)).getParent().getParent();
        delete.setClickView(false);
        delete.setEnable(false);
        delete.findViewById(R.id.lxVTextClickView).performClick();
        // No dialog means the disabled button took no tap.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void recreatedDownloadsPageOpensAndEditsWithoutItsHost() throws Exception {
        savedFile("a.jpg");
        grantStorage();
        open();
        // Android puts the pages back itself when it recreates the screen, with no host listener.
        ctl.recreate();
        main = ctl.get();
        idle();
        FrgmAlbum album = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FrgmAlbum) album = (FrgmAlbum) f;
        // A restored page has no host listener, yet must still open photos and enter edit mode.
        assertNull(album.listener);
        shadowOf(album.gridView).performItemClick(0);
        // A tap on the file starts ActPhoto.
        assertEquals(ActPhoto.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The long-click listener is called directly with a null view, which the page must accept.
        album.gridView.getOnItemLongClickListener().onItemLongClick(album.gridView, null, 0, 0);
        assertTrue(album.isEditMode());
    }

    @Test
    public void removingTheFirstPageShowsTheNextInItsPlace() {
        open();
        FrgmPagerAdp pages = ActivityMain.getPagerAdapter(main);
        FrgmBase camera = pages.findPage(CameraMode.CamFiles), album = pages.findPage(CameraMode.CamDls);
        // Removing the first page while it shows must put the downloaded page in its place.
        pages.removePage(camera);
        // Lets the pager's fragment changes run before visibility is checked.
        idle();
        assertFalse(camera.isVisible());
        assertTrue(album.isVisible());
    }

    @Test
    public void backClosesDialogThenEditModeThenExitsOnSecondPress() throws Exception {
        savedFile("a.jpg");
        grantStorage();
        open();
        editDownloads();
        shadowOf(grid()).performItemClick(0);
        tap(page().getView(), R.string.BotmView_DeleteBtn);
        // The first back closes the delete dialog but keeps edit mode.
        main.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page().isEditMode());
        // The second back leaves edit mode.
        main.onBackPressed();
        assertFalse(page().isEditMode());
        // The third back only warns with a toast; the fourth finishes the activity.
        main.onBackPressed();
        assertEquals(app.getString(R.string.ShowMsg_DClickExit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storageNeverAskAgainOffersAppSettings() {
        // A stored false for the permission plus accepted privacy makes the storage prompt appear
        // on start.
        PreferencesUtils.putValue(app, Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        PreferencesUtils.putValue(app, "PrivacyKey2", true);
        open();
        lxPromitView prompt = main.findViewById(R.id.MainActlxPromitView);
        assertEquals(app.getString(R.string.rwPermissionRqTip), prompt.getTipV().getText().toString());
        tap(prompt, R.string.lgDBtn_YES);
        // YES opens the app's details page in system settings, addressed by a package URI.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    void open() {
        ctl = Robolectric.buildActivity(ActivityMain.class).setup();
        main = ctl.get();
        // Runs what the activity posted during setup before any assertion.
        idle();
    }

    /** Joins a device's Wi-Fi and waits until GpUtil's monitor has picked the device, as when the app starts there. */
    void join(String ip) throws Exception {
        Phone.onWifi(ip);
        // Only the low three bytes are compared, the same key GpUtil reports in onStatusChanged.
        int want = GpUtil.getWifiIp(app) & 0xFFFFFF;
        int[] key = {0};
        // A dynamic proxy implements the listener: onStatusChanged records its second argument,
        // and every other call returns null.
        gp.setDeviceListener((DeviceListener) Proxy.newProxyInstance(DeviceListener.class.getClassLoader(), new Class<?>[]{DeviceListener.class},
                (proxy, m, args) -> m.getName().equals("onStatusChanged") ? key[0] = (Integer) args[1] : null));
        // Blocks until the reported key matches the joined network.
        await(() -> key[0] == want);
    }

    void restart() {
        // Full teardown, then a new activity, so only persisted state carries over.
        ctl.pause().stop().destroy();
        open();
    }

    void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Downloaded tab, then the select button: edit mode on the local files. */
    void editDownloads() {
        // Index 1 is the downloaded page; the assertion fails early if the tab did not switch.
        tap(main.findViewById(R.id.MainActSbarView), R.string.AlbumDled);
        assertEquals(1, ActivityMain.getViewPager(main).getCurrentItem());
        main.findViewById(R.id.MainActSelBtn).performClick();
        assertTrue(page().isEditMode());
    }

    FrgmBase page() {
        return ActivityMain.getPagerAdapter(main).findPage(CameraMode.CamDls);
    }

    GridView grid() {
        return page().getView().findViewById(R.id.FrgmAlbumGridView);
    }

    File savedFile(String name) throws Exception {
        File f = new File(FileItem.getSaveFolder(), name);
        f.getParentFile().mkdirs();
        // Fails if the file already exists, so no test starts with a leftover file.
        assertTrue(f.createNewFile());
        return f;
    }

    android.content.SharedPreferences prefs() {
        // share_data is the preferences file these tests read the app's choices from; mode 0 is
        // private.
        return app.getSharedPreferences("share_data", 0);
    }

    static void assertPage(WebView web, String asset) throws Exception {
        // The last URL must name the asset, and opening it proves the asset exists.
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        RuntimeEnvironment.getApplication().getAssets().open(asset).close();
    }

    static ClickableSpan span(TextView view, int textRes) {
        Spanned text = (Spanned) view.getText();
        // Locates the link text in the spanned string and returns the first clickable span over
        // its first character.
        int at = text.toString().indexOf(RuntimeEnvironment.getApplication().getString(textRes));
        return text.getSpans(at, at + 1, ClickableSpan.class)[0];
    }

    /** Taps the text where a finger would: its nearest view with a click listener, if that takes clicks. */
    static void tap(View root, int textRes) {
        // Finds the shown text, then climbs to its first ancestor with a click listener, stopping
        // at root.
        View v = find(root, RuntimeEnvironment.getApplication().getString(textRes));
        while (v != root && !v.hasOnClickListeners()) v = (View) v.getParent();
        // Disabled or non-clickable views are left untapped; the looper is idled either way.
        if (v.isClickable() && v.isEnabled()) v.performClick();
        idle();
    }

    static View find(View v, String text) {
        return find(v, text, TextView.class);
    }

    static <T extends View> T find(View v, String text, Class<T> type) {
        // Only shown views match, so copies of the text on hidden pages are skipped.
        if (type.isInstance(v) && text.equals(((TextView) v).getText().toString()) && v.isShown()) return type.cast(v);
        // Depth-first over the children; the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T hit = find(((ViewGroup) v).getChildAt(i), text, type);
            if (hit != null) return hit;
        }
        return null;
    }

    static void idle() {
        // Runs every main-looper task due now; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
