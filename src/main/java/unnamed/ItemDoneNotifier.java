/*
 * Posted by onLine when the camera answers 550 for the item's file; it calls printListener's
 * onItemDownloaded and itemListener's onItemChanged when each is set.
 */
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
        if (owner.printListener != null) {
            owner.printListener.onItemDownloaded(owner, item);
        }
        if (owner.itemListener != null) {
            owner.itemListener.onItemChanged(owner, item);
        }
    }

}
