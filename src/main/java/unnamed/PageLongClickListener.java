/*
 * Handles a long press: when the edit button is selected, it asks the fragment of the pager's
 * current page to toggle all its items.
 */
package unnamed;

import android.view.View;

import com.quarato.activity.ActivityMain;
import com.quarato.frgm.FrgmBase;

public class PageLongClickListener implements View.OnLongClickListener {
    final ActivityMain main;

    public PageLongClickListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true still consumes the long press, so no click follows even when editing is
        // off.
        if (!ActivityMain.getEditBtn(main).getSel()) {
            return true;
        }
        int currentItem = ActivityMain.getViewPager(main).getCurrentItem();
        FrgmBase frgm = ActivityMain.getPagerAdapter(main).getPage(currentItem);

        // The adapter may have no page for that index, hence the null check.
        if (frgm != null) {
            frgm.toggleAll();
        }
        return true;
    }
}
