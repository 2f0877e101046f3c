/*
 * Posted to the UI thread by FrameLoadTask when GpUtil.loadPic returns -1; shows a toast with the
 * fragment's open-failure string.
 */
package unnamed;

import android.app.Activity;

import com.quarato.bibicam.R;
import com.quarato.frgm.FrgmPrint;

class ShowOpenErrorTask implements Runnable {

    final FrameLoadTask task;
    ShowOpenErrorTask(FrameLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Activity activity = FrgmPrint.getHostActivity(task.printFragment);
        String text = task.printFragment.getString(R.string.ShowMsg_OpenFail);
        AndroidUtils.showToast(activity,text);
    }

}
