/*
 * Drives the privacy prompt. bindText aligns the tip text to the start, centres it vertically and
 * hands the view to the activity. onStatus hides the prompt for any status but saves PrivacyKey2
 * as true only on Ok.
 */
package unnamed;

import android.view.Gravity;
import android.widget.TextView;

import com.quarato.activity.ActivityMain;
import com.quarato.view.lxPromitView;

public class PrivacyDialogCallback implements PromitListener {
    final ActivityMain activity;

    public PrivacyDialogCallback(ActivityMain _activity){
        activity = _activity;
    }

    @Override
    public void bindText(lxPromitView promitView, TextView text){
        text.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        ActivityMain.setPrivacyTipView(activity, text);

    }

    @Override
    public void onStatus(lxPromitView promitView, PromitStatus state) {
        // Unlike the permission callbacks, this hides the prompt whatever the status.
        promitView.hide();
        if (state == PromitStatus.Ok) {
            PreferencesUtils.putValue(activity, "PrivacyKey2", true);
        }
    }
}
