// Stand-in for the GSYVideoPlayer library's PlayerFactory (not served): records the chosen engine; this stand-in always plays through MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    public static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
