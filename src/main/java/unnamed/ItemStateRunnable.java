/*
 * Sends the item it captured when posted to the print listener's onItemDownloaded and then to the
 * item listener's onItemChanged, skipping either if unset.
 */
package unnamed;

class ItemStateRunnable implements Runnable {
    final DownloadItemCallback outer;
    final FileItem item;
    ItemStateRunnable(DownloadItemCallback outer, FileItem item) {
        this.outer = outer;
        this.item = item;
    }
    @Override
    public void run() {
        if (outer.thread.owner.printListener != null) {
            outer.thread.owner.printListener.onItemDownloaded(outer.thread.owner, item);
        }
        if (outer.thread.owner.itemListener != null) {
            outer.thread.owner.itemListener.onItemChanged(outer.thread.owner, item);
        }
    }
}
