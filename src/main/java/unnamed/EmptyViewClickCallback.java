package unnamed;

import com.quarato.view.lxEmptyView;

/**
 * Receives taps on the empty view's button; taps are blocked for 500 ms after each one.
 */
public interface EmptyViewClickCallback {
    /**
     * 点击事件回调
     * @param emptyView   视图
     */
    void onEmptyClick(lxEmptyView emptyView);
}
