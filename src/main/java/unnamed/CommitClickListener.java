/*
 * Confirm-button handler for PromptDialog: reports onConfirm with the prompt's current requestCode
 * and, unlike cancel, leaves the dialog showing.
 */
package unnamed;

import android.view.View;

class CommitClickListener implements View.OnClickListener {

    final PromptDialog prompt;
    CommitClickListener(PromptDialog prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(View v) {
        if (this.prompt.callback != null) {
            this.prompt.callback.onConfirm(this.prompt.requestCode);
        }
    }
}
