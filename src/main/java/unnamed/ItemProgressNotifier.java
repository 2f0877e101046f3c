/*
 * Posted on each thumbnail packet from onClientEvent; it passes the item to printListener's
 * onItemUpdated when a listener is set.
 */
package unnamed;

class ItemProgressNotifier implements Runnable {
    final WifiDiskDevice owner;
    final FileItem item;

    ItemProgressNotifier(WifiDiskDevice owner, FileItem item){
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        if (owner.printListener != null) {
            owner.printListener.onItemUpdated(owner, item);
        }

    }

}
