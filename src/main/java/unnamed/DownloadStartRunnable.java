/*
 * Posted when a download starts. It ORs bit 8 into the activity's download state and shows the
 * result.
 */
package unnamed;

import com.quarato.activity.ActivityMain;

class DownloadStartRunnable implements Runnable {
    final ActivityDownloadCallback callback;

    DownloadStartRunnable(ActivityDownloadCallback _callback){
        callback = _callback;
    }

    @Override
    public void run() {
        // Progress posts set the same bit, so repeating the OR leaves the value unchanged.
        ActivityMain.setDownloadState(callback.activity, ActivityMain.getDownloadState(callback.activity) | 8);//|= 下载状态
        ActivityMain.showDownloadState(callback.activity, ActivityMain.getDownloadState(callback.activity));
    }
}
