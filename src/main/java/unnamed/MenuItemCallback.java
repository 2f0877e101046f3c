package unnamed;

import com.quarato.view.lxMenuView;

/**
 * Receives the menu and the language item just chosen and checked.
 */
public interface MenuItemCallback {
    /**
     * 响应菜单项事件回调
     * @param menu    视图菜单
     * @param item    菜单项目
     */
    void onMenuItemSelected(lxMenuView menu, LanguageItem item);
}
