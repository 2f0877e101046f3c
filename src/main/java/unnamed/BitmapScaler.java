/*
 * Scales a bitmap so that its shorter side equals the target width, turns landscape images upright
 * with a 90 degree rotation, and logs the size before and after.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

public class BitmapScaler {
    public static Bitmap scaleAndRotate(Bitmap bitmap, int dispWidth) {
        // A zero or negative width, or a null bitmap, returns the argument itself rather than a
        // copy.
        if (dispWidth <= 0 || bitmap == null) return bitmap;
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // 按短边缩放到目标宽度
        float scale = (float) dispWidth / Math.min(bmpWidth, bmpHeight);
        // 横图旋转90度
        float degrees = bmpWidth <= bmpHeight ? 0 : 90;
        // 缩放和旋转信息
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        // 创建经过缩放和旋转后的Bitmap对象
        Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
        Log.w("ImageDispose", bmpWidth + "x" + bmpHeight + " -> " + bitmapNew.getWidth() + "x" + bitmapNew.getHeight() + "  Scale:" + scale + "  Rotate:" + degrees);
        return bitmapNew;
    }
}
