// Stand-in for the GSYVideoPlayer library's PlayerFactory (not served): the chosen engine changes nothing; this stand-in always plays through MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    /**
     * Ignores the class it is given; the library stores it and builds later players from it.
     */
    public static void setPlayManager(Class<?> manager) {
    }
}
