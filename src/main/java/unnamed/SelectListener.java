/*
 * Receives the bar view and the BarItem chosen in it.
 */
package unnamed;

import com.quarato.view.lxSelBarView;

public interface SelectListener {

    void onItemSelected(lxSelBarView view,BarItem item);

}
