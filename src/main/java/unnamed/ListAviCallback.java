/*
 * Passes the ".avi" listing result, or its error, straight to the caller's callback that
 * ListDirStep holds.
 */
package unnamed;

import java.util.List;

class ListAviCallback implements Callback<List<FileItem>> {

    final ChangeDirStep parent;
    ListAviCallback(final ChangeDirStep parent) {
        this.parent = parent;
    }
    @Override
    public void onSuccess(List<FileItem> data) { parent.parent.callback.onSuccess(data); }
    @Override
    public void onFailure(FtpError e) { parent.parent.callback.onFailure(e); }

}
