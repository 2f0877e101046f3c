/*
 * Listener for a decoded print page in lxPrintfView's adapter: it records the image bytes and size
 * on the owning view and shows a grayscale copy in the given ImageView.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quarato.view.lxPrintfView;
import com.quarato.view.lxPrintfView.lxPicApt;

public class PageImageLoadCallback implements BitmapReadyListener
{
    final lxPicApt apt;
    final ImageView view;
    public PageImageLoadCallback(final lxPicApt apt, final ImageView view) {
        this.apt = apt;
        this.view = view;
    }

    /**
     * Stores the raw bytes and size on the owner first, then posts the grayscale bitmap so the
     * ImageView is set on the view's thread.
     */
    @Override
    public void onBitmapReady(final Bitmap bitmap, final byte[] bytes, final int width, final int height)
    {
        lxPrintfView.setImageBytes(apt.owner,bytes);
        lxPrintfView.setImageWidth(apt.owner, width);
        lxPrintfView.setImageHeight(apt.owner, height);
        // The grayscale conversion runs on the calling thread, before the post, so only the
        // ImageView update waits for the view's thread.
        final  Bitmap bm = BitmapGrayscale
                .toGrayscale(bitmap);
        apt.owner.post(new BitmapPoster(this, bm));
    }
}
