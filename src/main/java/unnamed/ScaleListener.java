/*
 * Pinch handler that turns each ScaleGestureDetector step into a zoomAt call and a render request
 * on lgXxhView.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import com.quarato.lgGlView.lgXxhView;

/**
 * Pinch for lgXxhView: each step zooms by the step's factor about the fingers' focus.
 */
public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    final lgXxhView view;
    private final FloatSize pivot = new FloatSize();

    /**
     * The second argument is never used.
     */
    public ScaleListener(lgXxhView view, Object ignored) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The same FloatSize is refilled on every step, so zoomAt receives an object that changes
        // on the next call.
        pivot.set(detector.getFocusX(), detector.getFocusY());
        // Passes the relative change: a factor of 1.1 becomes 0.1, and 1.0 means no zoom.
        view.zoomAt(detector.getScaleFactor() - 1.0f, pivot);
        view.requestRender();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true accepts the gesture; false would make the detector skip the onScale
        // calls.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
