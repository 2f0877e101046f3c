/*
 * Polls every 50 ms until stopped is set or the thread is interrupted. It sends message 3 to the
 * player's UI handler whenever more than 200 ms have passed since the last send. It sends message
 * 1 once after more than four seconds without activity. idleSince is public, so setting it to a
 * fresh timestamp restarts the countdown, and -1 switches it off.
 */
package unnamed;

import com.quarato.activity.lgPlayerActivity;

public class ProgressThread extends Thread {
    final lgPlayerActivity activity;
    public long idleSince = System.currentTimeMillis();
    public boolean stopped = false;
    public long lastSendTime = 0;

    private ProgressThread(lgPlayerActivity activity) {
        this.activity = activity;
    }

    public ProgressThread(lgPlayerActivity activity, OpenPlayRunnable ignored) {
        this(activity);
    }

    @Override
    public void run() {
        while (!this.stopped) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }

            long now = System.currentTimeMillis();
            // 更新progress的时间间隔设为200ms
            if (now - this.lastSendTime > 200) {
                // lastSendTime starts at 0, so the first pass already sends, since now minus 0 far
                // exceeds 200.
                this.lastSendTime = now;
                lgPlayerActivity.getUiHandler(this.activity).sendEmptyMessage(3);
            }

            // 如果超过4秒没有任何操作，则隐藏操作条
            if (this.idleSince > 0 && now - this.idleSince > 4000) {
                // Setting -1 fails the check until idleSince gets a positive time again, so
                // message 1 is sent once per idle period.
                this.idleSince = -1;
                lgPlayerActivity.getUiHandler(this.activity).sendEmptyMessage(1);
            }
        }
    }
}
