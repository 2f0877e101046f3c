package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.quarato.lgGlView.lgXxhView;

/**
 * lgXxhView's handler on the given looper; no message is sent to it.
 */
public class UiHandler extends Handler {
    final lgXxhView view;

    public UiHandler(lgXxhView view, Looper looper) {
        super(looper);
        this.view = view;
    }
}
