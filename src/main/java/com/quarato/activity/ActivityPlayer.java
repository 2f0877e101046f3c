/*
 * Full-screen playback screen. It reads a media path and a title from the launching intent,
 * selects the Exo2 player backend and configures the player view. Playback then starts at once. A
 * sibling ".pic" file, if present, is loaded with Glide as the cover image. On destroy, every
 * player held by GSYVideoManager is released.
 */
package com.quarato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quarato.bibicam.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.FileUtils;

public final class ActivityPlayer extends ActivityBasic {

    public static final Companion companion = new ActivityPlayer.Companion(null);

    /**
     * Static target of the back-button listener, so the player's own back button acts like the
     * system back key.
     */
    public static final void onBackButtonClick(ActivityPlayer player, View view) {
        player.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_player);
        Intent intent = this.getIntent();
        // If the extra is absent, videoUrl is null and the thumbnail lookup below checks the
        // literal path "null.pic".
        String videoUrl = intent.getStringExtra("PlayPathKey");
        String title = intent.getStringExtra("PlayTitleKey");
        // This setting is static, so it applies to every player created afterwards in the process,
        // not only this one.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        StandardGSYVideoPlayer videoPlayer = (StandardGSYVideoPlayer) this.findViewById(R.id.videoPlayer);
        if (videoPlayer != null) {
            videoPlayer.setUp(videoUrl, true, title);
            // A thumbnail is stored next to the video with a ".pic" suffix
            String thumbPath = videoUrl + ".pic";
            if (FileUtils.fileExists(thumbPath)) {
                ImageView thumbImageView = new ImageView(this);
                Glide.with(videoPlayer.getContext()).load(thumbPath).into(thumbImageView);
                videoPlayer.setThumbImageView(thumbImageView);
            }

            videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
            videoPlayer.getBackButton().setVisibility(View.VISIBLE);
            videoPlayer.getBackButton().setOnClickListener(view -> onBackButtonClick(this, view));
            // With the fullscreen button hidden and orientation handling off, the player stays
            // inside this layout.
            videoPlayer.getFullscreenButton().setVisibility(View.GONE);
            videoPlayer.setIsTouchWiget(true);
            videoPlayer.setNeedOrientationUtils(false);
            videoPlayer.setNeedShowWifiTip(false);
            videoPlayer.startPlayLogic();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing through the static manager stops playback started on this screen once it is
        // destroyed.
        GSYVideoManager.releaseAllVideos();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
