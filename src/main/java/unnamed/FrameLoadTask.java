/*
 * A Runnable that asks GpUtil.loadPic to open the picture at path. Results go to
 * FrameLoadCallback, and a return value of -1 posts ShowOpenErrorTask to the UI thread.
 */
package unnamed;

import android.app.Activity;

import com.quarato.frgm.FrgmPrint;

public class FrameLoadTask implements Runnable {

    final FrgmPrint printFragment;
    final String path;

    public FrameLoadTask(FrgmPrint printFragment,String path) {
        this.printFragment = printFragment;
        this.path = path;
    }

    @Override
    public void run() {
        if(GpUtil.loadPic(path,new FrameLoadCallback(this)) == -1) {
            Activity activity = FrgmPrint.getHostActivity(printFragment);
            activity.runOnUiThread(new ShowOpenErrorTask(this));
        }
    }

}
