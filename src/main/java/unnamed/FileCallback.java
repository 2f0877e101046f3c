/*
 * Receives download events: begin, file start, byte progress, pause, failure, and completion with
 * the local file.
 */
package unnamed;

import java.io.File;

public interface FileCallback
{
    void onBegin();
    void onComplete(final File file);
    void onFileStart(final String fileName,final   long fileSize);
    void onProgressBytes(final  long bytesDownloaded, final   long totalSize);
    void onPaused();
    void onFailed();
}
