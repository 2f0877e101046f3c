/*
 * Runnable that re-enables the empty view's button when run; EmptyViewClickListener posts it 500
 * ms after a click.
 */
package unnamed;

import com.quarato.view.lxEmptyView;

class EmptyViewEnableTask implements Runnable {

    final EmptyViewClickListener clickListener;

    EmptyViewEnableTask(EmptyViewClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public void run() {
        lxEmptyView.getButtonView(this.clickListener.emptyView).setEnabled(true);
    }
}
