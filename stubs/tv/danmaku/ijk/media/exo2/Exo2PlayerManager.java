// Stand-in for the ijk/ExoPlayer 2 engine class of GSYVideoPlayer (not served): only names the engine for PlayerFactory.
package tv.danmaku.ijk.media.exo2;

/**
 * Empty here, unlike GSYVideoPlayer's Exo2PlayerManager, which is a full player manager that plays
 * media through ExoPlayer.
 */
public class Exo2PlayerManager {
}
