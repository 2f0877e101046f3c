/*
 * Runs lgXxhView's deferred gesture work on the main thread: the single-tap report and the redraw
 * requests sent by FlingThread. Binding to the main looper lets worker threads send these messages
 * safely to the UI.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quarato.lgGlView.lgXxhView;

/**
 * lgXxhView's handler on the main looper: 21845 reports a single tap once no second tap came,
 * 21846 redraws the last frame or bitmap.
 */
public class GestureHandler extends Handler {
    final lgXxhView view;

    public GestureHandler(lgXxhView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 21845:
                // Without a listener the tap is dropped.
                if (view.listener != null)
                    view.listener.onViewCommand(view, 1);
                break;
            case 21846:
                Renderer renderer = lgXxhView.getRenderer(view);
                // Nothing can be redrawn until the view has a renderer.
                if (renderer == null)
                    break;
                // Frame type 1 redraws from the stored bitmap and type 2 from the raw frame data;
                // any other type does nothing.
                if (renderer.getFrameType() == 1) {
                    view.setBitmap(lgXxhView.getBitmap(view));
                } else if (renderer.getFrameType() == 2) {
                    FloatSize size = lgXxhView.getFrameSize(view);
                    // The float size is truncated to whole pixels.
                    view.setFrame(lgXxhView.getFrameData(view), (int) size.width, (int) size.height);
                }
                break;
        }
    }
}
