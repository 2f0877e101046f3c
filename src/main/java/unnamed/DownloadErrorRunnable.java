/*
 * Posted when a download fails. It ORs bit 16 into the activity's download state and shows the
 * result.
 */
package unnamed;

import com.quarato.activity.ActivityMain;

class DownloadErrorRunnable implements Runnable {
    final ActivityDownloadCallback callback;

    DownloadErrorRunnable(ActivityDownloadCallback _callback){
        callback = _callback;
    }

    @Override
    public void run() {
        // Abort and interrupt set this same bit 16, so the state value alone does not tell the
        // three apart.
        ActivityMain.setDownloadState(callback.activity, ActivityMain.getDownloadState(callback.activity) | 16);//|= 下载状态
        ActivityMain.showDownloadState(callback.activity, ActivityMain.getDownloadState(callback.activity));
    }
}
