package unnamed;

class ItemDoneNotifier implements Runnable {
    final WifiDiskDevice owner;
    final FileItem item;

    ItemDoneNotifier(WifiDiskDevice owner, FileItem item){
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        // Runs on the handler's thread. Both the device callback and the item callback get the
        // finished item.
        if (owner.callback != null) {
            owner.callback.onItemFinished(owner, item);
        }
        if (owner.itemCallback != null) {
            owner.itemCallback.onItemDone(owner, item);
        }
    }

}
