/*
 * Sleeps in 500 ms steps until stopped is set or an interrupt ends it. Because stopped is
 * volatile, a write from another thread is seen by the loop.
 */
package unnamed;

import com.quarato.activity.ActivityMain;

public class WaitThread extends Thread {
    final ActivityMain main;
    public volatile boolean stopped = false;
    private int lastValue = -1;

    public WaitThread(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void run() {
        while (!this.stopped) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                return;
            }
        }
    }
}
