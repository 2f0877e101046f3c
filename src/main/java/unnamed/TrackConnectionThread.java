/*
 * Worker thread that keeps a TrackConnection's link and downloads going. Every 10 ms it reads the
 * phone's Wi-Fi address; on the expected network it alternates every 200 ms between checking the
 * connection and reading the card status from MessageCenter, and on every pass it starts at most
 * one pending thumbnail or file transfer. State changes go to the handler as runnables, so
 * listeners run on the constructing thread's looper. The loop runs until stopRequested or an
 * interrupt, then stops the MessageCenter link that run started.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.quarato.activity.lgApplication;
import com.pelrevex.comm.MessageCenter;

import java.util.Locale;

/**
 * 连接线程。子线程转发主线程
 */
public class TrackConnectionThread extends Thread {
    final TrackConnection owner;
    /**
     * 处理连接
     */
    public int connState = -1;              // -1-init, 0-disconnect, 1-connect
    /**
     * lastCheck starts at 0, so the first pass on the expected network always runs a tick.
     */
    public long lastCheck = 0, lastUpdate = 0;
    /**
     * Read once per pass, so the loop ends within about one 10 ms sleep after it is set.
     */
    public boolean stopRequested = false;
    /**
     * The first tick moves it to 1, so the card check runs before the first connection check; with
     * connState still -1 that check only resets cardState.
     */
    public int tick = 0;
    /**
     * connectedAt is set when the state turns 1 and cardCheckStart when a listing starts; their
     * difference is only logged.
     */
    private long connectedAt = 0, cardCheckStart = 0;

    /**
     * A no-argument Handler binds to the looper of the thread constructing this object. All posted
     * runnables run there, not on this worker thread.
     */
    Handler handler = new Handler();
    /**
     * Shared by thumbnail and photo transfers; videos go through DownloadManager instead.
     */
    HttpDownloader downloader = new HttpDownloader();

    public TrackConnectionThread(TrackConnection owner) {
        this.owner = owner;
    }

    /**
     * 主逻辑
     */
    @Override
    public void run() {
        Log.w(owner.tag, "开启连接线程:" + owner.getHost());
        // Started here and stopped after the loop, so the message link lives as long as this loop.
        MessageCenter.getInstance().start();

        long currentTime;
        int wifiIp;
        while (!stopRequested) {
            try {
                // disconnect's interrupt lands here and ends the loop.
                Thread.sleep(10);
            } catch (Exception e) {
                // Break rather than return, so MessageCenter is still stopped below.
                break;
            }
            wifiIp = GpUtil.getWifiIp(lgApplication.getInstance().getApplicationContext());
            // Only the low 24 bits are compared against the fixed value. On any other network the
            // state is only refreshed, once it has been set, and nothing is downloaded.
            wifiIp &= 0xFFFFFF;
            if (108736 != wifiIp) {
                if (connState != -1) {
                    setConnState(owner.isConnected() ? 1 : 0);
                }
            } else {
                currentTime = System.currentTimeMillis();
                // Every 200 ms the tick alternates between the two checks, so each one runs every
                // 400 ms.
                if (currentTime - lastCheck >= 200) {
                    lastCheck = currentTime;
                    tick = (tick + 1) % 2;     // 0-checkConnect, 1-checkCard
                    switch (tick) {
                        case 0:
                            setConnState(owner.isConnected() ? 1 : 0);
                            break;

                        case 1:
                            if (connState == 1) {
                                // Card status is read only after the connection check has reported
                                // 1.
                                handleCardState(MessageCenter.getInstance().getCardStatus());
                            } else {
                                // Resetting to -1 while disconnected makes the first card status
                                // after reconnecting always count as a change.
                                cardState = -1;
                            }
                            break;
                    }
                }
                // Runs on every 10 ms pass, not only on the 200 ms ticks.
                processDownloads(connState);
            }
        }
        MessageCenter.getInstance().stop();
        Log.w(owner.tag, "退出连接线程");
    }
    /**
     * 设置/通知 连接状态
     */
    private void setConnState(int state) {
        // Only real changes are posted to the listener.
        if (state == connState)
            return;
        connState = state;
        Log.d(owner.tag, "连接状态: " + connState);
        // Kept so the delay from connecting to the card listing can be logged.
        if (connState == 1)
            connectedAt = System.currentTimeMillis();
        // The listener call is posted, so it never runs on this worker thread.
        handler.post(new ConnectionStateRunnable(this));
    }

    int cardState = -1;      //  状态 -1-init, 0-break, 1-noCard, 3-no-storage, 其他-good
    private void handleCardState(int state) {
        // Only changes are acted on. Any value other than 0, 1 or 3 requests the file list, once
        // per change; a failed listing resets cardState, so the next check asks again.
        if (cardState == state) {
            return;
        }
        cardState = state;
        // 0 comes from MessageCenter when the link was lost or stopped, or no report has arrived
        // yet.
        if (cardState == 0) {
            Log.d(owner.tag, "断开");
            handler.post(new DisconnectedRunnable(this));
        } else if (cardState == 1) {
            Log.d(owner.tag, "未插卡");
            handler.post(new NoCardRunnable(this));
        } else if (cardState == 3) {
            Log.d(owner.tag, "存储异常:存储卡未格式化");
            handler.post(new StorageErrorRunnable(this));
        } else {
            Log.d(owner.tag, "存储正常:获取目录");
            cardCheckStart = System.currentTimeMillis();
            Log.d(owner.tag, "dt: " + (cardCheckStart - connectedAt));
            // The listing result arrives in DirectoryCallback, which holds this thread.
            DownloadManager.getInstance().listFiles(owner.getHost(), new DirectoryCallback(this));
        }
    }

    /**
     * 下载功能实现 手机端主动获取信息下载缩略图
     */
     FileItem currentDownload = null;

    /**
     * Holds the list lock while starting a transfer. pickItemToDownload locks the same monitor
     * again, which is allowed because Java monitors are reentrant.
     */
    private void processDownloads(int state) {
        synchronized (TrackConnection.items) {
            // Both the state and the list size are checked inside the list's lock, like the pick
            // that follows.
            if (state == 1 && TrackConnection.items.size() > 0) {
                FileItem fitem = owner.pickItemToDownload();
                // Nothing to fetch on this pass; the next pass, 10 ms later, picks again.
                if (fitem == null) {
                    return;
                }
                Log.d(owner.tag, "需下载文件:  " + fitem.toString());
                // A picked item that needs its thumbnail gets the thumbnail first, even if it also
                // needs the file.
                if (fitem.needsThumbnail()) {
                    // Marking state 1 before starting makes the next pick return null until a
                    // callback changes it.
                    fitem.thumbState = 1;
                    Log.w(owner.tag, String.format(Locale.ENGLISH, "下载缩略图 fitem:%s   ", fitem.toString()));
                    String url;
                    // Videos take their thumbnail from the DCIM URL, photos from the thumbnail
                    // URL; both are written to thumbnailPath.
                    if (fitem.isVideo()) {
                        url = UrlBuilder.dcimUrl(owner.getHost(), fitem.name);
                    } else {
                        url = UrlBuilder.thumbUrl(owner.getHost(), fitem.name);
                    }
                    // fitem is passed as the param the callback receives, which is how
                    // ThumbDownloadCallback finds the item to update.
                    downloader.download(url, fitem.thumbnailPath, fitem, new ThumbDownloadCallback(this));
                } else if (fitem.needsDownload()) {
                    // stopped is cleared and fileState set to 1 before the transfer starts, so its
                    // callbacks see the item as in progress.
                    fitem.stopped = false;
                    fitem.fileState = 1;
                    Log.w(owner.tag, String.format(Locale.ENGLISH, "下图片/视频 fitem: %s   ", fitem.toString()));
                    if (fitem.isVideo()) {
                        // Only videos go through DownloadManager, and DownloadListener updates
                        // whatever currentDownload holds.
                        currentDownload = fitem;
                        DownloadManager.getInstance().download(owner.getHost(), currentDownload, new DownloadListener(this));
                    } else {
                        // Photos are fetched straight from the original URL into filePath, with
                        // DownloadItemCallback reporting back.
                        String url = UrlBuilder.originalUrl(owner.getHost(), fitem.name);
                        downloader.download(url, fitem.filePath, fitem, new DownloadItemCallback(this));
                    }
                }
            }
        }
    }
}
