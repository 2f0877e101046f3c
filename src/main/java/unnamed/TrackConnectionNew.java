/*
 * A device connection that runs a TrackConnectThread and keeps its own static item list, separate
 * from TrackConnection's. connect starts a thread only when none is held; disconnect flags and
 * interrupts that thread and drops it. Item access locks on the list. pickItemToDownload allows
 * one transfer at a time. Commands, counter resets and connection status go through the
 * MessageUtil singleton.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.pelrevex.comm.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class TrackConnectionNew extends  CamDevice{
    public final String tag = "GpTrackNew";
    private TrackConnectThread thread = null;
    /**
     * Shared by all instances of this class; lock on it for every read or change.
     */
    static final List<FileItem> items = new ArrayList<>();
    /**
     * 启动线程
     */
    @Override
    public int connect() {
        if (thread == null) {
            thread = new TrackConnectThread(this);
            thread.start();
        } else {
            Log.d(tag, "startMThread: 正在连接...");
            // Returns -1 without starting anything while a thread is still held.
            return -1;
        }
        return 0;
    }
    /**
     * 通知监听列表
     */
    @Override
    public void flush() {
        // Hands over the list without locking it.
        if (printListener != null)
            printListener.onItemsLoaded(this, items);
    }
    @Override
    public void reset() {
        synchronized (items) {
            items.clear();
        }
    }
    /**
     * 停止线程
     */
    @Override
    public void disconnect() {
        if (thread != null) {
            // Flags and interrupts the thread, then clears the reference at once, so connect can
            // start a new thread while the old one is still exiting.
            thread.stopRequested = true;
            thread.interrupt();
            thread = null;
        }

    }
    @Override
    public void start() {
        MessageUtil.getInstance().resetCnt();
    }

    @Override
    public void sendCommand(byte cmd, byte[] data) {
        MessageUtil.getInstance().sendMessage(cmd, data);
    }

    /**
     * 获得服务器地址
     */
    final String getHost() {
        return GpUtil.deviceHost("192.168.4.100");
    }
    /**
     * 按文件路径或缩略图路径查找文件项
     */
    @Override
    public FileItem findItem(String filePath) {
        // An empty or null path returns null without locking the list.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        synchronized (items) {
            for (FileItem fitem : items) {
                // Matches either the file or the thumbnail path; the first match wins.
                if (filePath.equals(fitem.filePath) || filePath.equals(fitem.thumbnailPath))
                    return fitem;
            }
        }
        return null;
    }
    /**
     * 选取可下载的项目(1.非下载中缩略图 2.文件未下载)
     */
    public FileItem pickItemToDownload() {
        // Any item with a thumbnail or file at state 1 gives null, so only one transfer runs at a
        // time. Otherwise the first item needing its full file is chosen over the first needing a
        // thumbnail.
        synchronized (items) {
            FileItem itAvail = null;
            FileItem itThumb = null;
            for (FileItem fitem : items) {
                if (fitem.needsThumbnail() && itThumb == null) {
                    itThumb = fitem;
                }
                if (fitem.needsDownload() && itAvail == null) {
                    itAvail = fitem;
                }
                if ((fitem.thumbState == 1) || (fitem.fileState == 1)) {
                    return null;
                }
            }
            return (itAvail == null) ? itThumb : itAvail;
        }
    }

    @Override
    public boolean isConnected() {
        return MessageUtil.getInstance().isDeviceConnected();
    }

}
