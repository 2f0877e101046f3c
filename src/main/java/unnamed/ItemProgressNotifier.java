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
        // Runs on the handler's thread and reports thumbnail progress.
        if (owner.callback != null) {
            owner.callback.onItemProgress(owner, item);
        }

    }

}
