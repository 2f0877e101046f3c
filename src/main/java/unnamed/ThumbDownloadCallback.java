/*
 * Progress listener for a thumbnail download that maps the downloader's state code onto the
 * FileItem's thumbState and errorCode, then posts an ItemUpdatedRunnable through the connection
 * thread's handler so the update reaches listeners there. thumbState is 1 while downloading and 2
 * when done.
 */
package unnamed;

class ThumbDownloadCallback implements ProgressListener {     // 下载缩略图回调
    final TrackConnectionThread thread;
    ThumbDownloadCallback(TrackConnectionThread thread) {
        this.thread = thread;
    }

    @Override
        public void onProgress(Object param, int state, double percent) {
            // Callbacks with any other param are ignored.
            if (!(param instanceof FileItem))
                return;
            FileItem fitem = (FileItem) param;
            if (state == 0) {           // 缩略图下载ing
                // Clearing errorCode on start drops any error left from an earlier attempt.
                fitem.errorCode = 0;
                fitem.thumbState = 1;
            } else if (state == 1) {    // 缩略图已下载
                fitem.thumbState = 2;
            } else if (state == -1) {   // 缩略图下载失败
                // Failure sets -1, so this thumbnail is never picked again. Interruption resets it
                // to 0, so it is picked again.
                fitem.thumbState = -1;
                fitem.errorCode = -1;
            } else if (state == -2) {   // 缩略图下载中断
                fitem.thumbState = 0;
                fitem.errorCode = 0;
            }
            // Posted for every callback, including unrecognised states.
            thread.handler.post(new ItemUpdatedRunnable(this, fitem));
        }
    }
