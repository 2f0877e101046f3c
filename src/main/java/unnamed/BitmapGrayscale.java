/*
 * Makes a grayscale copy of a bitmap by drawing it onto a new ARGB_8888 bitmap of the same size
 * through a paint filtered by a zero-saturation color matrix; null input gives null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class BitmapGrayscale {
    public static Bitmap toGrayscale(Bitmap bitmap) {
        if (bitmap == null) return null;
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();

        // Saturation 0 replaces each pixel's red, green and blue with one luminance-weighted value
        // and leaves alpha as it was.
        colorMatrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
