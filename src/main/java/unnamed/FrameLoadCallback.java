/*
 * Receives the result of the GpUtil.loadPic call that FrameLoadTask starts. If a bitmap arrived,
 * it passes the bitmap and its raw bytes to a FrameUpdateTask on the host activity's UI thread. A
 * null bitmap is dropped.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import com.quarato.frgm.FrgmPrint;

class FrameLoadCallback implements BitmapReadyListener {

    final FrameLoadTask task;

    FrameLoadCallback(FrameLoadTask task) {
        this.task = task;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, byte[] data, int width, int height) {
        if(bitmap == null) {
            return;
        }
        Activity activity = FrgmPrint.getHostActivity(task.printFragment);
        activity.runOnUiThread(new FrameUpdateTask(this,bitmap,data));
    }

}
