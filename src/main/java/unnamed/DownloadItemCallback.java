/*
 * Maps progress events for one FileItem onto its errorCode, fileState and progress, then posts an
 * ItemStateRunnable so listeners see the change. A pending stop request on the item overrides the
 * mapped state: it cancels the downloader and removes the local file.
 */
package unnamed;

import android.util.Log;

class DownloadItemCallback implements ProgressListener {    // 下载全图回调
    final TrackConnectionThread thread;
    DownloadItemCallback(TrackConnectionThread thread) {
        this.thread = thread;
    }

    @Override
    public void onProgress(Object param, int state, double percent) {
        if (!(param instanceof FileItem))
            return;
        FileItem fitem = (FileItem) param;
        if (state == 0) {
            fitem.errorCode = 0;
            fitem.fileState = 1;            // 文件下载ing
            // A percent of 0.42 gives progress 42; the cast drops any fraction.
            fitem.progress = (int) (percent * 100);
        } else if (state == 1) {
            fitem.fileState = 2;            // 文件下载完毕
            fitem.progress = 100;
        } else if (state == -1) {
            fitem.errorCode = -1;
            fitem.fileState = -1;           // 图片已下载失败
            fitem.progress = 0;
        } else if (state == -2) {
            fitem.errorCode = 0;             // 中断不算错误
            fitem.fileState = -1;           // 中断已下载重新下载
            fitem.progress = 0;
        }
        // Checked after every event, so a stop flag is acted on at the next event. It is cleared
        // first so it takes effect once.
        if (fitem.stopped) {
            fitem.stopped = false;
            thread.downloader.cancel();
            fitem.fileState = -1;
            fitem.progress = 0;
            FileUtils.deleteFile(fitem.filePath);
            Log.w(thread.owner.tag, "中断下载: " + fitem.name);
        }
        // The item itself is captured, so the runnable reports this item even if another becomes
        // current.
        thread.handler.post(new ItemStateRunnable(this, fitem));
    }
}
