/*
 * Sets up an EGL display, a config and an OpenGL ES 2 context, and wraps the window-surface calls
 * that use them. initEgl must run first because it fills the public egl, display, config and
 * context fields. Until the fields a method needs are set, that method returns false, 0 or null,
 * or does nothing. Surfaces come from createWindowSurface and are then passed to makeCurrent,
 * swapBuffers, the size queries and destroySurface. swapBuffers, makeCurrent and destroySurface
 * lock on the helper, while the size queries and createWindowSurface do not.
 */
package unnamed;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings("all")
public class EglHelper {

    /**
     * Null until initEgl runs; the null checks in the other methods depend on this.
     */
    public EGL10 egl = null;
    /**
     * makeCurrent reloads this from the context on every call, even when eglMakeCurrent fails.
     */
    public javax.microedition.khronos.opengles.GL10 gl = null;
    public javax.microedition.khronos.egl.EGLDisplay display = null;
    public javax.microedition.khronos.egl.EGLConfig   config = null;
    public javax.microedition.khronos.egl.EGLContext  context = null;

    /**
     * Requested bits per colour channel; together with depthSize they form the attribute list in
     * initEgl.
     */
    private int  redSize =   8;
    private int  greenSize = 8;
    private int  blueSize =  8;
    private int  alphaSize = 8;
    private int  depthSize =   16;

    /**
     * Asks only for configs that can render OpenGL ES 2, to match the client version 2 requested
     * for the context.
     */
    private int  renderableFlag = EGL14.EGL_OPENGL_ES2_BIT;
    private int  renderBuffer = EGL10.EGL_SINGLE_BUFFER;
    /**
     * EGL_NO_CONTEXT means the new context shares its GL objects with no other context.
     */
    private EGLContext  sharedContext = EGL10.EGL_NO_CONTEXT;


    public EglHelper() {
    }

    /**
     * Returns -1 when no config matches the attributes, and 0 otherwise.
     */
    public int initEgl() {
        //egl属性
        final int[] attrib = new int[] {
                EGL14.EGL_RED_SIZE,  redSize,
                EGL14.EGL_GREEN_SIZE,  greenSize,
                EGL14.EGL_BLUE_SIZE,  blueSize,
                EGL14.EGL_ALPHA_SIZE, alphaSize,
                EGL14.EGL_DEPTH_SIZE, depthSize,
                EGL14.EGL_RENDERABLE_TYPE, renderableFlag,
                EGL10.EGL_NONE};

        // Initialize EGL
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int version[] = new int[2];
        egl.eglInitialize(display, version);

        //获取最合适的config
        int[] count = new int[1];
        // The first pass, with a null array, only counts the matching configs. The second pass
        // fills an array of that size, and the first entry, which is EGL's best-ranked match, is
        // kept.
        egl.eglChooseConfig(display, attrib, null, 0, count);
        if (count[0] == 0) {
            return -1;
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglChooseConfig(display, attrib, configs, count[0], count);
        config = configs[0];

        // Init gl ctx
        int[] contextAttrib = new int[] {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };
        // The attribute list is key and value pairs ended by EGL_NONE.
        context = egl.eglCreateContext(display, config, sharedContext, contextAttrib);
        return 0;
    }

    public boolean swapBuffers(EGLSurface surface)
    {
        synchronized (this) {
            if (egl == null || display == null || surface == null) {
                return false;
            }
            return egl.eglSwapBuffers(display, surface);
        }
    }

    public int getSurfaceWidth(EGLSurface surface)
    {
        if (egl == null || display == null || surface == null) {
            return 0;
        }
        int value[] = new int[1];
        egl.eglQuerySurface(display, surface, EGL10.EGL_WIDTH, value);
        return value[0];
    }

    public int getSurfaceHeight(EGLSurface surface)
    {
        if (egl == null || display == null || surface == null) {
            return 0;
        }
        int value[] = new int[1];
        egl.eglQuerySurface(display, surface, EGL10.EGL_HEIGHT, value);
        return value[0];
    }

    /**
     * Binds the context to this surface for both drawing and reading on the calling thread; GL
     * calls on that thread need this to have happened first.
     */
    public boolean makeCurrent(EGLSurface surface) {
        synchronized (this) {
            if (egl == null || display == null || surface == null || context == null) {
                return false;
            }
            boolean result = egl.eglMakeCurrent(display, surface, surface, context);
            gl = (GL10) context.getGL();
            return result;
        }
    }

    public void destroySurface(EGLSurface surface) {
        synchronized (this) {
            if (egl == null || display == null || surface == null) {
                return;
            }
            egl.eglDestroySurface(display, surface);
        }
    }

    /**
     * Needs the config chosen in initEgl; the null attribute list leaves the surface at its
     * defaults.
     */
    public EGLSurface createWindowSurface(Object nativeWindow) {
        if (egl==null || display==null || config==null) {
            return null;
        }
        return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
    }

}
