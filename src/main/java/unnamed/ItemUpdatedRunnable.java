/*
 * Sends one captured item to the print listener's onItemUpdated, if a listener is set. The
 * ThumbDownloadCallback is kept only to reach the owner.
 */
package unnamed;

class ItemUpdatedRunnable implements Runnable {
    final ThumbDownloadCallback outer;
    final FileItem item;
    ItemUpdatedRunnable(ThumbDownloadCallback outer, FileItem item) {
        this.outer = outer;
        this.item = item;
    }
    @Override
    public void run() {
        if (outer.thread.owner.printListener != null) {
            outer.thread.owner.printListener.onItemUpdated(outer.thread.owner, item);
        }
    }
}
