/*
 * Animates a zoom from startScale to endScale around a fixed pivot, one step per animation frame.
 * Each frame computes the target scale from interpolated elapsed time and passes the value
 * listener its ratio to the current scale, so every step is a relative change.
 */
package unnamed;

/**
 * lgPhoto 缩放动画执行器类
 * 
 */
class ZoomAnimator implements Runnable {

    final ZoomController attacher;
    private final float startScale, endScale;
    private final float pivotX, pivotY;
    private final long startTime;

    public ZoomAnimator(ZoomController attacher, float startScale, float endScale, float pivotX,
            float pivotY) {
        this.attacher = attacher;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        startTime = System.currentTimeMillis();
        this.startScale = startScale;
        this.endScale = endScale;
    }

    @Override
    public void run() {
        float t = getProgress();
        // Halfway from 1 to 3 the target is 2; at a current scale of 1.5, the factor passed on is
        // about 1.33.
        float deltaScale = (startScale + (endScale - startScale) * t) / attacher.getScale();
        attacher.valueListener.onValue(deltaScale, pivotX, pivotY);
        // 动画未完成时，进入下一帧
        if (t < 1f) {
            AnimationUtil.postOnAnimation(attacher.imageView, this);
        }
    }

    private float getProgress() {
        // Elapsed time is divided by animationDuration and capped at 1 before the interpolator is
        // applied.
        float t = 1f * (System.currentTimeMillis() - startTime) / attacher.animationDuration;
        t = Math.min(1f, t);
        t = attacher.interpolator.getInterpolation(t);
        return t;
    }

}
