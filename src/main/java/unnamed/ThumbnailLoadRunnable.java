/*
 * Runs on the cache's background thread. For a video whose .pic file is missing, it first creates
 * that file from the source. It then decodes the thumbnail at the requested size, sends the bitmap
 * (even a null one) to the handler, and stores it in the cache.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

class ThumbnailLoadRunnable implements Runnable {
    final ThumbnailCache cache;
    final String path;
    final int type;
    final String rawPath;
    final Point size;
    final Handler handler;

    ThumbnailLoadRunnable(ThumbnailCache cache, String path, int type, String rawPath, Point size, Handler handler) {
        this.cache = cache;
        this.path = path;
        this.type = type;
        this.rawPath = rawPath;
        this.size = size;
        this.handler = handler;
    }
    
    @Override
    public void run() {
        if (this.path == null) {
            return;
        }
        /*
         * 视频缩略图
         */
        if (this.type == 2) {
            if (!cache.fileExists(this.path)) {
                ThumbnailCache.createVideoThumbFile(rawPath);
                // If creation failed, nothing is sent, so the listener is never called for this
                // request.
                if (!cache.fileExists(this.path)) {
                    return;
                }
            }
        }
        final Bitmap bitmap = cache.decodeThumbFile(this.path, size == null ? 0 : size.x, size == null ? 0: size.y);
       
        Message msg = handler.obtainMessage();
        msg.obj = bitmap;
        handler.sendMessage(msg);
        // The message goes out before caching, so the listener may run before the cache holds the
        // bitmap; putCache ignores a null bitmap.
        cache.putCache(this.path, bitmap);
    }
}
