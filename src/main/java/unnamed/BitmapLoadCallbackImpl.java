/*
 * Hands a finished thumbnail to the grid cell whose ImageView tag still equals the given tag. A
 * null bitmap is dropped, and so is a cell that has since been recycled for another file.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapLoadCallbackImpl implements ThumbnailListener {

    final ImageGridAdapter adapter;

    BitmapLoadCallbackImpl(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onThumbnail(Bitmap bitmap, String tag) {
        ImageView imageView = adapter.gridView.findViewWithTag(tag);
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

}
