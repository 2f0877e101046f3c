package unnamed;

import com.quarato.activity.ActivityMain;

class DownloadProgressRunnable implements Runnable {
    final ActivityDownloadCallback callback;

    DownloadProgressRunnable(ActivityDownloadCallback _callback){
        callback = _callback;
    }

    @Override
    public void run() {
        // Sets the same bit 8 as the start runnable. Repeated posts leave the value unchanged but
        // redraw it.
        ActivityMain.setDownloadState(callback.activity, ActivityMain.getDownloadState(callback.activity) | 8);//|= 下载状态
        ActivityMain.showDownloadState(callback.activity, ActivityMain.getDownloadState(callback.activity));
    }
}
