/*
 * Shows each loaded thumbnail in the PhotoView inside the container whose tag equals the image
 * path. Nothing happens when the bitmap is null or no view in the container carries that tag.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.quarato.lgphotoview.PhotoView;
import com.quarato.lgphotoview.lgPhotoAdapter;

public class PhotoBitmapLoader implements ThumbnailListener {

    final lgPhotoAdapter adapter;
    final ViewGroup container;

    public PhotoBitmapLoader(lgPhotoAdapter adapter, ViewGroup container) {
        this.adapter = adapter;
        this.container = container;
    }

    @Override
    public void onThumbnail(Bitmap bitmap, String path) {
        PhotoView ImgView = (PhotoView) container.findViewWithTag(path);

        if (bitmap != null && ImgView != null) {
            // Building the drawable with the adapter context's resources gives it the device's
            // display density.
            Resources resources = lgPhotoAdapter.getContext(adapter).getResources();
            ImgView.setImageDrawable(new BitmapDrawable(resources, bitmap));
        }
    }
}
