/*
 * Receives the result of the cancel request that ActivityDownloadCallback makes on a stop request.
 * On success it resets the current file to state -1 and progress 0, deletes its partly written
 * file, and posts DownloadAbortRunnable to update the shown state.
 */
package unnamed;

import android.util.Log;

import com.quarato.activity.ActivityMain;

class DownloadAbortCallback implements FtpCallback {

    final ActivityDownloadCallback callback;

    DownloadAbortCallback(ActivityDownloadCallback _callback){
        callback = _callback;
    }

    @Override
    public void onResult(FtpError error) {
        // A reported error or a missing current file leaves both the file and the download state
        // untouched.
        if (error != null || ActivityMain.getCurrentFile(callback.activity) == null) return;
        ActivityMain.getCurrentFile(callback.activity).fileState = -1;
        ActivityMain.getCurrentFile(callback.activity).progress = 0f;
        FileUtils.deleteFile(ActivityMain.getCurrentFile(callback.activity).filePath);
        Log.w("ActivityMain", "中断下载: " + ActivityMain.getCurrentFile(callback.activity).name);
        ActivityMain.getFtpText(callback.activity).post(new DownloadAbortRunnable(this));
    }
}
