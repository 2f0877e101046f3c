/*
 * After the directory change, any error goes to the caller's callback. On success, this step lists
 * the files ending in ".avi" and relays the result through ListAviCallback.
 */
package unnamed;

class ChangeDirStep implements FtpCallback
{
    final ListDirStep parent;

    ChangeDirStep(ListDirStep parent) { this.parent = parent; }
    @Override
    public void onResult(FtpError e) {
        if (e != null) {
            parent.callback.onFailure(e);
            return;
        }
        parent.owner.listCompleteFiles(".avi", new ListAviCallback(this));
    }

}
