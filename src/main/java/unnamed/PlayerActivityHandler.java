/*
 * Handler on a caller-chosen looper that turns two message ids from lgPlayerActivity into UI
 * updates: 3 pushes playback progress, 1 hides the controls. Any other id is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.quarato.activity.lgPlayerActivity;
import com.drarivan.lgPlayer.lgAVPlayer;

public class PlayerActivityHandler extends Handler {
    final lgPlayerActivity activity;
    public PlayerActivityHandler(lgPlayerActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Handler's own handleMessage is empty, so this call leaves the switch below as the only
        // effect.
        super.handleMessage(msg);
        switch (msg.what) {
        
        case 3:
            // Progress is pushed only while playing, so a paused or stopped player keeps its last
            // position on screen.
            if (lgPlayerActivity.getPlayer(activity).PlayState() == lgAVPlayer.Ste.Start) {
                // The times are cast to int, and millisecond values fit for durations up to about
                // 24 days.
                lgPlayerActivity.updateProgress(activity, 
                        (int) lgPlayerActivity.getPlayer(activity).GetCurTimeMs(), 
                        (int) lgPlayerActivity.getPlayer(activity).GetDurTimeMs());
            }
            break;
            
        case 1:
            // Message 1 hides the controls and carries no payload.
            lgPlayerActivity.setControlsVisibility(activity, View.GONE);
            break;
        }
    }
}
