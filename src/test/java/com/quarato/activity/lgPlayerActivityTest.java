/*
 * Robolectric tests of the video player lgPlayerActivity and its lgXxhView and lgTouchView. They
 * cover opening the player from ActPhoto, the open-failure path, tap-toggled bars, the seek bar's
 * mapping from touch position to value, zoom and pan limits, and the renderer's frame type and
 * render mode. Each test opens the screen through open, which keeps the controller so tearDown can
 * pause it. tearDown also resets the static ShadowEglHelper.initResult and releases the GpUtil
 * singleton, so neither carries into the next test.
 */
package com.quarato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarato.bibicam.R;
import com.quarato.lgGlView.lgXxhView;
import com.quarato.lgphotoview.ActPhoto;
import com.quarato.view.lgTouchView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.ShadowEglHelper;

import unnamed.GpUtil;
import unnamed.Renderer;
import unnamed.FloatSize;

@RunWith(RobolectricTestRunner.class)
public class lgPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<lgPlayerActivity> controller;

    @After
    public void tearDown() {
        if (controller != null)
            controller.pause(); // ends the progress thread
        ShadowEglHelper.initResult = 0;
        GpUtil.getInstance().release();
    }

    private String video() throws Exception {
        // The file holds 64 zero bytes rather than a playable video, so opening it fails; the
        // player tests rely on that failure.
        File file = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        return file.getPath();
    }

    private lgPlayerActivity open() throws Exception {
        Intent intent = new Intent(app, lgPlayerActivity.class)
                .putExtra("PlayPathKey", video()).putExtra("PlayTitleKey", "clip.mp4");
        controller = Robolectric.buildActivity(lgPlayerActivity.class, intent).setup();
        return controller.get();
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Both events use the same point 50 ms apart, so they form a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // single-tap window
    }

    private static void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
    }

    @Test
    public void videoPagePlayButtonOpensPlayerWithPathAndTitle() throws Exception {
        String path = video();
        Intent intent = new Intent(app, ActPhoto.class)
                .putExtra("ePathListKey", new String[] {path}).putExtra("eIsLocadFile", true);
        ActPhoto photo = Robolectric.buildActivity(ActPhoto.class, intent).setup().get();

        assertTrue(photo.findViewById(R.id.PhotoViewVideoBtn).performClick());
        Intent started = shadowOf(photo).getNextStartedActivity();
        assertEquals(lgPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(path, started.getStringExtra("PlayPathKey"));
        assertEquals("clip.mp4", started.getStringExtra("PlayTitleKey"));
    }

    @Test
    public void withoutKeyOpenFailsScreenStaysUsableAndBackCloses() throws Exception {
        lgPlayerActivity player = open();
        assertEquals("clip.mp4", ((TextView) player.findViewById(R.id.lgPlayerTitle)).getText().toString());

        // The toast is checked only after 500 ms of main-looper time, which gives the open attempt
        // time to report its failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(player.getString(R.string.ShowMsg_OpenFail), ShadowToast.getTextOfLatestToast());

        View play = player.findViewById(R.id.lgPlayerPlayBtn);
        play.performClick();
        // getCreatedFromResId shows which mipmap the background was loaded from. The first click
        // shows the stop icon and the second shows the play icon again, even though nothing is
        // playing.
        assertEquals(R.mipmap.horizontal_stop, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.mipmap.horizontal_play, shadowOf(play.getBackground()).getCreatedFromResId());
        assertFalse(player.isFinishing());

        player.findViewById(R.id.lgPlayerBreakBtn).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void pausedPlayerSentAwayAndBackStillReportsOncePlayed() throws Exception {
        lgPlayerActivity player = open();
        View play = player.findViewById(R.id.lgPlayerPlayBtn);
        play.performClick(); // pause
        // A full trip to the background and back comes between the pause and the play. The
        // assertion then checks that the player's Interface still refers to this activity.
        controller.pause().stop().restart().resume();
        play.performClick(); // play
        assertSame(player, lgPlayerActivity.getPlayer(player).Interface);
    }

    @Test
    public void tapTogglesBarsThatHideAgainAfterTheirDelay() throws Exception {
        lgPlayerActivity player = open();
        View video = player.findViewById(R.id.lgPlayerXxhView);
        View top = player.findViewById(R.id.lgPlayerTobBar);
        View bottom = player.findViewById(R.id.lgPlayerStateView);

        // The first tap hides both bars and the second tap shows them again.
        tap(video);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        Thread.sleep(300); // taps closer than 300 ms make a double tap
        tap(video);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());

        // waitFor polls in real time, so the bars must hide by themselves more than 3.5 s and
        // within 6 s after the second tap.
        long shown = System.currentTimeMillis();
        assertTrue(Phone.waitFor(6000, () -> top.getVisibility() == View.GONE));
        assertTrue(System.currentTimeMillis() - shown > 3500);
        assertEquals(View.GONE, bottom.getVisibility());
    }

    @Test
    public void withoutEglTapStillTogglesBars() throws Exception {
        // A -1 result fails the view's EGL setup; the test shows that taps still toggle the bars
        // without it.
        ShadowEglHelper.initResult = -1; // no matching EGL config
        lgPlayerActivity player = open();
        tap(player.findViewById(R.id.lgPlayerXxhView));
        assertEquals(View.GONE, player.findViewById(R.id.lgPlayerTobBar).getVisibility());
    }

    @Test
    public void closedScreenEndsTheViewsFlingThread() throws Exception {
        // flingThread is private, so it is read by reflection; it must already be running once the
        // screen is set up.
        Thread fling = ReflectionHelpers.getField(open().findViewById(R.id.lgPlayerXxhView), "flingThread");
        assertTrue(fling.isAlive());
        // Clearing controller keeps tearDown from pausing a destroyed activity; after destroy the
        // thread has 1 s to end.
        controller.pause().stop().destroy();
        controller = null;
        fling.join(1000);
        assertFalse(fling.isAlive());
    }

    @Test
    public void seekBarMapsTapsAndDragsOntoItsRangeAtItsLaidOutWidth() throws Exception {
        lgTouchView bar = open().findViewById(R.id.lgPlayerTouchView);
        bar.listener = null; // the bar alone: the screen's listener puts the range back to 0..duration
        // MATCH_PARENT plus a 100 ms idle gives the bar a real width through layout. The expected
        // values below are fractions of that width, so the screen size does not matter.
        bar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: layout
        float w = bar.getWidth();
        // With the range 1000..2000, a tap at w/4 maps to 1000 + 0.25 * 1000 = 1250, within the
        // delta of 1.
        bar.minValue = 1000;
        bar.maxValue = 2000;

        // A tap at a quarter of the width goes to a quarter of the range.
        touch(bar, MotionEvent.ACTION_DOWN, w / 4);
        touch(bar, MotionEvent.ACTION_UP, w / 4);
        assertEquals(1250, bar.value, 1);
        // A drag (over 10 moves) of a tenth of the width adds a tenth of the range.
        touch(bar, MotionEvent.ACTION_DOWN, w / 4);
        // From 1250, a drag of w/10 adds 0.1 * 1000 = 100, giving 1350. The eleventh move reaches
        // the full tenth, the same point as the UP event.
        for (int i = 1; i <= 11; i++)
            touch(bar, MotionEvent.ACTION_MOVE, w / 4 + w / 10 * i / 11);
        touch(bar, MotionEvent.ACTION_UP, w / 4 + w / 10);
        assertEquals(1350, bar.value, 1);
    }

    @Test
    public void zoomAndPanStayWithinTheLimits() throws Exception {
        lgXxhView video = open().findViewById(R.id.lgPlayerXxhView);
        // Robolectric's SurfaceView never reports a surface; report one of 1000x500.
        video.surfaceCreated(video.getHolder());
        // A 1000x500 viewport with a 640x480 frame fitted into it leaves no room to pan at scale
        // 1; centre is the middle of that surface.
        video.surfaceChanged(video.getHolder(), 0, 1000, 500);
        // Frames are sized width*height*3/2, as a 4:2:0 YUV frame is: 640*480*3/2 = 460800 zero
        // bytes.
        video.setFrame(new byte[640 * 480 * 3 / 2], 640, 480);
        Renderer renderer = lgXxhView.getRenderer(video);
        FloatSize centre = new FloatSize();
        centre.set(500, 250);

        assertFalse(video.panBy(0.5f, 0.5f)); // the fitted frame cannot move at scale 1
        // A factor of -0.5 leaves the scale at 1, and a factor of 10 clamps it to
        // renderer.maxScale; zoomAt returns false in both cases.
        assertFalse(video.zoomAt(-0.5f, centre));
        assertEquals(1.0f, renderer.scale, 0.0001f);
        assertFalse(video.zoomAt(10.0f, centre));
        assertEquals(renderer.maxScale, renderer.scale, 0.0001f);

        // At maximum scale, a pan far past the edge clamps offsetX to +maxOffsetX and offsetY to
        // -maxOffsetY, with the signs following the pan. A further pan the same way, already at
        // the limit, returns false.
        assertTrue(video.panBy(10.0f, -10.0f));
        assertEquals(renderer.getMaxOffsetX(), renderer.offsetX, 0.0001f);
        assertEquals(-renderer.getMaxOffsetY(), renderer.offsetY, 0.0001f);
        assertFalse(video.panBy(1.0f, -1.0f));
    }

    @Test
    public void framesDrawInVrModeOnlyWhileVrIsOn() throws Exception {
        lgXxhView video = open().findViewById(R.id.lgPlayerXxhView);
        video.surfaceCreated(video.getHolder());
        Renderer renderer = lgXxhView.getRenderer(video);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);

        video.setFrame(new byte[640 * 480 * 3 / 2], 640, 480);
        // renderMode stays 0 for both frames and bitmaps until setEnableVR(true); after that, both
        // draw in mode 2.
        assertEquals(0, renderer.renderMode);
        video.setBitmap(bitmap);
        assertEquals(0, renderer.renderMode);
        video.setEnableVR(true);
        video.setFrame(new byte[640 * 480 * 3 / 2], 640, 480);
        assertEquals(2, renderer.renderMode);
        video.setBitmap(bitmap);
        assertEquals(2, renderer.renderMode);
    }

    @Test
    public void fourKFrameIsDrawn() throws Exception {
        lgXxhView video = open().findViewById(R.id.lgPlayerXxhView);
        video.surfaceCreated(video.getHolder());
        // 3840*2160*3/2 = 12441600 bytes. A 4K frame still gets frame type 2, the same type
        // 640x480 frames get, and the frame size keeps the width 3840.
        video.setFrame(new byte[3840 * 2160 * 3 / 2], 3840, 2160);
        assertEquals(2, lgXxhView.getRenderer(video).getFrameType());
        assertEquals(3840, lgXxhView.getFrameSize(video).width, 0.0f);
    }

    @Test
    public void destroyedSurfaceIsNotDrawnUntilCreatedAgain() throws Exception {
        lgXxhView video = open().findViewById(R.id.lgPlayerXxhView);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        video.surfaceCreated(video.getHolder());
        video.setFrame(new byte[640 * 480 * 3 / 2], 640, 480);
        // While the surface is destroyed, setBitmap does not change the frame type, so it stays 2
        // from the earlier frame; once the surface is created again, the bitmap sets it to 1.
        video.surfaceDestroyed(video.getHolder());
        video.setBitmap(bitmap);
        assertEquals(2, lgXxhView.getRenderer(video).getFrameType());

        video.surfaceCreated(video.getHolder());
        video.setBitmap(bitmap);
        assertEquals(1, lgXxhView.getRenderer(video).getFrameType());
    }
}
