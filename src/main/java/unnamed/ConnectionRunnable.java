package unnamed;

import com.quarato.activity.ActivityMain;
import com.quarato.frgm.FrgmBase;

public class ConnectionRunnable implements Runnable {
    final ActivityMain activity;
    final boolean connected;

    public ConnectionRunnable(ActivityMain _activity, boolean success){
        activity = _activity;
        this.connected = success;
    }

    public void run(){
        FrgmBase fragment;
        // The dialog is dismissed only on success. The files page is told the
        // connection state either way, if adapter and page exist.
        if (connected) {
            ActivityMain.getDialog(activity).dismissDialog();
        }
        if (ActivityMain.getPagerAdapter(activity) != null) {
            fragment = ActivityMain.getPagerAdapter(activity).findPage(CameraMode.CamFiles);
        } else {
            fragment = null;
        }
        if (fragment != null) {
            fragment.setConnected(connected);
        }
    }
}
