/*
 * Runs on the FTP text view's UI thread after a list load, ORs 2 into the main screen's download
 * state and then displays the new state.
 */
package unnamed;

import com.quarato.activity.ActivityMain;

class MainFlagRunnable implements Runnable
{
        final ListLoadCallback parent;

        MainFlagRunnable(ListLoadCallback parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            ActivityMain.setDownloadState(parent.clickListener.main, ActivityMain.getDownloadState(parent.clickListener.main)|2);
            ActivityMain.showDownloadState(parent.clickListener.main, ActivityMain.getDownloadState(parent.clickListener.main));
        }
}
