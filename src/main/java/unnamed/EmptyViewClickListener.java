/*
 * Click handler for an lxEmptyView: disables the view's button, calls the click listener if one is
 * set, and then posts EmptyViewEnableTask to re-enable the button 500 ms later.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.quarato.view.lxEmptyView;

public class EmptyViewClickListener implements View.OnClickListener {
    final lxEmptyView emptyView;

    public EmptyViewClickListener(lxEmptyView emptyView) {
        this.emptyView = emptyView;
    }
    @Override
    public void onClick(View v) {
        lxEmptyView.getButtonView(this.emptyView).setEnabled(false);
        if(emptyView.listener!=null)
            emptyView.listener.onEmptyClick(emptyView);

        // Handler() binds to the looper of the thread running onClick, so the re-enable task runs
        // on that same thread.
        new Handler().postDelayed(new EmptyViewEnableTask(this),500);
    }
}
