/*
 * Handles the result of a file listing request. On success it replaces the shared item list under
 * its lock and posts a task to the thread's handler; on failure it resets the card status.
 */
package unnamed;

import android.util.Log;

import java.util.List;

class CatalogListCallback implements Callback<List<FileItem>> {
    final TrackConnectThread thread;

    CatalogListCallback(final TrackConnectThread thread) {
        this.thread = thread;
    }

    @Override
    public void onSuccess(List<FileItem> list) {
        Log.d("GpTrackNew", new StringBuilder().append("onSuccess: ").append((list != null) ? list.size() : "null").toString());
        synchronized (TrackConnectionNew.items) {
            TrackConnectionNew.items.clear();
            if (list != null) {
                TrackConnectionNew.items.addAll(list);
            }
        }
        thread.handler.post(new CatalogLoadedTask(this));
    }

    @Override
    public void onFailure(final FtpError ftpError) {
        // Resetting to -1 makes the next card-status poll count as a change, so TrackConnectThread
        // requests the listing again.
        this.thread.cardStatus = -1;
        Log.d("GpTrackNew", "onFailure: " + ftpError.toString());
    }
}
