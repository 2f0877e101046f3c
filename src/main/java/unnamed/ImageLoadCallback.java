/*
 * Receives a decoded image from the loader, stores its bytes, width and height on the
 * lxPrintfView, converts the bitmap to grayscale and posts the display update.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quarato.view.lxPrintfView;

class ImageLoadCallback implements BitmapReadyListener
{
    final ImageLoadTask task;
    ImageLoadCallback(ImageLoadTask task)
    {
        this.task = task;
    }
    @Override
    public void onBitmapReady(Bitmap bitmap, byte[] bytes, int width, int height)
    {
        //更新图像
        lxPrintfView.setImageBytes(task.view,bytes);
        lxPrintfView.setImageWidth(task.view,width);
        lxPrintfView.setImageHeight(task.view,height);
        Bitmap grayImage = BitmapGrayscale.toGrayscale(bitmap);
        // View.post runs ImageUpdateTask on the view's UI thread, where the ImageView may be
        // touched.
        task.view.post(new ImageUpdateTask(this,grayImage));
    }
}
