/*
 * Click handler that takes the path of the page shown in ActPhoto's pager, classifies it by
 * extension as photo, video or neither, and makes a photo or video visible in the system album.
 * Anything else leaves ok false, so the click ends with the error toast.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.quarato.bibicam.R;
import com.quarato.lgphotoview.ActPhoto;

import java.io.File;

/**
 * Copies the current local photo or video into the system album.
 */
public class CopyToAlbumClickListener implements View.OnClickListener {
    final ActPhoto photo;

    public CopyToAlbumClickListener(ActPhoto photo) {
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        String path = ActPhoto.getPhotoAdapter(photo).getItemPath(ActPhoto.getViewPager(photo).getCurrentItem());
        // The extension decides both whether to act and which MediaStore helper to use; a.mp4
        // fails the image test and passes the video test.
        boolean image = AndroidUtils.isLastSegmentIn(path, "jpeg", "jpg", "png");
        boolean ok = false;
        if (image || AndroidUtils.isLastSegmentIn(path, "mov", "mp4", "avi", "3gp")) {
            // From API 29 the file is inserted through MediaStore and ok is the helper's own
            // result; older versions only ask the media scanner to index the existing path, so ok
            // becomes true once the broadcast is sent.
            if (Build.VERSION.SDK_INT >= 29) { // 兼容 Android 10
                ok = image ? MediaStoreHelper.saveImage(photo, new File(path)) : MediaStoreHelper.saveVideo(photo, new File(path));
            } else {
                try {
                    photo.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i("ActPhoto", "拷贝到相册:[" + ok + "] " + path);
        }
        // Shown for every click, so an unsupported extension still reports the error.
        AndroidUtils.showToast(photo, photo.getString(ok ? R.string.lgShow_Ok : R.string.lgShow_Err));
    }
}
