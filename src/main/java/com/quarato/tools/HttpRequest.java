/*
 * Runs HTTP GET, POST and file downloads, each on a new background thread, and reports results
 * through callbacks that are invoked on those threads. GET and POST read the whole response body
 * as text with line breaks dropped, and give an empty string when the request fails before any
 * body is read. Downloads stream into a temporary file beside the target, rename it on success and
 * report progress as a fraction of the declared length. The connection of the running download is
 * kept in a field, so DownloadCancel can disconnect it from another thread.
 */
package com.quarato.tools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HttpRequest
{
    private static final String TAG = "HttpRequest";

    /**
     * Marker supertype shared by the two callback kinds; it declares nothing.
     */
    public interface HttpCbk {}

    // 发送请求回调
    public interface RequestCbk extends HttpCbk
    {
        void onHttpRequestCbk(Object cbkObj, final String code);
    }

    // 下载回调
    public interface DownloadCbk extends HttpCbk
    {
        /*
        int enState: -2 下载异常/取消
                     -1 下载失败
                      0 下载中
                      1 下载完成
        double percent 下载完成百分比  0.0 [0 ~ 1.0]
         */
        void onHttpDownloadCbk(Object cbkObj, int enState, double percent);
    }

    // Get请求 设置超时回调
    public void Get(final String url, final Object cbkObj, final int timeOutMs, final RequestCbk cbk)
    {
        // Each call spawns its own thread, and cbk runs on that thread, not the caller's.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The timeout bounds only connecting; no read timeout is set.
                String content = sendGet(url, timeOutMs);
                cbk.onHttpRequestCbk(cbkObj, content);
            }
        }).start();
    }

    // Get请求 不设置超时回调
    public void Get(final String url, final Object cbkObj, final RequestCbk cbk)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String content = sendGet(url);
                cbk.onHttpRequestCbk(cbkObj, content);
            }
        }).start();
    }

    // Post请求
    public void Post(final String url, final String parm, final Object cbkObj, final RequestCbk cbk)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String content = sendPost(url, parm);
                cbk.onHttpRequestCbk(cbkObj, content);
            }
        }).start();
    }

    // 下载请求
    public void Download(final String url, final String path, final Object cbkObj, final DownloadCbk cbk)
    {
        // The return code of downLoadFromUrl is dropped; the outcome reaches the caller only
        // through the states passed to cbk.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                downLoadFromUrl(url, path, cbkObj, cbk);
            }
        }).start();
    }

    // 取消当前下载
    public void DownloadCancel()
    {
        // No download is running, or the last one already finished and cleared the field.
        if (conn == null)
        {
            return;
        }

        // Cancelling works by disconnecting from this thread; if that makes the pending read fail,
        // the download takes its exception path and reports -2.
        conn.disconnect();
        conn = null;
        Log.w(TAG, "DownloadCancel: 强行停止");
    }

    // Get请求 通用 不设置超时
    private static String sendGet(String url)
    {
        // Passes -1, which sendGet treats as no connect timeout because only positive values are
        // applied.
        return sendGet(url, -1);
    }

    // Get请求
    private static String sendGet(String url, int timeOutMs)
    {
        String result = "";
        BufferedReader in = null;
        try
        {
            URLConnection conn = (new URL(url)).openConnection();
            // A zero or negative value keeps the connection's default connect timeout.
            if (timeOutMs > 0) conn.setConnectTimeout(timeOutMs);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)"
            );

            conn.connect();
            // The header dump goes to standard output, not the Android log.
            Map<String, List<String>> map = conn.getHeaderFields();
            for (String k : map.keySet())
            {
                System.out.println(k + "--->" + map.get(k));
            }

            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null)
            {
                // readLine strips line terminators, so a body with lines "a" and "b" comes back as
                // "ab".
                result += line;
            }
        }
        catch (Exception e)
        {
            // Any failure leaves result as whatever was read so far, so the callback cannot tell
            // an error from an empty body.
            Log.e(TAG, "发送GET请求出现异常！" + e);
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (Exception e2)
            {
                // 忽略关闭异常
            }
        }
        return result;
    }

    // Post请求
    private static String sendPost(String url, String param)
    {
        String result = "";
        PrintWriter out = null;
        BufferedReader in = null;
        try
        {
            // No connect or read timeout is set for POST.
            URLConnection conn = new URL(url).openConnection();

            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)"
            );
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(param);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null)
            {
                result += line;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "发送 POST 请求出现异常！" + e);
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    out.close();
                }
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException ex)
            {
                // 忽略关闭异常
            }
        }
        return result;
    }

    /**
     * Shared between the download thread and DownloadCancel; it holds the connection of the most
     * recent download started on this instance until that download ends.
     */
    private HttpURLConnection conn = null;

    // 下载请求
    // return "0": 成功  , -1 失败  , -2 异常/强制停止
    private String downLoadFromUrl(String down_Url, String target_path, Object cbkObj, DownloadCbk cbk)
    {
        Log.d(TAG, "开始配置连接: " + down_Url);

        // Last progress fraction, from 0.0 to 1.0; it is still 0 when sent with the -1 failure
        // state.
        double dlPercent = 0.0;

        InputStream inputStream = null;
        FileOutputStream out = null;
        File tmp_file = null;
        String tmp_path = null;
        // Stays -1 unless the temp file deletion on the exception path succeeds, then 0; it is
        // used only in the log line.
        int nRet1 = -1;
        // Local copy of the connection, so cleanup touches this download's connection even if conn
        // is cleared by DownloadCancel or replaced by another download.
        HttpURLConnection thisConn = null;

        try
        {
            URL url = new URL(down_Url);
            conn = thisConn = (HttpURLConnection) url.openConnection();
            // Only connecting is bounded, to 3 s; no read timeout is set, so a stalled read ends
            // only through DownloadCancel.
            thisConn.setConnectTimeout(3000);   // 连接主机超时
            thisConn.setRequestProperty("Charset", "UTF-8");
            thisConn.setRequestProperty("Content-Type", "application/octet-stream");
            thisConn.setRequestProperty("User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");

            try
            {
                // getResponseCode sends the request; any code other than 200, including other 2xx
                // codes, or an I/O error here reports -1 and returns, and finally still
                // disconnects.
                int nResult = thisConn.getResponseCode();
                if (nResult != HttpURLConnection.HTTP_OK)
                {
                    throw new Exception("文件读取失败:" + nResult);
                }
            }
            catch (Exception e)
            {
                if (cbk != null)
                {
                    cbk.onHttpDownloadCbk(cbkObj, -1, dlPercent);    // 下载失败
                }
                return "-1";
            }

            int nReadLen;
            // Reads at most 128 KiB per call.
            byte[] buffer = new byte[131072];    // 一次取128K字节
            // This is -1 when the server declares no length, and then every progress call carries
            // 0 until the final 1.0.
            int nContentLength = thisConn.getContentLength();
            int nCurLen = 0;

            inputStream = thisConn.getInputStream();

            // Any existing target is removed before writing starts, so a failed download leaves
            // nothing at target_path even if an older copy was there.
            File out_file = new File(target_path);
            if (out_file.exists())
            {
                //noinspection ResultOfMethodCallIgnored
                out_file.delete();
            }

            // Writing to path.tmp keeps a partial file from appearing under the target name.
            tmp_path = target_path + ".tmp";
            tmp_file = new File(tmp_path);
            if (tmp_file.exists())
            {
                //noinspection ResultOfMethodCallIgnored
                tmp_file.delete();
            }
            out = new FileOutputStream(tmp_file);

            Log.d(TAG, "开始等待接收数据: " + down_Url);

            while ((nReadLen = inputStream.read(buffer)) != -1)
            {
                out.write(buffer, 0, nReadLen);
                nCurLen += nReadLen;
                // Example: 131072 of 524288 bytes read gives 0.25.
                dlPercent = nContentLength > 0 ? (nCurLen * 1.0) / nContentLength : 0;
                // Called once per read, so a 1 MiB file produces at least 8 progress callbacks
                // before the final one.
                if (cbk != null) cbk.onHttpDownloadCbk(cbkObj, 0, dlPercent);    // 下载中
            }

            out.close();
            inputStream.close();
            // The temp file is moved to the target name only after both streams are closed.
            tmp_file.renameTo(new File(target_path));

            thisConn.disconnect();

            Log.w(TAG, "Http下载:" + nCurLen + "  " + url);
            Log.w(TAG, "Http下载:" + target_path);
            if (cbk != null) cbk.onHttpDownloadCbk(cbkObj, 1, 1.0);    // 下载完成
            // finally still runs before this return, disconnecting and clearing conn.
            return "0";
        }
        catch (Exception e)
        {
            // Reached on connection setup errors, file errors or a read broken off by
            // DownloadCancel; both streams are closed, the temp file is removed, and the method
            // then continues past finally to report -2.
            e.printStackTrace();
            try
            {
                if (out != null)
                {
                    out.close();
                    Log.e(TAG, "downLoadFromUrl: 关闭 fos");
                }

                if (inputStream != null)
                {
                    inputStream.close();
                    Log.e(TAG, "downLoadFromUrl: 关闭 bis");
                }

                nRet1 = LgFile.deleteFile(tmp_path) ? 0 : nRet1;
                Log.d(TAG, String.format(Locale.ENGLISH, "downLoadFromUrl: 异常!  删除[%d]:%s", nRet1, tmp_path));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        finally
        {
            // Disconnected on every path, including the early "-1" return. The field is cleared only
            // while it holds this download's connection, so DownloadCancel can still stop a newer one.
            if (thisConn != null)
            {
                thisConn.disconnect();
            }
            if (conn != null && conn == thisConn)
            {
                conn = null;
            }

            Log.d(TAG, "结束: " + down_Url);
        }

        // Reached only from the exception path, since both the success and -1 outcomes return
        // inside try.
        Log.d(TAG, "完成: " + down_Url);
        if (cbk != null)
        {
            // Reports 0.0 here regardless of how much had already been written.
            cbk.onHttpDownloadCbk(cbkObj, -2, 0.0);    // 下载异常
        }
        return "-2";
    }
}
