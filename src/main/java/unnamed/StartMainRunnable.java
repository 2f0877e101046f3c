/*
 * Opens the main activity from the start activity with flags that clear any activities above an
 * existing instance and reuse it when it is on top. It then finishes the start activity.
 */
package unnamed;

import android.content.Intent;

import com.quarato.activity.ActivityMain;

class StartMainRunnable implements Runnable {
    final StartDelayThread thread;
    StartMainRunnable(StartDelayThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        Intent intent = new Intent(thread.activity, ActivityMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        thread.activity.startActivity(intent);
        // Finishing after startActivity takes the start screen off the back stack.
        thread.activity.finish();
    }
}
