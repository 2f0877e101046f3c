/*
 * A SurfaceView that owns an EGL context through EglHelper and draws I420 frames, bitmaps or
 * SurfaceTexture images into its window surface with Renderer or ExternalTextureDrawer. While
 * recording is active, frames are also drawn into a record surface. The Renderer only exists after
 * surfaceCreated, and surfaceReady is cleared by surfaceDestroyed, so every drawing entry point
 * checks both first. Synchronized methods keep drawing to one thread at a time. Touches become
 * pans and pinch zooms that change the renderer's offset and scale, and taps and flings are handed
 * to gestureHandler and FlingThread.
 */
package com.quarato.lgGlView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

import javax.microedition.khronos.egl.EGLSurface;

import unnamed.EglHelper;
import unnamed.MediaSink;
import unnamed.IntHolder;
import unnamed.ExternalTextureDrawer;
import unnamed.Renderer;
import unnamed.UiHandler;
import unnamed.GestureHandler;
import unnamed.FlingThread;
import unnamed.ScaleListener;
import android.graphics.PointF;
import unnamed.FloatSize;
import unnamed.ViewListener;

public class lgXxhView extends SurfaceView implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback {
    //vr、mirror、orientation
    public boolean vrEnabled = false;
    /**
     * Copied into renderer.mirror before every draw, so a change takes effect on the next frame or
     * on the redraw in setMirror.
     */
    public int mirrorMode = 0;
    public int orientation = 0;
    //surface
    private boolean	surfaceReady = false;
    private Context context = null;
    //listener
    public ViewListener listener = null;
    //egl
    private EglHelper eglHelper = new EglHelper();
    /**
     * Created in surfaceCreated and released in surfaceDestroyed; beginPass rejects it while null,
     * so window draws stop between those two calls.
     */
    private EGLSurface windowSurface = null;
    /**
     * Set in surfaceChanged; zoomAt divides pixel distances by it to get offsets in the renderer's
     * units.
     */
    private FloatSize viewSize = new FloatSize();
    //frame
    private int texYId = -1;
    private int texUId = -1;
    private int texVId = -1;
    /**
     * Built anew in each surfaceCreated, so scale and offset start over with every new surface;
     * null until then, which makes the draw, pan and zoom methods return early.
     */
    private Renderer renderer = null;

    private byte[] frameData = null;
    private Bitmap bitmap = null;
    /**
     * Kept so setEnableVR and setMirror can redraw the last YUV frame from the planes without new
     * data.
     */
    private FloatSize frameSize = new FloatSize();
    /**
     * Direct buffers reused across frames: Y fits a frame of up to 4,000,000 pixels and U and V a
     * quarter of that each, until setFrame grows them.
     */
    private ByteBuffer planeY = ByteBuffer.allocateDirect(2000 * 2000) ;
    private ByteBuffer planeU = ByteBuffer.allocateDirect(1000 * 1000) ;
    private ByteBuffer planeV = ByteBuffer.allocateDirect(1000 * 1000) ;

    //recorder
    private IntHolder recorder = null;
    /**
     * Target of the record pass; recordWidth and recordHeight replace the viewport that beginPass
     * derives from the surface.
     */
    private EGLSurface recordSurface = null;
    private int recordWidth = 0;
    private int recordHeight = 0;
    private MediaSink mediaSink = null;
    /**
     * Zero means no frame has been recorded yet, so the first recorded frame sets the start time.
     */
    private long recordStartNs = 0;
    private long recordElapsedNs = 0;

    private SurfaceTexture surfaceTexture = null;
    /**
     * Set in updateFrame and read or cleared by other code through the static accessors.
     */
    private boolean frameAvailable = false;
    private ExternalTextureDrawer frameRenderer = null;
    //event
    private Handler uiHandler = new UiHandler(this, Looper.getMainLooper());
    /**
     * When false, onTouchEvent still consumes each event but ignores it.
     */
    public boolean touchEnabled = true;
    // bit 1: horizontal pan, bit 2: vertical pan, bit 4: pinch zoom
    public int gestureMask = 7;
    /**
     * Fling speed in pixels per second, with y negated so that upward motion is positive, as in
     * the pan deltas.
     */
    private PointF flingVelocity = new PointF();
    private PointF velocity = new PointF();
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    /**
     * Wall-clock ms of the last ACTION_DOWN; a new down within 300 ms keeps tapCount so a second
     * tap can count as a double tap.
     */
    private long lastTapTime = 0;
    private int multiTouch = 0;
    /**
     * 0 while one finger pans and taps; set to 2 once two pointers are down, which blocks pan, tap
     * and fling until the next ACTION_DOWN resets it.
     */
    private int gestureState = 0;
    /**
     * Counts MOVE events in one touch; up to 10 still lets the release count as a tap.
     */
    private int moveCount = 0;
    private int tapCount = 0;
    /**
     * Moved to the current position after each pan step, so each MOVE pans only by the distance
     * since the previous event.
     */
    private PointF touchDownPos = new PointF();
    private PointF touchPos = new PointF();
    private PointF deltaPos = new PointF();
    //gesture
    FloatSize scratchOffset = new FloatSize();
    /**
     * Scratch values reused by zoomAt on each call instead of allocating.
     */
    FloatSize scratchSize = new FloatSize();
    private boolean	running = true;
    /**
     * Receives message 21846 from requestRender and a delayed 21845 for a single tap, which is
     * removed on a double tap or a fling.
     */
    private Handler gestureHandler = new GestureHandler(this);
    private ScaleGestureDetector scaleDetector;

    /**
     * Cleared by resetOffset at the start of every touch event; separate from the renderer's
     * offset that panBy moves.
     */
    public  float offsetX = 0.0f;
    public  float offsetY = 0.0f;
    private FlingThread flingThread = null;

    /**
     * Static accessors that read or write private fields of the given view.
     */
    public static boolean isFrameAvailable(lgXxhView view) {
        return view.frameAvailable;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setFrameAvailable(lgXxhView view, boolean isFrameAvailable) {
        return view.frameAvailable = isFrameAvailable;
    }

    public static SurfaceTexture getSurfaceTexture(lgXxhView view) {
        return view.surfaceTexture;
    }

    public static Handler getGestureHandler(lgXxhView view) {
        return view.gestureHandler;
    }

    public static Renderer getRenderer(lgXxhView view) {
        return view.renderer;
    }

    public static Bitmap getBitmap(lgXxhView view) {
        return view.bitmap;
    }

    public static byte[] getFrameData(lgXxhView view) {
        return view.frameData;
    }

    public static FloatSize getFrameSize(lgXxhView view) { return view.frameSize; }

    public static FloatSize getViewSize(lgXxhView view) { return view.viewSize; }

    public static PointF getVelocity(lgXxhView view) { return view.velocity; }

    public static PointF getFlingVelocity(lgXxhView view) {  return view.flingVelocity; }

    public lgXxhView(Context context) {
        super(context);
        init(context);
    }

    public lgXxhView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The fling thread is started here, at construction, not at attach; a detach replaces it with
     * an unstarted one.
     */
    private void init(Context context) {
        // If EGL setup fails, eglHelper stays null and nothing else is set up; the surface
        // callbacks and beginPass then return early, and touches skip the fling and the pinch.
        if(eglHelper.initEgl() != 0){
            eglHelper = null;
            return;
        }

        // Without this registration the surface callbacks never run, so no window surface or
        // renderer is created.
        getHolder().addCallback(this);
        this.context = context;
        initBuffers();

        scaleDetector = new ScaleGestureDetector(context,
                new ScaleListener(this, null));

        flingThread = new FlingThread(this);
        flingThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again starts the fling thread that onDetachedFromWindow left ready.
        if (null != flingThread && flingThread.getState() == Thread.State.NEW)
            flingThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The fling thread holds this view, so it ends when the view leaves its window.
        if (null != flingThread) {
            flingThread.interrupt();
            // A Thread cannot be started twice, so a fresh unstarted one is kept for
            // onAttachedToWindow to start.
            flingThread = new FlingThread(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Frames from any texture other than the one this view holds are ignored.
        if(null == this.surfaceTexture || surfaceTexture != this.surfaceTexture)
            return;
        updateFrame();
    }
    /**
     * Returns false if EGL is missing, the surface is null, the framebuffer is negative or
     * makeCurrent fails. Otherwise it binds the framebuffer (0 is the surface itself), sets the
     * viewport to the surface size and clears to the given opaque color. The caller draws and then
     * swaps buffers.
     */
    private boolean beginPass(int framebuffer, EGLSurface surface, float r, float g, float b){
        if(null == eglHelper || null == surface || framebuffer < 0)
            return false;

        if(!eglHelper.makeCurrent(surface))
            return false;

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0,  eglHelper.getSurfaceWidth(surface), eglHelper.getSurfaceHeight(surface));

        GLES20.glClearColor(r, g, b, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        return true;
    }
    /**
     * Clears the window to black, draws the external texture and presents it; the same checks as
     * the other draw paths skip it while the surface is not ready.
     */
    public synchronized void renderTexture(SurfaceTexture surfaceTexture) {
        if( null == surfaceTexture || !surfaceReady || null == frameRenderer)
            return;

        if(!beginPass(0, windowSurface, 0.0f, 0.0f, 0.0f))
            return;
        frameRenderer.draw(surfaceTexture);

        eglHelper.swapBuffers(windowSurface);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if(null == eglHelper)
            return;
        windowSurface = eglHelper.createWindowSurface(surfaceHolder);
        // If the surface cannot be made current, surfaceReady stays false and every draw returns
        // early.
        if(!eglHelper.makeCurrent(windowSurface))
            return;
        renderer = new Renderer(null);
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int vw, int vh) {
        if (null == eglHelper)
            return;

        GLES20.glViewport(0, 0, vw, vh);
        // Stored for zoomAt and passed to the renderer so it can fit frames to the new size.
        viewSize.set(vw, vh);
        if( null != renderer)
            renderer.setViewSize(vw, vh);
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Drawing stops until surfaceCreated makes a new window surface; the old one is released.
        surfaceReady = false;
        if (null != eglHelper)
            eglHelper.destroySurface(windowSurface);
        windowSurface = null;
    }

    /**
     * Native order is set on the three starting buffers; the larger buffers that setFrame
     * allocates set it themselves.
     */
    private void initBuffers() {
        planeY.order(ByteOrder.nativeOrder());
        planeU.order(ByteOrder.nativeOrder());
        planeV.order(ByteOrder.nativeOrder());
    }

    /**
     * Frames are accepted only when the array length is exactly width*height*3/2; for 640x480 that
     * is 460800, and a 640x480 frame sent as 460801 bytes is dropped. A frame is also dropped
     * while the surface is not ready.
     */
    public synchronized void setFrame(byte[] frame, int frameWidth, int frameHeight){
        if( frame == null || planeV == null || !surfaceReady || renderer == null || frameWidth < 0 || frameHeight < 0)
            return;
        int Y_LEN = frameWidth * frameHeight;
        int YUV_LEN = frame.length;
        if (YUV_LEN != Y_LEN * 3 / 2)
            return;

        frameData = frame;
        frameSize.set(frameWidth, frameHeight);
        planeY.clear();
        planeU.clear();
        planeV.clear();
        // Planes are copied as I420: Y (w*h), then U and V at a quarter each. For 640x480, Y_LEN
        // is 307200, U starts at 307200 and V at 384000, each 76800 bytes long. Each plane must
        // fit its buffer: Y holds 4,000,000 bytes and U and V 1,000,000 each until a larger frame
        // brings larger buffers.
        if (planeY.capacity() < Y_LEN) {
            planeY = ByteBuffer.allocateDirect(Y_LEN).order(ByteOrder.nativeOrder());
            planeU = ByteBuffer.allocateDirect(Y_LEN / 4).order(ByteOrder.nativeOrder());
            planeV = ByteBuffer.allocateDirect(Y_LEN / 4).order(ByteOrder.nativeOrder());
        }
        planeY.put(frame, 0, Y_LEN);
        planeU.put(frame, Y_LEN, Y_LEN/4);
        planeV.put(frame, Y_LEN * 5 / 4, Y_LEN/4);
        renderer.mirror = mirrorMode;

        // The record pass runs only while the recorder's count is positive and its value is below
        // 4; each recorded frame increments that value.
        if( (null != recorder && recorder.getCount() > 0 && recorder.value < 4)){
            long timeNs = System.nanoTime();
            if (0 == recordStartNs)
                recordStartNs = timeNs;
            recordElapsedNs = timeNs - recordStartNs;
            if(!beginPass(0, recordSurface, 0.0f, 0.0f, 0.0f))
                return;
            // Overrides the surface-sized viewport from beginPass with the recording size;
            // renderMode 0 keeps the VR layout out of the recording.
            GLES20.glViewport(0, 0, recordWidth, recordHeight);
            renderer.renderMode = 0;
            renderer.drawYuv(planeY, planeU, planeV, frameWidth, frameHeight);

            eglHelper.swapBuffers(recordSurface);
            recorder.value++;
        }

        if(!beginPass(0, windowSurface, 0.0f, 0.0f, 0.0f))
            return;

        GLES20.glViewport(0, 0, eglHelper.getSurfaceWidth(windowSurface), eglHelper.getSurfaceHeight(windowSurface));
        // Mode 2 is used for VR and 0 for a normal view; the window viewport is reset because the
        // record pass may have changed it.
        renderer.renderMode = vrEnabled ? 2 : 0;
        renderer.drawYuv(planeY, planeU, planeV, frameWidth, frameHeight);

        eglHelper.swapBuffers(windowSurface);
    }

    /**
     * Same two passes as setFrame, recording first and then the window, but drawing the bitmap
     * instead of YUV planes.
     */
    public void setBitmap(Bitmap bitmap) {
        synchronized(this) {
            if (bitmap == null || !surfaceReady || renderer == null)
                return;

            this.bitmap = bitmap;
            renderer.mirror = mirrorMode;

            if ((null != recorder && recorder.getCount() > 0 && recorder.value < 4)) {
                long timeNs = System.nanoTime();
                if (0 == recordStartNs)
                    recordStartNs = timeNs;
                recordElapsedNs = timeNs - recordStartNs;
                if(!beginPass(0, recordSurface, 0.0f, 0.0f, 0.0f))
                    return;
                GLES20.glViewport(0, 0, recordWidth, recordHeight);
                renderer.renderMode = 0;
                renderer.drawBitmap(bitmap);

                eglHelper.swapBuffers(recordSurface);
                recorder.value++;
            }

            if(!beginPass(0, windowSurface, 0.0f, 0.0f, 0.0f))
                return;

            GLES20.glViewport(0, 0, eglHelper.getSurfaceWidth(windowSurface), eglHelper.getSurfaceHeight(windowSurface));
            renderer.renderMode = vrEnabled ? 2 : 0;
            renderer.drawBitmap(bitmap);

            eglHelper.swapBuffers(windowSurface);
        }
    }

    /**
     * Redraws the last content at once: frame type 1 repeats the bitmap and type 2 repeats the
     * stored YUV planes. Java monitors are reentrant, so calling the synchronized setBitmap from
     * here does not block.
     */
    public synchronized void setEnableVR(boolean enableVR) {
        if (null == renderer)
            return;
        vrEnabled = enableVR;
        if (renderer.getFrameType() == 1) {
            setBitmap(bitmap);
        } else if (renderer.getFrameType() == 2) {
            renderYuv(planeY, planeU, planeV, (int) frameSize.width, (int) frameSize.height);
        }
    }

    /**
     * Same redraw as setEnableVR, with the new mirror mode applied by the draw call.
     */
    public synchronized void setMirror(int mirror) {
        if (null == renderer)
            return;
        mirrorMode = mirror;
        if (renderer.getFrameType() == 1) {
            setBitmap(bitmap);
        } else if (renderer.getFrameType() == 2) {
            renderYuv(planeY, planeU, planeV, (int) frameSize.width, (int) frameSize.height);
        }
    }

    // Render Yuv
    private void renderYuv(Buffer y_glbuffer, Buffer u_glbuffer, Buffer v_glbuffer, int frameWidth, int frameHeight) {
        // Redraws stored planes to the window only, with no record pass; in VR mode drawYuv is
        // called a second time before the swap.
        if (y_glbuffer == null || u_glbuffer == null || v_glbuffer == null || !surfaceReady || renderer == null || frameWidth < 1 || frameHeight < 1)
            return;

        if(!beginPass(0, windowSurface, 0.0f, 0.0f, 0.0f))
            return;

        renderer.renderMode = 0;
        if (vrEnabled)
            renderer.renderMode = 2;
        renderer.mirror = mirrorMode;

        renderer.drawYuv(y_glbuffer, u_glbuffer, v_glbuffer, frameWidth, frameHeight);
        if (vrEnabled)
            renderer.drawYuv(y_glbuffer, u_glbuffer, v_glbuffer, frameWidth, frameHeight);
        eglHelper.swapBuffers(windowSurface);
    }

    public int getRecState() {
        // 0 when no recorder exists; otherwise the recorder's count.
        return (null != recorder) ? recorder.getCount() : 0;
    }

    public long getRecTimeMs(){
        // Converts nanoseconds to whole milliseconds; 2,500,000,000 ns gives 2500.
        return recordElapsedNs / 1000000;
    }

    private synchronized void updateFrame() {
        // Set FrameAvailable Flag
        frameAvailable = true;
        if (null != surfaceTexture) {
            // updateTexImage latches the newest image into the texture that renderTexture then
            // draws.
            surfaceTexture.updateTexImage();
            renderTexture(surfaceTexture);
        }
    }

    /**
     * Always returns true so the view keeps receiving the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchEnabled){
            return true;
        }
        resetOffset();

        // The raw action still holds the pointer index, so the pointer cases match the
        // index-encoded constants ACTION_POINTER_2_DOWN and ACTION_POINTER_2_UP.
        int action = e.getAction();
        int gesture = -1;
        int touchCount = e.getPointerCount();
        touchPos.set(e.getX(), e.getY());
        velocityTracker.addMovement(e);
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                if (null != flingThread)
                    flingThread.mode = 0;
                touchDownPos.set(touchPos.x, touchPos.y);
                multiTouch = 0;
                gestureState = 0;
                moveCount = 0;
                long curTapTime = new Date().getTime();
                // Taps more than 300 ms apart reset the count; a down 200 ms after the last one
                // keeps it.
                if (curTapTime - lastTapTime >= 300) {
                    tapCount = 0;
                }
                lastTapTime = curTapTime;
                break;
            case MotionEvent.ACTION_MOVE:
                if (gestureState == 0) {
                    moveCount += 1;
                    // The drag is scaled by 0.25 and y is flipped because screen y grows downward.
                    // An 80 px drag right gives 20, and panBy receives 20/200 = 0.1.
                    deltaPos.set((touchPos.x - touchDownPos.x) * 0.25f, (touchDownPos.y - touchPos.y) * 0.25f);
                    if ((gestureMask & 1) != 1) {
                        deltaPos.x = 0;
                    }
                    if ((gestureMask & 2) != 2) {
                        deltaPos.y = 0;
                    }
                    panBy(deltaPos.x / 200, deltaPos.y / 200);

                    touchDownPos.set(touchPos.x, touchPos.y);
                    requestRender();
                }
                break;
            case MotionEvent.ACTION_UP://FLING
                if (gestureState == 0) {
                    boolean handled = false;
                    // A touch with at most 10 moves counts as a tap even though those moves
                    // already panned.
                    if (moveCount <= 10) {
                        tapCount += 1;
                        if (tapCount >= 2) {
                            gestureHandler.removeMessages(21845);
                            tapCount = 0;
                            onDoubleTap();
                            gesture = 2;
                            handled = true;
                        } else {
                            // a single tap is reported later unless a second tap follows
                            gestureHandler.sendEmptyMessageDelayed(21845, 300);
                        }
                    }
                    if (!handled && null != flingThread) {
                        // Velocity in pixels per second, capped at 8000; y is negated to match the
                        // pan direction.
                        velocityTracker.computeCurrentVelocity(1000, 8000.0f);
                        float xVel = velocityTracker.getXVelocity();
                        float yVel = velocityTracker.getYVelocity();
                        velocity.set(xVel, yVel * -1);

                        // A fling starts when either axis exceeds 400 px/s; (300, -500) flings and
                        // (300, 200) does not.
                        if (Math.abs(velocity.x) > 400.0f || Math.abs(velocity.y) > 400.0f)
                            flingThread.mode = 1;
                        else
                            flingThread.mode = 0;

                        if (flingThread.mode == 1) {
                            // A fling cancels the pending single-tap message.
                            gestureHandler.removeMessages(21845);
                            flingVelocity.set(velocity.x, velocity.y);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
                multiTouch = 1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                multiTouch = 0;
                break;
        }
        // Two pointers switch to pinch mode and stop any fling; the scale detector receives events
        // only when mask bit 4 is set.
        if (multiTouch == 1 && touchCount == 2) {
            gestureState = 2;
            if (null != flingThread)
                flingThread.mode = 0;
            if ((gestureMask & 4) == 4 && null != scaleDetector) {
                scaleDetector.onTouchEvent(e);
            }
        }

        // The listener hears only the double tap (gesture 2); single taps go through the delayed
        // handler message.
        if (null != listener && gesture == 2) {
            listener.onViewCommand(this, gesture);
        }
        return true;
    }

    public void requestRender() {
        gestureHandler.sendEmptyMessage(21846);
    }

    /**
     * Limits delta so scale stays within 1 and maxScale: at scale 1.2 a delta of -0.5 becomes
     * -0.2. It then pans toward the pivot so the zoom centers there. It returns false once scale
     * rests at either limit.
     */
    public boolean zoomAt(float delta, FloatSize pivot) {
        if (null == renderer)
            return false;

        float scaledDelta;
        if (renderer.scale + delta <= 1.0f)
            scaledDelta = 1.0f - renderer.scale;
        else if (renderer.scale + delta >= renderer.maxScale)
            scaledDelta = renderer.maxScale - renderer.scale;
        else
            scaledDelta = delta;

        // Zoom Pan
        int degree = (int)(renderer.rotation % 360.0);
        // Only rotations of exactly 0, 90, 180 or 270 degrees pan; any other angle, including
        // negative remainders, zooms without moving.
        switch (degree)
        {
            case 0:
                scratchSize.set(renderer.getWidthRatio() * viewSize.width, renderer.getHeightRatio() * viewSize.height);
                scratchOffset.set(scratchSize.width - pivot.width, scratchSize.height - pivot.height);
                // Pan equals (edge minus pivot) times delta over scale and view size. With view
                // 1000x500, both ratios 1, pivot (400,200), scale 1 and delta 0.5, the pan is
                // (600*0.5/1000, 300*0.5/500) = (0.3, 0.3), before panBy clamps it.
                panBy(scratchOffset.width * scaledDelta / renderer.scale / viewSize.width, scratchOffset.height * scaledDelta / renderer.scale / viewSize.height);
                break;
            case 90:
                scratchSize.set(renderer.getHeightRatio() * viewSize.width, renderer.getWidthRatio() * viewSize.height);
                scratchOffset.set(-pivot.width - scratchSize.width, scratchSize.height - pivot.height);
                panBy(scratchOffset.width * scaledDelta / renderer.scale / viewSize.width, scratchOffset.height * scaledDelta / renderer.scale / viewSize.height);
                break;
            case 180:
            {
                scratchSize.set(renderer.getWidthRatio() * viewSize.width, renderer.getHeightRatio() * viewSize.height);
                scratchOffset.set(-scratchSize.width - pivot.width, -scratchSize.height - pivot.height);
                panBy(scratchOffset.width * scaledDelta / renderer.scale / viewSize.width, scratchOffset.height * scaledDelta / renderer.scale / viewSize.height);
            }
                break;
            case 270:
                scratchSize.set(renderer.getHeightRatio() * viewSize.width, renderer.getWidthRatio()* viewSize.height);
                scratchOffset.set(-pivot.width - scratchSize.width, -scratchSize.height - pivot.height);
                panBy(scratchOffset.width * scaledDelta / renderer.scale / viewSize.width, scratchOffset.height * scaledDelta / renderer.scale / viewSize.height);
                break;
        }

        //Zoom
        renderer.scale += scaledDelta;

        // Clamps again so rounding in the sum cannot leave scale outside its range.
        if (renderer.scale <= 1.0f)
            renderer.scale = 1.0f;
        else if (renderer.scale >= renderer.maxScale)
            renderer.scale = renderer.maxScale;

        if (null != listener)
            listener.onViewUpdate(this);

        // A tolerance of 0.00001 counts values next to a limit as that limit.
        if (Math.abs(renderer.scale - 1.00f) < 0.00001f || Math.abs(renderer.scale - renderer.maxScale) < 0.00001f)
            return false;
        return true;
    }

    /**
     * Moves the renderer offset by the clamped delta: with maxX 0.5 and offsetX 0.4, a delta of
     * 0.3 becomes 0.1 and the offset stops at 0.5. It returns true only if either axis moved by
     * more than 0.0001.
     */
    public boolean panBy(float deltaX, float deltaY) {
        if (null == renderer)
            return false;
        // clamp the offset to the renderer's bounds
        float maxX = renderer.getMaxOffsetX();
        float maxY = renderer.getMaxOffsetY();

        if (renderer.offsetX + deltaX <= -maxX)
            deltaX = -maxX - renderer.offsetX;
        else if (renderer.offsetX + deltaX >= maxX)
            deltaX = maxX - renderer.offsetX;

        if (renderer.offsetY + deltaY <= -maxY)
            deltaY = -maxY - renderer.offsetY;
        else if (renderer.offsetY + deltaY >= maxY)
            deltaY = maxY - renderer.offsetY;
        renderer.offsetX += deltaX;
        renderer.offsetY += deltaY;

        if( Math.abs(deltaX - 0.0f) > 0.0001 || Math.abs(deltaY - 0.0f) > 0.0001){
            return true;
        }

        return false;
    }

    /**
     * Clears only the view's own offset fields; the renderer's pan is left as it is.
     */
    public void resetOffset() {
        offsetX = 0.0f;
        offsetY = 0.0f;
    }

    private void onDoubleTap() {}
}
