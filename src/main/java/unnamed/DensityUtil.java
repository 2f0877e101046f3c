/*
 * Converts dp to pixels by truncating dp times the display density; the density is cached from the
 * first context passed in.
 */
package unnamed;

import android.content.Context;

/**
 * dp单位转换
 */
public class DensityUtil {
    private static float density;

    public static int dpToPx(float dp, Context context) {
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int)(dp * density);
    }
}
