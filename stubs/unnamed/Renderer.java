package unnamed;

import android.graphics.Bitmap;

import java.nio.Buffer;

/**
 * Stand-in for lgXxhView's GL renderer (a GLES2 quad renderer for I420 frames and bitmaps): it
 * draws nothing, and keeps what the view reads back: the last frame's type, the share of the view
 * the aspect-fitted frame covers, and the zoom and pan limits. Offsets are in GL view units, where
 * the view spans -1..1.
 */
public class Renderer {
    public int mirror = 0;
    public int renderMode = 0;
    public float scale = 1.0f;
    public float maxScale = 4.0f;
    public float rotation = 0.0f;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;

    private int frameType = 0;
    private float frameWidth = 0;
    private float frameHeight = 0;
    private float viewWidth = 0;
    private float viewHeight = 0;

    /**
     * The argument is never used.
     */
    public Renderer(Object ignored) {
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void drawYuv(Buffer y, Buffer u, Buffer v, int width, int height) {
        frameType = 2;
        frameWidth = width;
        frameHeight = height;
    }

    public void drawBitmap(Bitmap bitmap) {
        frameType = 1;
        frameWidth = bitmap.getWidth();
        frameHeight = bitmap.getHeight();
    }

    /**
     * 0 before any frame, 1 after a bitmap, 2 after a YUV frame.
     */
    public int getFrameType() {
        return frameType;
    }

    // A frame wider than the view fills its width and covers part of its height; a taller one the
    // reverse.
    public float getWidthRatio() {
        if (frameWidth <= 0 || frameHeight <= 0 || viewWidth <= 0 || viewHeight <= 0)
            return 1.0f;
        return Math.min(1.0f, frameWidth * viewHeight / (frameHeight * viewWidth));
    }

    public float getHeightRatio() {
        if (frameWidth <= 0 || frameHeight <= 0 || viewWidth <= 0 || viewHeight <= 0)
            return 1.0f;
        return Math.min(1.0f, frameHeight * viewWidth / (frameWidth * viewHeight));
    }

    // The scaled frame may move only as far as it reaches past the view's edge.
    public float getMaxOffsetX() {
        return Math.max(0.0f, getWidthRatio() * scale - 1.0f);
    }

    public float getMaxOffsetY() {
        return Math.max(0.0f, getHeightRatio() * scale - 1.0f);
    }
}
