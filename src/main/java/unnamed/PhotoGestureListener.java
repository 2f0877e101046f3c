/*
 * Handles single and double taps on a zoomable photo view for a ZoomController. A confirmed single
 * tap notifies the click and view-tap listeners, then reports the tap either as a position
 * relative to the displayed image or as a tap outside it. A double tap moves the scale to the next
 * level, animated around the tap point.
 */
package unnamed;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * lgPhoto 手势监听器类
 * 
 */
class PhotoGestureListener implements GestureDetector.OnDoubleTapListener {

    final ZoomController attacher;

    PhotoGestureListener(ZoomController attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (attacher.clickListener != null) {
            attacher.clickListener.onClick(attacher.imageView);
        }
        RectF displayRect = attacher.getDisplayRect();
        float x = e.getX(), y = e.getY();
        if (attacher.viewTapListener != null) {
            attacher.viewTapListener.onViewTap(attacher.imageView, x, y);
        }
        if (displayRect != null) {
            if (displayRect.contains(x, y)) {
                // Fractions are relative to the displayed image: a tap at x 150 on a rectangle
                // from 100 to 300 gives 0.25.
                float xResult = (x - displayRect.left) / displayRect.width();
                float yResult = (y - displayRect.top) / displayRect.height();
                if (attacher.photoTapListener != null) {
                    attacher.photoTapListener.onPhotoTap(attacher.imageView, xResult, yResult);
                }
                // true is returned only for taps inside the image; taps outside, or with no
                // display rectangle, return false.
                return true;
            } else {
                if (attacher.outsidePhotoTapListener != null) {
                    attacher.outsidePhotoTapListener.onOutsidePhotoTap(attacher.imageView);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        // An ArrayIndexOutOfBoundsException thrown inside is ignored, and the double tap still
        // counts as handled.
        try {
            float scale = attacher.getScale();
            float x = ev.getX();
            float y = ev.getY();
            // Below min goes to min, from min up to mid goes to mid, from mid up to max goes to
            // max, and at or above max goes back to min, so double taps cycle through the scales.
            if (scale < attacher.getMinScale()) {
                attacher.setScale(attacher.getMinScale(), x, y, true);
            } else if (scale >= attacher.getMinScale() && scale < attacher.getMidScale()) {
                attacher.setScale(attacher.getMidScale(), x, y, true);
            } else if (scale < attacher.getMaxScale()) {
                attacher.setScale(attacher.getMaxScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMinScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // 不做任何事，返回false暂时不消耗事件
        return false;
    }

}
