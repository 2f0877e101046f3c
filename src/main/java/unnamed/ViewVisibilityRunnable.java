/*
 * Sets the print screen's upgrade view from a result code: visible only when the result is 0,
 * hidden otherwise.
 */
package unnamed;

import android.view.View;

import com.quarato.activity.ActivityPrintf;

public class ViewVisibilityRunnable implements Runnable {
    final ActivityPrintf printf;
    final int result;
    
    public ViewVisibilityRunnable(ActivityPrintf printf, int result) {
        this.printf = printf;
        this.result = result;
    }

    
    @Override
    public void run() {
        printf.upgradeView.setVisibility(result==0?View.VISIBLE:View.GONE);
    }
}
