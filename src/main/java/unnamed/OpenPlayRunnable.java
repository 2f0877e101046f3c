/*
 * Starts playback of the given path on the player activity's player, logs the outcome, and shows
 * an open-failure toast when StartPlay returns a negative result.
 */
package unnamed;

import android.util.Log;

import com.quarato.activity.lgPlayerActivity;
import com.quarato.bibicam.R;

public class OpenPlayRunnable implements Runnable {
	final lgPlayerActivity activity;
	final String path;
	public OpenPlayRunnable(lgPlayerActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		int result = lgPlayerActivity.getPlayer(activity).StartPlay(true, -1, path);
		Log.i("lgPlayerActivity", "播放路径: "+path);
		Log.d("lgPlayerActivity", "onCreate: "+result + "  " +(result>=0?"打开成功":"打开失败"));
		// A result of zero or more counts as opened; only values below zero bring up the toast.
		if (result < 0){
		    AndroidUtils.showToast(activity, activity.getString(R.string.ShowMsg_OpenFail));
		}
	}
}
