/*
 * Builds views in code and sizes them through their layout params. Each create method configures a
 * new view and adds it to parent when one is given. The size helpers cast float dimensions to int,
 * so 10.9 becomes 10 and -1 stays -1 (MATCH_PARENT).
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

public class ViewFactory {

    public static FrameLayout createFrameLayout(@NonNull Context context, ViewGroup parent, int color) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(color);
        if (parent != null)
            parent.addView(view);
        return view;
    }

    public static ImageView createImageView(@NonNull Context context, ViewGroup parent, int resId, boolean fit) {
        // fit keeps the aspect ratio inside the bounds (FIT_CENTER); otherwise the image is
        // stretched to fill both axes (FIT_XY).
        return createScaledImageView(context, parent, resId, fit ? ScaleType.FIT_CENTER : ScaleType.FIT_XY);
    }

    public static ImageView createScaledImageView(@NonNull Context context, ViewGroup parent, int resId, ScaleType scale) {
        ImageView view = new ImageView(context);
        view.setImageResource(resId);
        view.setScaleType(scale);
        if (parent != null)
            parent.addView(view);
        return view;
    }

    public static TextView createTextView(@NonNull Context context, ViewGroup parent, String text, int color, int align, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setAllCaps(false);
        // A negative align gives start alignment and a positive one gives end alignment, both
        // vertically centered; zero centers the text both ways.
        view.setGravity(align < 0 ? Gravity.START | Gravity.CENTER_VERTICAL : (align > 0 ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.CENTER));
        if (listener != null) {
            // Views without a listener stay non-clickable and keep the single colour set above.
            ShareUtils.setStateTextColor(context, view, color, 0x80999999);
            view.setClickable(true);
            view.setOnClickListener(listener);
        }
        if (parent != null)
            parent.addView(view);
        return view;
    }

    public static void setSize(float w, float h, View view) {
        if (view == null)
            return;

        ViewGroup.LayoutParams lpt = view.getLayoutParams();

        if (lpt == null) {
            // FrameLayout params are MarginLayoutParams, so a view with no params still gets its
            // size set below.
            lpt = new FrameLayout.LayoutParams((int)w, (int)h);
            Log.e("lxNew", "setFrame()  LayoutParams:null   \nView:" + view);
        }

        // Params of any other type, such as the AbsListView params set by setListSize, are left
        // untouched; the method logs and returns.
        if (!(lpt instanceof ViewGroup.MarginLayoutParams)) {
            Log.e("lxNew", "setFrame()  LayoutParams:" + lpt + "   \nView:" + view);
            return;
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)lpt;
        lp.width = (int)w;
        lp.height = (int)h;
        view.setLayoutParams(lpt);
    }

    public static void setListSize(float w, float h, View view) {
        if (view == null)
            return;

        // Replaces any existing params, so margins are lost; these params suit list item views and
        // are not MarginLayoutParams.
        view.setLayoutParams(new AbsListView.LayoutParams((int)w, (int)h));
    }

    public static void setFrameMargin(float x, float y, float w, float h, View view) {
        if (view == null)
            return;

        ViewGroup.LayoutParams lpt = view.getLayoutParams();

        if (lpt == null) {
            lpt = new FrameLayout.LayoutParams((int)w, (int)h);
        }

        if (!(lpt instanceof ViewGroup.MarginLayoutParams)) {
            Log.e("lxNew", "setFrame()  LayoutParams:" + lpt + "   \nView:" + view);
            return;
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)lpt;
        lp.width = (int)w;
        lp.height = (int)h;
        // Only the left and top margins carry x and y; the right and bottom margins are reset to
        // 0.
        lp.setMargins((int)x, (int)y, 0, 0);
        view.setLayoutParams(lpt);
    }

}
