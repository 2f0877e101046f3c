/*
 * Passes the listing result, or its error, from ListStep back to the callback given to
 * ConnectStep.
 */
package unnamed;

import java.util.List;

class ListResultCallback implements Callback<List<FileItem>> {
    final ListStep parent;
    ListResultCallback(final ListStep parent){
        this.parent = parent;
    }
    @Override
    public void onSuccess(List<FileItem> data) {
        parent.parent.callback.onSuccess(data);
    }
    @Override
    public void onFailure(FtpError e) {
        parent.parent.callback.onFailure(e);
    }

}
