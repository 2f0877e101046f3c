package unnamed;

import com.quarato.activity.ActPlayerHelp;

public class ProgressTimer extends Thread {

    final ActPlayerHelp helper;

    public long lastActivity = System.currentTimeMillis();
    public boolean finished = false;
    public long lastProgressTime = 0;

    private ProgressTimer(ActPlayerHelp _helper){
        helper = _helper;
    }

    @Override
    public void run() {
        // Polls every 50 ms and sends a progress tick at most every 200 ms. An interrupt ends the
        // loop.
        while (!finished) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
            long cTime = System.currentTimeMillis();
            if (cTime - lastProgressTime > 200) {
                lastProgressTime = cTime;
                ActPlayerHelp.getHandler(helper).sendEmptyMessage(3);
            }
            // Fires once, 4 s after lastActivity. Setting it to -1 disarms it until lastActivity
            // is set again.
            if (lastActivity > 0 && cTime - lastActivity > 4000) {
                lastActivity = -1;
                ActPlayerHelp.getHandler(helper).sendEmptyMessage(1);
            }
        }
    }

}
