/*
 * Receives the remote file listing. On success it replaces the shared static item list under that
 * list's lock and posts a ListLoadedRunnable to the thread's handler. On failure it leaves the old
 * list in place.
 */
package unnamed;

import android.util.Log;

import java.util.List;

class DirectoryCallback implements Callback<List<FileItem>> {
    final TrackConnectionThread thread;
    DirectoryCallback(TrackConnectionThread thread) {
        this.thread = thread;
    }

    @Override
    public void onSuccess(List<FileItem> _items) {
        Log.d(thread.owner.tag, "onSuccess: "+(_items!=null ? _items.size() : "null"));
        // Clearing and refilling happen under one lock, so findItem and pickItemToDownload never
        // see a half-built list. A null listing leaves the list empty.
        synchronized (TrackConnection.items) {
            TrackConnection.items.clear();
            if (null != _items)
                TrackConnection.items.addAll(_items);
        }
        thread.handler.post(new ListLoadedRunnable(this));
    }

    @Override
    public void onFailure(FtpError errorType) {
        // The old list stays. Resetting the status makes the next card check list the files again.
        thread.cardState = -1;
        Log.d(thread.owner.tag, "onFailure: "+errorType.toString());
    }
}
