/*
 * Handles the result of a file-list load. On success it replaces the shared file list under that
 * list's lock and posts a MainFlagRunnable to the FTP text view. If the list is then non-empty, it
 * makes the first item current, updates and shows the download state, and starts the download. On
 * failure it only updates and shows the state. The download state is a bit field that is only ever
 * ORed here, so earlier bits are kept.
 */
package unnamed;

import android.util.Log;

import com.quarato.activity.ActivityMain;

import java.util.List;

class ListLoadCallback implements Callback<List<FileItem>>
{
        final FtpClickListener clickListener;

        ListLoadCallback(FtpClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onSuccess(List<FileItem> fileItems) {
            Log.d("ActivityMain", "onSuccess: " + (fileItems != null ? Integer.valueOf(fileItems.size()) : "null"));
            // Clearing and refilling inside the list's own lock keeps other code that synchronizes
            // on it from seeing a half-filled list; null input leaves the list empty.
            synchronized (ActivityMain.getFileList()) {
                ActivityMain.getFileList().clear();
                if (fileItems != null)
                    ActivityMain.getFileList().addAll(fileItems);
            }
            ActivityMain.getFtpText(clickListener.main).post(new MainFlagRunnable(this));
            if (ActivityMain.getFileList().size() > 0)
            {
                ActivityMain.setCurrentFile(clickListener.main, ActivityMain.getFileList().get(0));
                // OR with 3 sets the two low bits and keeps the rest: e.g. state 0 becomes 3, and
                // state 4 becomes 7.
                ActivityMain.setDownloadState(clickListener.main, ActivityMain.getDownloadState(clickListener.main)|3);
                ActivityMain.showDownloadState(clickListener.main, ActivityMain.getDownloadState(clickListener.main));
                ActivityMain.downloadFile(clickListener.main);
            }
        }

        @Override
        public void onFailure(FtpError ftpError) {
            Log.d("ActivityMain", "onFailure: " + ftpError.toString());
            // OR with 4 sets that bit on failure without clearing bits set by earlier steps.
            ActivityMain.setDownloadState(clickListener.main, ActivityMain.getDownloadState(clickListener.main)|4);
            ActivityMain.showDownloadState(clickListener.main, ActivityMain.getDownloadState(clickListener.main));
        }
}
