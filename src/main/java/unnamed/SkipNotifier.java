/*
 * Posted by DownloadWorker after it writes a placeholder thumbnail; it reaches the device through
 * the worker and reports the item through onItemUpdated.
 */
package unnamed;

class SkipNotifier implements Runnable {
    final DownloadWorker owner;
    final FileItem item;

    SkipNotifier(DownloadWorker owner, FileItem item){
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        if (owner.owner.printListener != null) {
            owner.owner.printListener.onItemUpdated(owner.owner, item);
        }

    }

}
