package unnamed;

class ItemCompleteNotifier implements Runnable {
    final WifiDiskDevice owner;
    final FileItem item;

    ItemCompleteNotifier(WifiDiskDevice owner, FileItem item){
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        // Same notifications as ItemDoneNotifier, posted after a file transfer ends.
        if (owner.callback != null) {
            owner.callback.onItemFinished(owner, item);
        }
        if (owner.itemCallback != null) {
            owner.itemCallback.onItemDone(owner, item);
        }
    }

}
