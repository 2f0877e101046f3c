/*
 * Runnable that shows a loaded bitmap in the owner callback's image view, then enables the right
 * button of the top view for the adapter's owner.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quarato.view.lxPrintfView;

class BitmapPoster implements Runnable {
    final PageImageLoadCallback owner;
    final Bitmap bitmap;
    BitmapPoster(PageImageLoadCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }
    @Override
    public void run() {
        owner.view.setImageBitmap(bitmap);
        lxPrintfView.getTopView(owner.apt.owner).getRightButton().setEnabled(true);
    }
}
