/*
 * Runnable that tells the prompt view's callback, if there is one, that it timed out, and then
 * hides the prompt in either case.
 */
package unnamed;

import com.quarato.view.lxPromitView;

public class TimeoutTask implements Runnable {
    final lxPromitView promit;

    public TimeoutTask(lxPromitView promit) {
        this.promit = promit;
    }
    @Override
    public void run()
    {
        if (lxPromitView.getCallback(promit) != null) lxPromitView.getCallback(promit).onStatus(promit,PromitStatus.TimOut);
        promit.hide();
    }
}
