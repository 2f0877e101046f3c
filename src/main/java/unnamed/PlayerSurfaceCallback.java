/*
 * Surface callback for ActPlayerHelp that starts playback when the surface appears; size changes
 * and destruction are ignored.
 */
package unnamed;

import android.view.SurfaceHolder;

import com.quarato.activity.ActPlayerHelp;

/**
 * Starts playback once the help screen's surface exists.
 */
public class PlayerSurfaceCallback implements SurfaceHolder.Callback {
    final ActPlayerHelp helper;

    public PlayerSurfaceCallback(ActPlayerHelp _helper) {
        helper = _helper;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Called on every creation, so a surface rebuilt after it was destroyed triggers
        // startPlayback again.
        ActPlayerHelp.startPlayback(helper);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
