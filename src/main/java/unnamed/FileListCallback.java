/*
 * Turns a raw FTP listing into FileItems for the caller. The FTP session is closed first, whether
 * the listing succeeded or failed.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class FileListCallback implements Callback<List<FtpFile>>
{
    final DownloadManager     owner;
    final Callback            callback;
    FileListCallback(final DownloadManager owner, final Callback callback){
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onSuccess(List<FtpFile> files) {
        FtpManager.getInstance().disconnect(true, null);
        List<FileItem> items = new ArrayList();

        for (int i = 0; i < files.size(); i++) {
            FtpFile file = files.get(i);
            // Entries of size 0 are dropped, but the index i still counts them, so the item
            // indexes can skip numbers.
            if (file.getSize() != 0) {
                Log.d(DownloadManager.TAG, String.format(Locale.ENGLISH, "onSuccess: i:%d  name:%s  size:%d  date:%s", i, file.getName(), (int) file.getSize(), file.getModifiedDate().toString()));
                // The size is passed in whole kilobytes (for example, 5000 bytes gives 4), and the
                // modified date is passed as its getTime() value in text form. The exact byte
                // count is stored in fileSize below.
                FileItem item = new FileItem(i,i,file.getName(),(int) (file.getSize() / 1024L), "" + file.getModifiedDate().getTime());

                item.ext = (item.isVideo())?(byte)65:(byte)74;
                item.fileSize = file.getSize();
                items.add(item);
            }
        }
        callback.onSuccess(items);
    }
    @Override
    public void onFailure(FtpError e) {
        FtpManager.getInstance().disconnect(true, null);
        callback.onFailure(e);
    }

}
