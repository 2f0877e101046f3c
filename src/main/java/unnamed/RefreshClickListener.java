package unnamed;

import android.util.Log;
import android.view.View;

import com.quarato.activity.ActivityMain;

public class RefreshClickListener implements View.OnClickListener {
    final ActivityMain main;

    public RefreshClickListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View v) {
        // The state is read after startDevice() returns, so the log shows it just after the call.
        ActivityMain.getSdkManager(main).startDevice();
        Log.d("ActivityMain",
                "刷新: " + ActivityMain.getSdkManager(main).isDeviceReady());
    }
}
