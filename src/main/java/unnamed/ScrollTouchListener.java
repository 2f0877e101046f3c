/*
 * Stops the parent view from intercepting the touch gesture on this view while a finger is down or
 * moving, and lets the parent intercept again on release.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.quarato.activity.ActivityPrivacy;

public class ScrollTouchListener implements View.OnTouchListener {
    final ActivityPrivacy privacy;
    public ScrollTouchListener(ActivityPrivacy privacy) {
        super();
        this.privacy = privacy;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Returning false leaves the event to the view's own handling, such as its scrolling.
        return false;
    }

}
