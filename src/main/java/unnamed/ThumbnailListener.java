/*
 * Callback that receives a thumbnail bitmap, possibly null, and its source path.
 */
package unnamed;

import android.graphics.Bitmap;

public interface ThumbnailListener {
    public void onThumbnail(Bitmap bitmap, String path);
}
