/*
 * Keeps the start screen up until at least 1500 ms have elapsed, then waits until the activity is
 * resumed. Unless an interrupt came in either wait, it posts StartMainRunnable to the UI thread to
 * open the main screen.
 */
package unnamed;

import com.quarato.activity.ActivityStart;

/**
 * 启动延时线程
 */
public class StartDelayThread extends Thread {
    final ActivityStart activity;
    public boolean interrupted = false;
    public StartDelayThread(ActivityStart activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        long elapsed = ActivityStart.getElapsedTime(activity);
        // The sleep covers only what is left of 1500 ms: e.g. elapsed 400 gives 1100 ms, while
        // elapsed 2000 gives 0 and no sleep.
        final long delay = elapsed>1500?0:(1500-elapsed);

        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                /*
                 * 如果delay的过程中application主动要求退出，那么这里就
                 * 已经InterruptedException了。这样我们就没有必要再启
                 * 动下一个界面了
                 */
                this.interrupted = true;
            }
        }
        /*
         * 如果界面没有处于前台，其实也应该等待一下。
         */
        while (!ActivityStart.isResumed(activity)) {
            // Checks every 2 ms; an interrupt here ends the wait and cancels the launch.
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                this.interrupted = true;
                break;
            }
        }
        
        if (!this.interrupted) {
            this.activity.runOnUiThread(new StartMainRunnable(this));
        }
    }
}
