/*
 * Runs the polling loop for one TrackConnectionNew device. Every 10 ms it checks the Wi-Fi key. On
 * the device's subnet it alternates, every 200 ms, between reading the connection state and
 * reading the card status, and on each pass it may queue one download. State changes, card errors
 * and listing results are posted as tasks to a Handler, so the listeners run on the thread that
 * built this object.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.quarato.activity.lgApplication;
import com.pelrevex.comm.MessageUtil;

import java.util.Locale;

public class TrackConnectThread extends Thread
{
    final TrackConnectionNew connection;
    /**
     * -1 until the first check, then 1 for connected or 0 for not connected.
     */
    public int connectState;
    public long lastPollMillis;
    public long lastTickMillis;
    public boolean stopRequested;
    /**
     * Starts at 0 and is incremented before use, so the first poll reads the card status and each
     * check recurs every 400 ms.
     */
    public int pollPhase;
    long connectTimeMillis;
    long catalogTimeMillis;
    /**
     * new Handler() binds to the Looper of the constructing thread, which must have one.
     */
    Handler handler;
    HttpDownloader downloadQueue;
    /**
     * Last card status acted on; -1 means none, so the next reading counts as a change.
     */
    int cardStatus;
    
    public TrackConnectThread(final TrackConnectionNew connection) {
        this.connectState = -1;
        this.lastPollMillis = 0L;
        this.lastTickMillis = 0L;
        this.stopRequested = false;
        this.pollPhase = 0;
        this.connectTimeMillis = 0L;
        this.catalogTimeMillis = 0L;
        this.handler = new Handler();
        this.downloadQueue = new HttpDownloader();
        this.cardStatus = -1;
        this.connection = connection;
    }
    
    @Override
    public void run() {
        Log.w("GpTrackNew", "开启连接线程:" + this.connection.getHost());
        MessageUtil.getInstance().start();
        while (!this.stopRequested) {
            try {
                Thread.sleep(10L);
            }
            catch (Exception ex) {
                // An interrupt ends the loop, which then stops MessageUtil.
                break;
            }
            // Only poll the device while the Wi-Fi address is on its subnet
            if ((GpUtil.getWifiIp(lgApplication.getInstance().getApplicationContext()) & 0xFFFFFF) != 0x4A8C0) {
                // Off the subnet the state is still refreshed once it has been set, but nothing is
                // polled or downloaded.
                if (this.connectState != -1) {
                    this.setConnectState(connection.isConnected() ? 1 : 0);
                }
                continue;
            }
            final long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.lastPollMillis >= 200L) {
                this.lastPollMillis = currentTimeMillis;
                // Alternate between checking the connection and the card status
                this.pollPhase = (this.pollPhase + 1) % 2;
                switch (this.pollPhase) {
                    case 0: {
                        this.setConnectState((connection.isConnected() ? 1 : 0));
                        break;
                    }
                    case 1: {
                        if (this.connectState == 1) {
                            this.onCardStatus(MessageUtil.getInstance().getCardStatus());
                            break;
                        }
                        // Clearing the status while disconnected makes the first status after
                        // reconnecting count as a change, which requests a fresh listing.
                        this.cardStatus = -1;
                        break;
                    }
                }
            }
            // Runs on every 10 ms pass; it returns at once unless the device is connected and
            // items exist.
            this.processDownloads(this.connectState);
        }
        MessageUtil.getInstance().stop();
        Log.w("GpTrackNew", "退出连接线程");
    }
    
    private void setConnectState(final int connectState) {
        // Only changes are recorded and posted, so the listeners hear each transition once.
        if (connectState == this.connectState) {
            return;
        }
        this.connectState = connectState;
        Log.d("GpTrackNew", "连接状态: " + this.connectState);
        if (this.connectState == 1) {
            this.connectTimeMillis = System.currentTimeMillis();
        }
        this.handler.post(new ConnectStateTask(this));
    }
    
    private void onCardStatus(final int status) {
        // A repeat of the same status is ignored, so a listing is requested once per change.
        if (this.cardStatus == status) {
            return;
        }
        this.cardStatus = status;
        if (status == 0) {
            Log.d("GpTrackNew", "断开");
            this.handler.post(new DisconnectTask(this));
        }
        else if (status == 1) {
            Log.d("GpTrackNew", "未插卡");
            this.handler.post(new NoCardTask(this));
        }
        else if (status == 3) {
            Log.d("GpTrackNew", "存储异常:存储卡未格式化");
            this.handler.post(new UnformattedCardTask(this));
        }
        else {
            // Any status other than 0, 1 or 3 counts as a usable card and requests the file list,
            // which CatalogListCallback handles.
            Log.d("GpTrackNew", "存储正常:获取目录");
            this.catalogTimeMillis = System.currentTimeMillis();
            Log.d("GpTrackNew", "dt: " + (this.catalogTimeMillis - this.connectTimeMillis));
            DownloadManager.getInstance().listFiles(connection.getHost(), new CatalogListCallback(this));
        }
    }
    
    private void processDownloads(final int state) {
        // Holds the items lock while choosing and queueing, so a new listing cannot replace the
        // list partway through.
        synchronized (TrackConnectionNew.items) {
            if (state != 1 || TrackConnectionNew.items.size() <= 0) {
                return;
            }
            final FileItem item = connection.pickItemToDownload();
            if (item == null) {
                return;
            }
            Log.d("GpTrackNew", "需下载文件:  " + item.toString());
            // A needed thumbnail is fetched before the full file, and at most one item is queued
            // per call.
            if (item.needsThumbnail()) {
                item.thumbState = 1;
                Log.w("GpTrackNew", String.format(Locale.ENGLISH, "下载缩略图 fitem:%s   ", item.toString()));
                final String host = connection.getHost();
                String url;
                if (item.isVideo()) {
                    url = UrlBuilder.dcimUrl(host, item.name);
                }
                else {
                    url = UrlBuilder.thumbUrl(host, item.name);
                }
                this.downloadQueue.download(url, item.thumbnailPath, item, new ThumbProgressCallback(this));
            }
            else if (item.needsDownload()) {
                item.stopped = false;
                item.fileState = 1;
                Log.w("GpTrackNew", String.format(Locale.ENGLISH, "下图片/视频 fitem: %s   ", item.toString()));
                final String host = connection.getHost();
                String url;
                if (item.isVideo()) {
                    url = UrlBuilder.originalUrlAlt(host, item.name);
                }
                else {
                    url = UrlBuilder.originalUrl(host, item.name);
                }
                Log.d("GpTrackNew", "onCheckDlFile dlUrl: " + url);
                this.downloadQueue.download(url, item.filePath, item, new FileProgressCallback(this));
            }
        }
    }
}
