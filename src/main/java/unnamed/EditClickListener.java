/*
 * Handles clicks on the edit button: it flips the button and passes the new selection state to the
 * activity's panel state, so the two stay in step.
 */
package unnamed;

import android.view.View;

import com.quarato.activity.ActivityMain;

public class EditClickListener implements View.OnClickListener {

    final ActivityMain activity;

    public EditClickListener(ActivityMain _activity){
        activity = _activity;
    }

    @Override
    public void onClick(View v) {
        boolean state = ActivityMain.getEditBtn(activity).toggle();
        ActivityMain.setPanelState(activity, state);
    }
}
