/*
 * Maps download progress codes onto a FileItem's state fields, then posts a FileDoneTask so the
 * listeners hear of it on the handler's thread. A stop flag on the item aborts the download queue.
 */
package unnamed;

import android.util.Log;

class FileProgressCallback implements ProgressListener {
    final TrackConnectThread thread;

    FileProgressCallback(final TrackConnectThread thread) {
        this.thread = thread;
    }

    @Override
    public void onProgress(final Object tag, final int code, final double progress) {
        if (tag instanceof FileItem) {
            final FileItem fileItem = (FileItem) tag;
            // Code 0 means in progress, 1 finished, -1 failed with an error, and -2 ended without
            // an error. Any other code leaves the fields as they were but still posts an update.
            if (code == 0) {
                fileItem.errorCode = 0;
                fileItem.fileState = 1;
                // progress is a fraction; 0.375 gives 37, truncated toward zero.
                fileItem.progress = (int) (100.0 * progress);
            } else if (code == 1) {
                fileItem.fileState = 2;
                fileItem.progress = 100.0f;
            } else if (code == -1) {
                fileItem.errorCode = -1;
                fileItem.fileState = -1;
                fileItem.progress = 0.0f;
            } else if (code == -2) {
                fileItem.errorCode = 0;
                fileItem.fileState = -1;
                fileItem.progress = 0.0f;
            }
            // A pending stop overrides the state just set: it cancels the queue, resets the item
            // and deletes the partly written file.
            if (fileItem.stopped) {
                fileItem.stopped = false;
                this.thread.downloadQueue.cancel();
                fileItem.fileState = -1;
                fileItem.progress = 0.0f;
                FileUtils.deleteFile(fileItem.filePath);
                Log.w("GpTrackNew", "中断下载: " + fileItem.name);
            }
            this.thread.handler.post(new FileDoneTask(this, fileItem));
        }
    }
}
