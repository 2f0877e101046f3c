/*
 * Animates a fling of a zoomed image inside its view with an OverScroller. fling() turns the
 * ZoomController's display rectangle into scroll coordinates and bounds, then starts the scroller.
 * run(), posted every animation frame, applies the change since the previous frame as a
 * translation on the controller's supplementary matrix and refreshes it.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.widget.OverScroller;

/**
 * lgPhoto 投掷滑动执行器类
 * 
 */
class FlingRunnable implements Runnable {

    final ZoomController attacher;
    private final OverScroller scroller;
    private int lastX, lastY;

    public FlingRunnable(ZoomController attacher, Context context) {
        this.attacher = attacher;
        scroller = new OverScroller(context);
    }

    public void cancel() {
        scroller.forceFinished(true);
    }

    public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
        final RectF rect = attacher.getDisplayRect();
        if (rect == null) {
            return;
        }
        // The scroll position is the negated left edge, so an image shifted 50 px left starts at
        // 50. When the image is no wider than the view, min and max both equal the start and no
        // horizontal movement happens.
        final int startX = Math.round(-rect.left);
        final int minX, maxX, minY, maxY;
        if (viewWidth < rect.width()) {
            minX = 0;
            maxX = Math.round(rect.width() - viewWidth);
        } else {
            minX = maxX = startX;
        }
        final int startY = Math.round(-rect.top);
        if (viewHeight < rect.height()) {
            minY = 0;
            maxY = Math.round(rect.height() - viewHeight);
        } else {
            minY = maxY = startY;
        }
        lastX = startX;
        lastY = startY;
        // The fling is skipped only when the start already equals the maximum on both axes.
        if (startX != maxX || startY != maxY) {
            scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
        }
    }

    @Override
    public void run() {
        if (scroller.isFinished()) {
            // remaining post that should not be handled
            return;
        }
        if (scroller.computeScrollOffset()) {
            final int newX = scroller.getCurrX();
            final int newY = scroller.getCurrY();
            // Translation is the opposite of the scroll delta, because the scroll offset grows as
            // the image moves left or up.
            attacher.suppMatrix.postTranslate(lastX - newX, lastY - newY);
            attacher.updateMatrix();
            lastX = newX;
            lastY = newY;
            // 当动画还没有完成时，执行postOnAnimation
            AnimationUtil.postOnAnimation(attacher.imageView, this);
        }
    }

}
