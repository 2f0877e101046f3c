/*
 * Opens the player activity for a video whose file path is stored as the clicked view's String
 * tag; views with any other tag are ignored. The extras carry the path, the file name as title and
 * an empty date-time.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.quarato.activity.lgPlayerActivity;
import com.quarato.lgphotoview.lgPhotoAdapter;

import java.io.File;

public class VideoClickListener implements View.OnClickListener {

    final lgPhotoAdapter adapter;

    public VideoClickListener(lgPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof String) {
            String filePath = (String)tag;
            Log.d("lgPhotoAdapter", "视频播放: " + filePath);

            // 启动 lgPlayerActivity
            String title = new File(filePath).getName();
            Intent intent = new Intent(lgPhotoAdapter.getContext(adapter), lgPlayerActivity.class);
            // If a player already sits in the task, the activities above it are cleared and it
            // receives the new intent instead of a second instance starting.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("PlayPathKey", filePath);
            intent.putExtra("PlayTitleKey", title);
            intent.putExtra("PlayDateTimeKey", "");
            lgPhotoAdapter.getContext(adapter).startActivity(intent);
        }
    }
}
