// Stand-in for the GSYVideoPlayer library's StandardGSYVideoPlayer (not served): a video view with title, back and
// fullscreen controls and a thumb, playing through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class StandardGSYVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surface;
    private final FrameLayout thumb;
    private final TextView title;
    private final ImageView back, fullscreen;
    private String url;

    /**
     * Builds its views in code with fixed 120-pixel controls, where the library's player inflates
     * them from its own layout.
     */
    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(-1, -1, Gravity.CENTER));
        surface.getHolder().addCallback(this);
        thumb = new FrameLayout(context);
        addView(thumb, new LayoutParams(-1, -1));
        back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_media_previous);
        addView(back, new LayoutParams(120, 120, Gravity.TOP | Gravity.START));
        title = new TextView(context);
        title.setTextColor(0xffffffff);
        LayoutParams lp = new LayoutParams(-1, 120, Gravity.TOP);
        lp.leftMargin = 120;
        addView(title, lp);
        fullscreen = new ImageView(context);
        fullscreen.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreen, new LayoutParams(120, 120, Gravity.BOTTOM | Gravity.END));
    }

    /** The cache flag is ignored: MediaPlayer reads the source directly. */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title.setText(title);
    }

    public void setThumbImageView(View view) {
        thumb.removeAllViews();
        thumb.addView(view, new LayoutParams(-1, -1));
    }

    public TextView getTitleTextView() {
        return title;
    }

    public ImageView getBackButton() {
        return back;
    }

    public ImageView getFullscreenButton() {
        return fullscreen;
    }

    /** This stand-in has no gesture controls, rotation helper or Wi-Fi prompt; these switches change nothing. */
    public void setIsTouchWiget(boolean touch) {
    }

    public void setNeedOrientationUtils(boolean need) {
    }

    public void setNeedShowWifiTip(boolean need) {
    }

    /** Releases any earlier player, then prepares the source and starts it, hiding the thumb once it plays. */
    public void startPlayLogic() {
        GSYVideoManager.releaseAllVideos();
        MediaPlayer player = new MediaPlayer();
        GSYVideoManager.player = player;
        try {
            player.setDataSource(url);
            if (surface.getHolder().getSurface() != null && surface.getHolder().getSurface().isValid()) player.setDisplay(surface.getHolder());
            player.setOnPreparedListener(mp -> {
                mp.start();
                thumb.setVisibility(GONE);
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("StandardGSYVideoPlayer", "startPlayLogic: " + url, e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (GSYVideoManager.player != null) GSYVideoManager.player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (GSYVideoManager.player != null) GSYVideoManager.player.setDisplay(null);
    }
}
