// Stand-in for the GSYVideoPlayer library's GSYVideoManager (not served): holds the one shared MediaPlayer.
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;

public class GSYVideoManager {
    /**
     * A bare static MediaPlayer; the library keeps its player behind a singleton reached through
     * instance().
     */
    public static MediaPlayer player;

    public static void releaseAllVideos() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
