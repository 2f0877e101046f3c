package unnamed;

class ListStep implements FtpCallback
{
    final  ConnectStep         parent;
    ListStep(final ConnectStep parent){
        this.parent = parent;
    }
    @Override
    public void onResult(FtpError e2) {
        if (e2 != null) {
            parent.callback.onFailure(e2);
            return;
        }
        // A null suffix lists every file with a nonzero size.
        parent.owner.listCompleteFiles(null, new ListResultCallback(this));
    }

}
