/*
 * Each test starts one screen through Robolectric with the intent extras it reads, checks what it
 * shows, then uses its back control and checks that it finishes. setUp configures every media
 * player shadow: any source reports a 5000 ms duration and no preparation delay. The create
 * listener adds each new shadow to players, which lets a test reach players built inside the
 * screen. tearDown releases the GpUtil singleton after every test.
 */
package com.quarato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.quarato.bibicam.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.MediaStoreProvider;
import unnamed.GpUtil;

/** The screens nothing opens today, each started by an intent as the host would start it. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * The list is in creation order, so its last element is the most recently created player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // As on a device, start() before a source is set is an error, not a start.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            // With EMULATE, a STARTED state seen later shows that a source was set before start().
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
    }

    @After
    public void tearDown() {
        GpUtil.getInstance().release();
    }

    private static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    @Test
    public void aboutShowsLogoAndVersionAndBackCloses() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, intent(ActivityAbout.class)).setup().get();
        assertEquals("v2023.01.09.0(69)", about.versionText.getText().toString());
        // The logo is matched by the resource id its drawable was created from.
        assertEquals(R.mipmap.ic_launcher, shadowOf(about.logoView.getDrawable()).getCreatedFromResId());
        about.topView.getLeftButton().performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void aboutOldShowsHelpImageAndContactAndBackCloses() {
        ActivityAboutOld about = Robolectric.buildActivity(ActivityAboutOld.class, intent(ActivityAboutOld.class)).setup().get();
        assertEquals(R.mipmap.help_en, shadowOf(about.findViewById(R.id.mainView).getBackground()).getCreatedFromResId());
        // Only the start of the text is checked, so whatever follows the version may change
        // freely.
        assertTrue(((TextView) about.findViewById(R.id.aboutEmailTxt)).getText().toString().startsWith("v1.1.0"));
        about.findViewById(R.id.aboutBackImg).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void photoSwipesWithPageLabelSharesAndBackCloses() throws Exception {
        // Registers MediaStoreProvider under MediaStore.AUTHORITY, so content calls on that
        // authority reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        String[] paths = {new File(dir, "a.jpg").getPath(), new File(dir, "b.jpg").getPath(), new File(dir, "c.jpg").getPath()};
        for (String path : paths) new File(path).createNewFile();
        // The selected item is the second path, so the title reads "2/3"; setting the zero-based
        // page 2 gives "3/3".
        Intent it = intent(ActivityPhoto.class).putExtra("ePathListKey", paths).putExtra("eCurSelItem", paths[1]);
        ActivityPhoto photo = Robolectric.buildActivity(ActivityPhoto.class, it).setup().get();
        TextView title = photo.topView.findViewById(R.id.lxTopViewTitle);
        assertEquals("2/3", title.getText().toString());
        assertEquals(View.VISIBLE, photo.copyToAlbumBtn.getVisibility());
        photo.viewPager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        photo.topView.getRightButton().performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(photo).getNextStartedActivity().getAction());
        photo.topView.getLeftButton().performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void playerHelpPlaysTheNamedResourceAndBackClosesAndReleases() throws Exception {
        // A file descriptor source becomes the string "fd@" plus its offset, so the expected
        // source can be rebuilt from the start offset of the same resource's descriptor.
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset);
        Intent it = intent(ActPlayerHelp.class).putExtra("PlayRidKey", R.mipmap.ic_launcher).putExtra("PlayTitleKey", "Help");
        ActivityController<ActPlayerHelp> controller = Robolectric.buildActivity(ActPlayerHelp.class, it).setup();
        ActPlayerHelp help = controller.get();
        SurfaceView surface = help.findViewById(R.id.surfaceView);
        // The fake holder creates no surface on its own, so surfaceCreated is fired on each
        // registered callback before the player's source is checked.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        AssetFileDescriptor afd = help.getResources().openRawResourceFd(R.mipmap.ic_launcher);
        assertEquals(DataSource.toDataSource("fd@" + afd.getStartOffset()),
                shadowOf(ActPlayerHelp.getMediaPlayer(help)).getDataSource());
        assertEquals("Help", ((TextView) help.findViewById(R.id.lgPlayerTitle)).getText().toString());
        help.findViewById(R.id.lgPlayerBreakBtn).performClick();
        assertTrue(help.isFinishing());
        // The shadow is taken before the lifecycle ends; END is the state a MediaPlayer reaches
        // once released.
        ShadowMediaPlayer shadow = shadowOf(ActPlayerHelp.getMediaPlayer(help));
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
    }

    @Test
    public void playerPlaysThePathAndBackCloses() {
        Intent it = intent(ActivityPlayer.class).putExtra("PlayPathKey", "/sdcard/clip.mp4").putExtra("PlayTitleKey", "Clip");
        ActivityPlayer player = Robolectric.buildActivity(ActivityPlayer.class, it).setup().get();
        // Idling the main looper runs the work the screen posted, so its player exists before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        StandardGSYVideoPlayer view = player.findViewById(R.id.videoPlayer);
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("/sdcard/clip.mp4"), playing.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
        assertEquals("Clip", view.getTitleTextView().getText().toString());
        view.getBackButton().performClick();
        assertTrue(player.isFinishing());
    }
}
