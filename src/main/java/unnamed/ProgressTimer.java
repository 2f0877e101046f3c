/*
 * Background thread that wakes every 50 ms. It sends message 3 to the player handler when more
 * than 200 ms have passed since the last send. It sends message 1 once, when more than 4 s have
 * passed since lastTickTime. Setting stopped to true or interrupting the thread ends the loop.
 */
package unnamed;

import com.quarato.activity.ActPlayerHelp;

public class ProgressTimer extends Thread {

    final ActPlayerHelp helper;

    public long lastTickTime = System.currentTimeMillis();
    public boolean stopped = false;
    /**
     * Starting at 0 makes the first check send message 3 at once.
     */
    public long lastProgressTime = 0;

    private ProgressTimer(ActPlayerHelp _helper){
        helper = _helper;
    }

    public ProgressTimer(ActPlayerHelp _helper, Object ignored){
        this(_helper);
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
            long cTime = System.currentTimeMillis();
            // With 50 ms sleeps, the strict test means sends land about every 250 ms, e.g. the 200
            // ms wake fails and the 250 ms wake sends.
            if (cTime - lastProgressTime > 200) {
                lastProgressTime = cTime;
                ActPlayerHelp.getHandler(helper).sendEmptyMessage(3);
            }
            // Fires once, 4 s after lastTickTime. Setting it to -1 disarms it until lastTickTime
            // is set again.
            if (lastTickTime > 0 && cTime - lastTickTime > 4000) {
                lastTickTime = -1;
                ActPlayerHelp.getHandler(helper).sendEmptyMessage(1);
            }
        }
    }

}
