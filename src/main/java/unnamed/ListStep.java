/*
 * Runs after the directory change: it reports an error, or otherwise lists all files with no
 * suffix filter and relays the result.
 */
package unnamed;

class ListStep implements FtpCallback
{
    final  ConnectStep         parent;
    ListStep(final ConnectStep parent){
        this.parent = parent;
    }
    @Override
    public void onResult(FtpError e) {
        if (e != null) {
            parent.callback.onFailure(e);
            return;
        }
        parent.owner.listCompleteFiles(null, new ListResultCallback(this));
    }

}
