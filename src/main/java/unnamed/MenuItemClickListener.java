/*
 * Item-click handler for an lxMenuView list. It moves the check mark to the tapped LanguageItem,
 * refreshes the adapter, shows the label as the title and hides the list. Only then does it notify
 * the menu's listener.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.quarato.view.lxMenuView;

public class MenuItemClickListener implements AdapterView.OnItemClickListener
{
    final lxMenuView menu;
    public MenuItemClickListener(lxMenuView menu)
    {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        LanguageItem item = (LanguageItem)parent.getAdapter().getItem(position);
        // All other checks are cleared before the tapped item is set, so exactly one item ends up
        // checked.
        lxMenuView.getAdapter(this.menu).clearChecked();
        item.checked = true;
        lxMenuView.getAdapter(this.menu).notifyDataSetChanged();
        lxMenuView.getTitleView(this.menu).setText(item.label);
        lxMenuView.setMenuListVisible(this.menu,false);
        Log.d("lxBtnTextView","onItemClick: "+item.locale);
        if(this.menu.listener!=null)
            this.menu.listener.onMenuItemSelected(this.menu,item);
    }
}
