/*
 * Handles the player screen's timed messages. Message 1 hides the controls, and message 3 pushes
 * the player's current position and duration to the progress display. ProgressTimer sends both,
 * and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quarato.activity.ActPlayerHelp;

public class PlayerHandler extends Handler {

    final ActPlayerHelp helper;

    public PlayerHandler(ActPlayerHelp _helper){
        helper = _helper;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                //一段时间内无触碰屏幕，隐藏界面
                ActPlayerHelp.setControlsVisibility(helper, View.GONE);
                break;
            case 3:
                //刷新播放状态
                if (ActPlayerHelp.getMediaPlayer(helper) != null && ActPlayerHelp.getMediaPlayer(helper).isPlaying()) {
                    ActPlayerHelp.updateProgress(helper,ActPlayerHelp.getMediaPlayer(helper).getCurrentPosition(), ActPlayerHelp.getMediaPlayer(helper).getDuration());
                }
                break;
        }
    }
}
