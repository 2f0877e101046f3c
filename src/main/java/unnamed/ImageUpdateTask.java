/*
 * UI-thread step of image loading: shows the grayscale bitmap in the lxPrintfView's image view,
 * then enables the top bar's right button.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quarato.view.lxPrintfView;

class ImageUpdateTask implements Runnable
{
    final ImageLoadCallback parent;
    final Bitmap bitmap;
    ImageUpdateTask(ImageLoadCallback parent,Bitmap bitmap)
    {
        this.parent = parent;
        this.bitmap = bitmap;
    }
    @Override
    public void run()
    {
        lxPrintfView.getImageView(this.parent.task.view).setImageBitmap(this.bitmap);
        lxPrintfView.getTopView(this.parent.task.view).getRightButton().setEnabled(true);
    }
}
