/*
 * Callback interface that receives the lxVTextBtn that was tapped.
 */
package unnamed;

import com.quarato.view.lxVTextBtn;

public interface ButtonListener
{
    void onButtonTap(lxVTextBtn btn);
}
