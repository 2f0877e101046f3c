/*
 * Posted when a download completes. It ORs bit 32 into the activity's download state and shows the
 * result.
 */
package unnamed;

import com.quarato.activity.ActivityMain;

class DownloadCompleteRunnable implements Runnable {
    final ActivityDownloadCallback callback;

    DownloadCompleteRunnable(ActivityDownloadCallback _callback){
        callback = _callback;
    }

    @Override
    public void run() {
        // Bits already set stay, e.g. a state of 9 becomes 41.
        ActivityMain.setDownloadState(callback.activity, ActivityMain.getDownloadState(callback.activity) | 32);//|= 下载状态
        ActivityMain.showDownloadState(callback.activity, ActivityMain.getDownloadState(callback.activity));
    }
}
