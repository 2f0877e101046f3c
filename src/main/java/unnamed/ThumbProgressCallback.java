/*
 * Maps thumbnail download codes onto a FileItem's thumbState and errorCode, then posts a
 * ThumbDoneTask so the device listener hears of it on the handler's thread.
 */
package unnamed;

class ThumbProgressCallback implements ProgressListener {
    final TrackConnectThread thread;

    ThumbProgressCallback(final TrackConnectThread thread) {
        this.thread = thread;
    }

    /**
     * Objects other than FileItem are ignored, and the progress fraction is not used.
     */
    @Override
    public void onProgress(final Object tag, final int code, final double progress) {
        if (tag instanceof FileItem) {
            final FileItem fileItem = (FileItem) tag;
            // Code 0 means in progress, 1 done, and -1 failed with error -1; -2 resets the state
            // to 0 with no error. Any other code changes nothing but still posts.
            if (code == 0) {
                fileItem.errorCode = 0;
                fileItem.thumbState = 1;
            } else if (code == 1) {
                fileItem.thumbState = 2;
            } else if (code == -1) {
                fileItem.thumbState = -1;
                fileItem.errorCode = -1;
            } else if (code == -2) {
                fileItem.thumbState = 0;
                fileItem.errorCode = 0;
            }
            this.thread.handler.post(new ThumbDoneTask(this, fileItem));
        }
    }
}
