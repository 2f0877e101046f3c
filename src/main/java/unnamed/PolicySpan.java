/*
 * Clickable text span drawn without underline. On click it opens the activity's privacy screen
 * with false; TermsSpan passes true instead.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.quarato.activity.ActivityMain;

public class PolicySpan extends ClickableSpan {
    final ActivityMain activity;

    public PolicySpan(ActivityMain _activity){
        activity = _activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the underline is turned off here, since the super call that would set link color
        // and underline is skipped.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Log.d("ActivityMain", "onClick: 隐私条款");
        ActivityMain.launchPrivacy(activity, false);
    }
}
