/*
 * Delivers each message's what value to the prompt's current callback as onTimeout. It holds the
 * prompt weakly, so messages arriving after the prompt is collected are ignored. dismissDialog
 * calls removeMessage with the request code to drop pending timeouts.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PromptHandler extends Handler {

    private WeakReference<PromptDialog> promptRef;

    PromptHandler(PromptDialog prompt) {
        //初始化
        this.promptRef = new WeakReference<>(prompt);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        PromptDialog prompt = this.promptRef.get();
        if (prompt == null)
            return;

        //将消息返回界面处理
        if (prompt.callback != null)
            prompt.callback.onTimeout(msg.what);
    }

    public void removeMessage(int nReq)
    {
        //清除指定消息
        removeMessages(nReq);
    }
}
