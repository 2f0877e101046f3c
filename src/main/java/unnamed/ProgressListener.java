/*
 * Callback that receives a download's caller tag, status code and fractional progress from
 * HttpDownloader.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(Object tag, int code, double progress);
}
