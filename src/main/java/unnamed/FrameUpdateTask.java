/*
 * Runs on the UI thread with a loaded picture. It shows the bitmap as the fragment's background
 * and records its path. If preview is enabled and raw bytes exist, it feeds them to the preview
 * view as a 384 by 512 frame.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quarato.frgm.FrgmPrint;

import java.nio.ByteBuffer;

class FrameUpdateTask implements Runnable {

    final FrameLoadCallback outer;
    final Bitmap bitmap;
    final byte[] data;

    FrameUpdateTask(FrameLoadCallback outer,Bitmap bitmap,byte[] data) {
        this.outer = outer;
        this.bitmap = bitmap;
        this.data = data;
    }

    @Override
    public void run() {
        FrgmPrint.getBgView(outer.task.printFragment).setImageBitmap(this.bitmap);
        FrgmPrint.setPicPath(outer.task.printFragment,outer.task.path);
        if (FrgmPrint.isPreviewEnabled(outer.task.printFragment) && this.data != null) {
            // 384 * 512 * 3 / 2 = 294912 zero-filled bytes. Longer data makes put throw
            // BufferOverflowException, and shorter data leaves zeros at the end.
            ByteBuffer buffer = ByteBuffer.allocate(384 * 512 * 3 / 2);
            buffer.put(this.data);
            FrgmPrint.getPreviewView(outer.task.printFragment).setFrame(buffer.array(), 384, 512);
        }
    }

}
