/*
 * On click, logs the event and launches the privacy screen through the main activity, passing
 * false.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.quarato.activity.ActivityMain;

public class PrivacyClickListener implements View.OnClickListener {
    final ActivityMain main;

    public PrivacyClickListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View v) {
        Log.d("ActivityMain", "on PrivacyT Click: ");
        ActivityMain.launchPrivacy(main, false);
    }
}
