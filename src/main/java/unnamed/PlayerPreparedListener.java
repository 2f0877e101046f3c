/*
 * Starts playback once the media player is prepared, after hiding the loading indicator.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.quarato.activity.ActPlayerHelp;

public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener{
    final ActPlayerHelp helper;

    public PlayerPreparedListener(ActPlayerHelp _helper){
        helper = _helper;
    }

    //在这里播放视频
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        //隐藏加载进度
        ActPlayerHelp.getLoadProgress(helper).setVisibility(View.GONE);
        //开始播放
        ActPlayerHelp.getMediaPlayer(helper).start();
        // A saved position is applied after start and then reset to 0 so it is used once. If
        // seekTo throws, the exception is swallowed and the position stays saved.
        if (ActPlayerHelp.getResumePosition(helper) > 0){
            //如果存在先前播放的进度，则从该进度开始播放
            try {
                ActPlayerHelp.getMediaPlayer(helper).seekTo(ActPlayerHelp.getResumePosition(helper));  //位置从哪开始
                ActPlayerHelp.setResumePosition(helper, 0);
            } catch (Exception e){
            }
        }
        // Logs the helper's rid once playback has started.
        Log.d("ActPlayerHelp", "开始播放！" + ActPlayerHelp.getRid(helper));
    }
}
