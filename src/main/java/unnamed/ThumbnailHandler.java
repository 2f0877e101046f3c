/*
 * Passes a decoded thumbnail, possibly null, from the message to the listener on the Looper it was
 * created on, together with the source path given at creation.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ThumbnailHandler extends Handler {
    final ThumbnailCache cache;
    final ThumbnailListener listener;
    final String path;

    ThumbnailHandler(ThumbnailCache cache, ThumbnailListener listener, String path) {
        super();
        this.cache = cache;
        this.listener = listener;
        this.path = path;

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        listener.onThumbnail((Bitmap) msg.obj, path);
    }
}
