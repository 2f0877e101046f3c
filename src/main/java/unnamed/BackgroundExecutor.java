/*
 * Lazily created singleton that owns one HandlerThread and a Handler bound to its looper. post
 * queues each runnable there, so runnables run one at a time, in posting order, off the caller's
 * thread.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 独立线程中的同步执行器
 */
public class BackgroundExecutor {
      public Handler handler;
      public HandlerThread thread = new HandlerThread("buildwin_background_thread");
      private static BackgroundExecutor instance;

    public static BackgroundExecutor getInstance()
    {
        if(instance == null) instance = new BackgroundExecutor();
        return instance;
    }
    private BackgroundExecutor()
    {
        // The thread has to be started before getLooper is called, so that the Handler binds to a
        // running looper.
        thread.start();
        handler = new Handler(thread.getLooper());
    }
    public static void post( final Runnable run)
    {
        BackgroundExecutor.getInstance().handler.post(run);
    }
}
