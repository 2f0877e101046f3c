package unnamed;

import android.view.View;

import com.quarato.activity.ActivityPrintf;

public class ViewVisibilityRunnable implements Runnable {
    final ActivityPrintf printf;
    final int hidden;
    
    public ViewVisibilityRunnable(ActivityPrintf printf, int hidden) {
        this.printf = printf;
        this.hidden = hidden;
    }

    
    @Override
    public void run() {
        // A value of 0 shows the upgrade view. Any other value hides it.
        printf.upgradeView.setVisibility(hidden==0?View.VISIBLE:View.GONE);
    }
}
