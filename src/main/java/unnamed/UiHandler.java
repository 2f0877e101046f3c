/*
 * Plain Handler subclass whose only effect is binding to the looper passed in.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.quarato.lgGlView.lgXxhView;

/**
 * lgXxhView's handler on the given looper; no message is sent to it, so it keeps no view.
 */
public class UiHandler extends Handler {
    public UiHandler(lgXxhView view, Looper looper) {
        super(looper);
    }
}
