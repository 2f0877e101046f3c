/*
 * Runnable that passes a fixed state to the activity's SDK mode setter when run, so the call can
 * be posted to another thread's queue.
 */
package unnamed;

import com.quarato.activity.ActivityMain;

public class StateRunnable implements Runnable {
    final ActivityMain activity;
    final int state;

    public StateRunnable(ActivityMain _activity, int state){
        activity = _activity;
        this.state = state;
    }

    public void run(){
        ActivityMain.setSdkMode(activity,state);
    }
}
