/*
 * Looks up the image path at the print activity's current index and loads it through GpUtil. It
 * hands over a PrintBitmapCallback, which sends the loaded bitmap to the printer.
 */
package unnamed;

import com.quarato.activity.ActivityPrintf;

public class PrintImageRunnable implements Runnable {
    final ActivityPrintf printf;
    public PrintImageRunnable(ActivityPrintf printf) {
        this.printf = printf;
    }

    @Override
    public void run() {
        String path = ActivityPrintf.getImagePaths(printf).get(ActivityPrintf.getCurrentIndex(printf));
        
        GpUtil.loadPic(path, new PrintBitmapCallback(this, path));
    }
}
