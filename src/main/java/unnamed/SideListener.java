/*
 * Receives an lxTopView together with a Side value.
 */
package unnamed;

import com.quarato.view.lxTopView;

public interface SideListener {
    void onSideChanged(lxTopView top, Side side);
}
