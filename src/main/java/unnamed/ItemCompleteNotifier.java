/*
 * Posted by onClientEvent on every packet of a full-file transfer; it calls printListener's
 * onItemDownloaded and itemListener's onItemChanged, skipping any null listener.
 */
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
        if (owner.printListener != null) {
            owner.printListener.onItemDownloaded(owner, item);
        }
        if (owner.itemListener != null) {
            owner.itemListener.onItemChanged(owner, item);
        }
    }

}
