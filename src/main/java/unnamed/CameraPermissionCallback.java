/*
 * Handles the answer to a camera-permission prompt. On Ok it hides the prompt and opens the app's
 * settings screen; any other status leaves the prompt showing. It adds nothing to the prompt text.
 */
package unnamed;

import android.widget.TextView;

import com.quarato.activity.ActivityBasic;
import com.quarato.view.lxPromitView;

public class CameraPermissionCallback implements PromitListener {

    final ActivityBasic activity;

    public CameraPermissionCallback(ActivityBasic _activity){
        activity = _activity;
    }

    @Override
    public void bindText(lxPromitView promitView, TextView text) {

    }

    @Override
    public void onStatus(lxPromitView promitView, PromitStatus state) {
        if (state == PromitStatus.Ok) {
            promitView.hide();
            ShareUtils.openAppSettings(activity);
        }
    }
}
