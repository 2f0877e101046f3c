/*
 * Posted after each directory listing ends; it hands the live shared items list to printListener's
 * onItemsLoaded, if set.
 */
package unnamed;

class ListUpdateNotifier implements Runnable {
    final WifiDiskDevice owner;

    ListUpdateNotifier(WifiDiskDevice owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.printListener != null) {
            owner.printListener.onItemsLoaded(owner, WifiDiskDevice.items);
        }
    }

}
