/*
 * Dialog created with a style resource that keeps a reference to the PromptDialog that built it;
 * PromptDialog creates it with itself as owner.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

class StyledDialog extends Dialog {

    /**
     * 指向PromptDialog类
     */
    final PromptDialog owner;

    public StyledDialog(PromptDialog owner,@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        //初始化
        this.owner = owner;
    }
}
