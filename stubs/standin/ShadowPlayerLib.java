package standin;

import com.drarivan.lgPlayer.lgAVPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native player library behind lgAVPlayer's ntv* methods (liblgAVPlayer.so with
 * its ffmpeg build), applied by Robolectric to the methods the app calls. ntvPlayInit takes the
 * app's licence key (manifest LXLIB_SIGKEY); the library is licensed per key, and no key is made,
 * so it refuses every key: no player handle. Calls on the missing handle do nothing: StartPlay
 * fails, the state stays Nil and the times stay 0.
 */
@Implements(lgAVPlayer.class)
public class ShadowPlayerLib {

    @Implementation
    protected long ntvPlayInit(String sigKey) { return 0; }

    @Implementation
    protected void ntvPlayRelease(long nativeHandle) { }

    @Implementation
    protected int ntvStartPlay(long nativeHandle, boolean sync, int cams, int cams2, String url) { return -1; }

    @Implementation
    protected void ntvStopPlay(long nativeHandle) { }

    @Implementation
    protected void ntvContinuePlay(long nativeHandle) { }

    @Implementation
    protected void ntvPausePlay(long nativeHandle) { }

    @Implementation
    protected int ntvPlayState(long nativeHandle) { return 0; }

    @Implementation
    protected void ntvSeekTimeMs(long nativeHandle, double timeMs) { }

    @Implementation
    protected long ntvGetCurTimeMs(long nativeHandle) { return 0; }

    @Implementation
    protected long ntvGetDurTimeMs(long nativeHandle) { return 0; }
}
