/*
 * Lets an lxPromitView report its status and have the caller bind its TextView.
 */
package unnamed;

import android.widget.TextView;

import com.quarato.view.lxPromitView;

public interface PromitListener {
    void onStatus(lxPromitView promit, PromitStatus status);
    void bindText(lxPromitView promit,TextView text);
}
