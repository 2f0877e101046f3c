/*
 * An LruCache of bitmaps keyed by string whose capacity is counted in bytes, each entry weighing
 * its row bytes times its height.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final ThumbnailCache owner;
    BitmapLruCache(ThumbnailCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // 重写此方法来衡量每张图片的大小，默认返回图片数量。
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
