package unnamed;

import android.view.View;

import com.quarato.activity.ActivityMain;

public class FtpClickListener implements View.OnClickListener {
    final ActivityMain activity;

    public FtpClickListener(ActivityMain _activity){
        activity = _activity;
    }

    @Override
    public void onClick(View v) {
        ActivityMain.getFtpBtn(activity).toggle();
        // Selecting sets state 1 and requests the directory listing. Deselecting hides the text
        // and sets state to 0, dropping any bits set by downloads.
        if (ActivityMain.getFtpBtn(activity).getSel()) {
            ActivityMain.getFtpText(activity).setVisibility(View.VISIBLE);
            ActivityMain.setDownloadState(activity, 1);
            ActivityMain.showDownloadState(activity, ActivityMain.getDownloadState(activity));
            DownloadManager.getInstance().listFilesInDir("192.168.4.100", "storage/sd1/C/DCIM/", "100MEDIA", new ListLoadCallback(this));
        } else {
            ActivityMain.getFtpText(activity).setVisibility(View.GONE);
            ActivityMain.setDownloadState(activity, 0);
            ActivityMain.showDownloadState(activity, ActivityMain.getDownloadState(activity));
        }
    }
}
