/*
 * Runnable that makes the lxHTextBtn's main view clickable again when it runs.
 */
package unnamed;

import com.quarato.view.lxHTextBtn;

public class TextBtnEnableTask implements Runnable
{
    final lxHTextBtn button;
    public TextBtnEnableTask(lxHTextBtn button)
    {
        this.button = button;
    }
    @Override
    public void run()
    {
        lxHTextBtn.getMainView(this.button).setClickable(true);
    }
}
