/*
 * Reacts to a printer status byte. Codes 1, 2 and 3 each show their own toast, and the upgrade
 * view is visible only for status 0.
 */
package unnamed;

import android.view.View;

import com.quarato.activity.ActivityPrintf;
import com.quarato.bibicam.R;

public class PrintStatusRunnable implements Runnable {
    final ActivityPrintf printf;
    final byte status;

    public PrintStatusRunnable(ActivityPrintf printf, byte status) {
        this.printf = printf;
        this.status = status;
    }
    
    @Override
    public void run() {
    	
        // Nonzero codes other than 1, 2 and 3 show no toast but still hide the upgrade view.
        if (status!=0) {
        	if(status==2){
        		AndroidUtils.showToast(printf, printf.getString(R.string.PrintfNoPaper));
        	}else if(status==1){
        		AndroidUtils.showToast(printf, printf.getString(R.string.PrintfFail));
        	}else if(status==3){
        		
        		AndroidUtils.showToast(printf, printf.getString(R.string.PrintfTmHot));
        	}
        }
        printf.upgradeView.setVisibility(status==0?View.VISIBLE:View.GONE);   
    }
}
