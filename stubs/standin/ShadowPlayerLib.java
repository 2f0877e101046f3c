package standin;

import com.drarivan.lgPlayer.lgAVPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native player library behind lgAVPlayer's ntv* methods (liblgAVPlayer.so with
 * its ffmpeg build), applied by Robolectric to the methods the app calls. ntvPlayInit takes the
 * app's licence key (manifest LXLIB_SIGKEY); the library is licensed per key, and no key is made,
 * so it refuses every key: no player handle. StartPlay on the missing handle fails; the other
 * native methods are left to Robolectric, which does nothing and returns 0 for them, so the state
 * stays Nil and the times stay 0.
 */
@Implements(lgAVPlayer.class)
public class ShadowPlayerLib {

    @Implementation
    protected long ntvPlayInit(String sigKey) { return 0; }

    @Implementation
    protected int ntvStartPlay(long nativeHandle, boolean sync, int cams, int cams2, String url) { return -1; }
}
