/*
 * Cancel-button handler for PromptDialog: reports onCancel with the current requestCode first,
 * then dismisses, which fires onDismissed and resets the code to -1.
 */
package unnamed;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final PromptDialog prompt;
    CancelClickListener(PromptDialog prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(View v) {
        if (this.prompt.callback != null) {
            this.prompt.callback.onCancel(this.prompt.requestCode);
        }
        this.prompt.dismissDialog();
    }
}
