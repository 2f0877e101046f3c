/*
 * On click, goes on only when the storage permission check returns 1. It then toggles the
 * selection button and opens or closes the panel to match the button's new state.
 */
package unnamed;

import android.view.View;

import com.quarato.activity.ActivityMain;

public class ToggleClickListener implements View.OnClickListener {
    final ActivityMain main;

    public ToggleClickListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View v) {
        if (main.checkStoragePermission(true,
                ActivityMain.getPromptView(main)) != 1) {
            return;
        }
        boolean unfold = ActivityMain.getSelBtn(main).toggle();
        ActivityMain.setPanelState(main, unfold);
    }
}
