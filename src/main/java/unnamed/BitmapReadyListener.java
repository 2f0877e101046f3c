/*
 * Receives a prepared bitmap together with its per-pixel bytes and size.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapReadyListener {
    void onBitmapReady(Bitmap bitmap, byte[] data, int width, int height);
}
