/*
 * Holds the arguments of one download so HttpDownloader.download can run it on a new thread; run
 * passes them to doDownload and drops its return code, so the caller learns the outcome only
 * through the listener.
 */
package unnamed;

class DownloadTask implements Runnable {
    final Object tag;
    final String url;
    final String savePath;
    final HttpDownloader downloader;
    final ProgressListener listener;

    DownloadTask(HttpDownloader downloader, String requestUrl, String savePath, Object tag, ProgressListener listener) {
        this.downloader = downloader;
        this.url = requestUrl;
        this.savePath = savePath;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.downloader.doDownload(url, savePath, tag, listener);
    }
}
