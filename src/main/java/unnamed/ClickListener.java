/*
 * Click listener that holds an lxUpgradeView; its onClick body is empty, so a click produces no
 * action.
 */
package unnamed;

import android.view.View;

import com.quarato.view.lxUpgradeView;

public class ClickListener implements View.OnClickListener {
    final lxUpgradeView view;
    public ClickListener(lxUpgradeView view) { this.view = view; }
    @Override
    public void onClick(View view) {
    }
}
