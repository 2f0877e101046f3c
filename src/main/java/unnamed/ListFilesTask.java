/*
 * Runs an FTP list on the background thread and passes the entries to the callback. When a suffix
 * filter is given, only names ending with that suffix are kept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class ListFilesTask implements Runnable
{
    final FtpManager   manager;
    final String       filter;
    final Callback<List<FtpFile>>     callback;
    ListFilesTask(FtpManager manager,final String filter, final Callback<List<FtpFile>> callback) {
        this.manager = manager;
        this.filter = filter;
        this.callback = callback;
    }
    @Override
    public void run() {
        try {
            FtpFile[] files = manager.client.list();
            List<FtpFile> fileList = new ArrayList();
            if (filter != null) {
                for (FtpFile file : files) {
                    // The comparison ignores case under English rules, so the filter ".avi" keeps
                    // "CLIP.AVI".
                    if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(filter.toLowerCase(Locale.ENGLISH))) fileList.add(file);
                }
            } else {
                // With no filter, the list comes from Arrays.asList, which wraps the array and has
                // a fixed size.
                fileList = Arrays.asList(files);
            }
            callback.onSuccess(fileList);
        } catch (Exception fe) {
            fe.printStackTrace();
            callback.onFailure(ConnectError.FAILED);
        }
    }

}
