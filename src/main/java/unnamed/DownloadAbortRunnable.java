/*
 * Posted after a successful abort. It ORs bit 16 into the activity's download state and shows the
 * result.
 */
package unnamed;

import com.quarato.activity.ActivityMain;

class DownloadAbortRunnable implements Runnable {
    final DownloadAbortCallback abortCallback;

    DownloadAbortRunnable(DownloadAbortCallback _abortCallback){
        abortCallback = _abortCallback;
    }

    @Override
    public void run() {
        // OR keeps the bits already set, e.g. a state of 9 becomes 25.
        ActivityMain.setDownloadState(abortCallback.callback.activity,ActivityMain.getDownloadState(abortCallback.callback.activity) | 16);//|= 下载状态
        ActivityMain.showDownloadState(abortCallback.callback.activity, ActivityMain.getDownloadState(abortCallback.callback.activity));
    }
}
