/*
 * Toggles the FTP button. When the button becomes selected, it shows the FTP text, sets the
 * download state to 1 and starts listing the device's media folder. Otherwise it hides the text
 * and sets the state to 0.
 */
package unnamed;

import android.view.View;

import com.quarato.activity.ActivityMain;

public class FtpClickListener implements View.OnClickListener {
    final ActivityMain main;

    public FtpClickListener(ActivityMain _activity){
        main = _activity;
    }

    @Override
    public void onClick(View v) {
        ActivityMain.getFtpBtn(main).toggle();
        if (ActivityMain.getFtpBtn(main).getSel()) {
            ActivityMain.getFtpText(main).setVisibility(View.VISIBLE);
            // The state is set outright rather than ORed, which clears bits left by earlier
            // download runnables.
            ActivityMain.setDownloadState(main, 1);
            ActivityMain.showDownloadState(main, ActivityMain.getDownloadState(main));
            // Lists 100MEDIA under this directory on the host built from the address;
            // ListLoadCallback receives the listing.
            DownloadManager.getInstance().listFilesInDir(GpUtil.deviceHost("192.168.4.100"), "storage/sd1/C/DCIM/", "100MEDIA", new ListLoadCallback(this));
        } else {
            ActivityMain.getFtpText(main).setVisibility(View.GONE);
            ActivityMain.setDownloadState(main, 0);
            ActivityMain.showDownloadState(main, ActivityMain.getDownloadState(main));
        }
    }
}
