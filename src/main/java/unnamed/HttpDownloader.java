/*
 * Downloads a URL to a file over HttpURLConnection. download starts a thread running DownloadTask,
 * whose run calls doDownload. doDownload keeps its connection in a ThreadLocal, so cancel(),
 * called from the listener on the same thread, can disconnect it. Bytes are written to path plus
 * ".tmp" and renamed to path at the end, and the listener hears about each chunk and about the
 * final outcome.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class HttpDownloader {

    // One per download thread: cancel() comes from the progress listener on that thread.
    private final ThreadLocal<HttpURLConnection> httpURLConnection = new ThreadLocal<>();

    /**
     * Returns at once; the thread discards doDownload's return value, so results reach the caller
     * only through the listener.
     */
    public void download(String url, String path, Object tag, ProgressListener listener) {
        new Thread(new DownloadTask(this, url, path, tag, listener)).start();
    }

    /**
     * Acts only on the connection of the download running on the calling thread; does nothing once
     * finally has cleared it.
     */
    public void cancel() {
        HttpURLConnection httpURLConnection = this.httpURLConnection.get();
        if (httpURLConnection == null) return;
        httpURLConnection.disconnect();
        this.httpURLConnection.remove();
        Log.w("HttpRequest", "DownloadCancel: 强行停止");
    }

    /**
     * Returns "0" on success with listener code 1, "-1" when no 200 status is obtained with code
     * -1, and "-2" after any later exception with code -2; finally disconnects and clears the
     * ThreadLocal on all three.
     */
    final String doDownload(String url, String path, Object tag, ProgressListener listener) {
        InputStream bis = null;
        FileOutputStream fos = null;
        String tmpFileName = null;
        HttpURLConnection httpURLConnection = null;

        Log.d("HttpRequest", "开始配置连接: " + url);

        try {
            URL downloadUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) downloadUrl.openConnection();
            this.httpURLConnection.set(httpURLConnection);
            // Only the connect step is bounded, to 3000 ms.
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
            httpURLConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");

            try {
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new Exception("文件读取失败:" + responseCode);
                }
            } catch (Exception e) {
                // Any exception from getResponseCode, such as a connect timeout, lands in this
                // catch rather than the outer one, so no file has been touched yet.
                if (listener != null) {
                    listener.onProgress(tag, -1, 0);
                }
                return "-1";
            }

            byte[] buffer = new byte[1024 * 128];
            int length;
            int totalLength = 0;
            int contentLength = httpURLConnection.getContentLength();

            bis = httpURLConnection.getInputStream();
            File file = new File(path);
            // The old file at path is deleted before any data arrives, so a failed download leaves
            // no file at path.
            if (file.exists()) {
                file.delete();
            }
            // 先写入临时文件, 下载完成后再重命名
            tmpFileName = path + ".tmp";
            file = new File(tmpFileName);
            // Creates the temp file's parent directories when needed; the false returned for an
            // existing directory is ignored.
            createDir(file.getParent());
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);

            Log.d("HttpRequest", "开始等待接收数据: " + url);
            while ((length = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
                totalLength += length;
                // Fraction of getContentLength, e.g. 65536 of 262144 bytes gives 0.25; 0 while the
                // length is unknown (-1).
                if (listener != null) listener.onProgress(tag, 0, contentLength > 0 ? 1.0 * totalLength / contentLength : 0);
            }
            fos.close();
            bis.close();

            file.renameTo(new File(path));
            httpURLConnection.disconnect();
            Log.w("HttpRequest", "Http下载:" + totalLength + "  " + downloadUrl);
            Log.w("HttpRequest", "Http下载:" + path);
            // Code 1 with progress 1 is sent only after the rename.
            if (listener != null) listener.onProgress(tag, 1, 1);
            return "0";
        } catch (Exception e) {
            e.printStackTrace();
            // Reached on any failure after the status check, for example a read that fails once
            // cancel() has disconnected; both streams are closed and the partial temp file is
            // deleted.
            try {
                if (fos != null) {
                    fos.close();
                    Log.e("HttpRequest", "downLoadFromUrl: 关闭 fos");
                }
                if (bis != null) {
                    bis.close();
                    Log.e("HttpRequest", "downLoadFromUrl: 关闭 bis");
                }
                boolean result = FileUtils.deleteFile(tmpFileName);
                Log.d("HttpRequest", String.format(Locale.ENGLISH, "downLoadFromUrl: 异常!  删除[%d]:%s", result ? 0 : -1, tmpFileName));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            // Disconnected and cleared on every exit so cancel() stops touching a finished
            // connection.
            if (httpURLConnection != null) httpURLConnection.disconnect();
            this.httpURLConnection.remove();
            Log.d("HttpRequest", "结束: " + url);
        }
        // Only the catch path gets here, since every other exit returns inside try; -2 is
        // therefore sent after finally has already run.
        Log.d("HttpRequest", "完成: " + url);
        if (listener != null) listener.onProgress(tag, -2, 0);
        return "-2";
    }

    /**
     * Same steps as FileUtils.createDir, logged under the HttpRequest tag; a null path throws.
     */
    public static boolean createDir(String path) {
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        File file = new File(path);
        if (file.exists()) return false;
        // 创建多级目录
        boolean result = file.mkdirs();
        Log.d("HttpRequest", "createDir: " + (result ? "成功" : "失败") + " " + path);
        return result;
    }
}
