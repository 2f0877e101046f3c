/*
 * Daemon thread that wakes every 16 ms and, while mode is 1, advances the pan using the velocity
 * object held by the view, then asks the gesture handler to redraw. mode is volatile because
 * another thread sets it to start a fling and this thread clears it.
 */
package unnamed;

import android.graphics.PointF;

import com.quarato.lgGlView.lgXxhView;

/**
 * Carries lgXxhView's pan on after a fling while mode is 1; the velocity decays each step and the
 * fling ends when it is small or the pan hits its limit. Redraws go to the view's gesture handler.
 */
public class FlingThread extends Thread {
    final lgXxhView view;
    public volatile int mode = 0;

    public FlingThread(lgXxhView view) {
        this.view = view;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                // An interrupt is what ends this loop; the daemon flag keeps it from holding the
                // process open otherwise.
                return;
            }
            if (mode != 1)
                continue;
            PointF v = lgXxhView.getFlingVelocity(view);
            // Pixels per second over a 16 ms step, scaled as a drag is: 0.25 / 200.
            boolean moved = view.panBy(v.x * 0.016f * 0.25f / 200, v.y * 0.016f * 0.25f / 200);
            // Scales the view's PointF in place, so the next step reads the decayed value; 1000
            // px/s falls below 50 after 29 steps.
            v.set(v.x * 0.9f, v.y * 0.9f);
            if (!moved || (Math.abs(v.x) < 50.0f && Math.abs(v.y) < 50.0f))
                mode = 0;
            lgXxhView.getGestureHandler(view).sendEmptyMessage(21846);
        }
    }
}
