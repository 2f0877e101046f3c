package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import javax.microedition.khronos.egl.EGLSurface;

import unnamed.EglHelper;

/**
 * Stand-in for the device's EGL driver, applied by Robolectric to EglHelper: the host has no EGL
 * (its EGL10 classes load outside Robolectric's sandbox and fail on their native init). It gives a
 * context and window surfaces that can be made current and draw nothing; the sizes stay 0 and
 * swapBuffers stays false, as EglHelper reports them without a driver.
 */
@Implements(EglHelper.class)
public class ShadowEglHelper {

    // EglHelper's field initialisers already load the host's EGL classes.
    @Implementation
    protected void __constructor__() { }

    // What initEgl returns: 0, or -1 to stand for a device with no matching config.
    public static int initResult = 0;

    @Implementation
    protected int initEgl() { return initResult; }

    @Implementation
    protected EGLSurface createWindowSurface(Object nativeWindow) {
        return (nativeWindow == null) ? null : new EGLSurface() { };
    }

    @Implementation
    protected boolean makeCurrent(EGLSurface surface) { return surface != null; }
}
