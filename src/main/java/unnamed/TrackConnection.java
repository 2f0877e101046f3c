/*
 * A device connection that runs a TrackConnectionThread and shares one static item list with the
 * callbacks in this package. connect starts a thread only when none is held; disconnect asks that
 * thread to stop and drops it. Item access locks on the list itself. pickItemToDownload chooses
 * the next transfer and allows only one at a time. Commands and connection status go through the
 * MessageCenter singleton.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.pelrevex.comm.MessageCenter;

import java.util.ArrayList;
import java.util.List;

public class TrackConnection extends CamDevice {
    public final String tag = "GpTrack";
    private TrackConnectionThread thread = null;
    /**
     * Static, so all instances and the callbacks share this one list; lock on it whenever it is
     * read or changed.
     */
    static final List<FileItem> items = new ArrayList<>();
    /**
     * 启动线程
     */
    @Override
    public int connect() {
        if (thread == null) {
            thread = new TrackConnectionThread(this);
            thread.start();
        } else {
            Log.d(tag, "startMThread: 正在连接...");
            // A second connect while a thread is held starts nothing and returns -1.
            return -1;
        }
        return 0;
    }
    /**
     * 通知监听列表
     */
    @Override
    public void flush() {
        // Passes the list without taking its lock, unlike ListLoadedRunnable.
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
            // The flag plus the interrupt end the 10 ms sleep loop. The reference is cleared at
            // once, so connect may create a new thread while the old one is still exiting.
            thread.stopRequested = true;
            thread.interrupt();
            thread = null;
        }

    }
    /**
     * 获得服务器地址
     */
    final String getHost() {
        return GpUtil.deviceHost("192.168.1.1");
    }
    @Override
    public void sendCommand(byte cmd, byte[] data){
        MessageCenter.getInstance().sendMessage(cmd, data);
    }
    @Override
    public boolean isConnected(){
        return (MessageCenter.getInstance().isDeviceConnected());
    }
    @Override
    public void start(){
        MessageCenter.getInstance().resetCnt();
    }
    /**
     * 按文件路径或缩略图路径查找文件项
     */
    @Override
    public FileItem findItem(String filePath) {
        // An empty or null path matches nothing.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        synchronized (items) {
            for (FileItem fitem : items) {
                // Either path matches, so a thumbnail path also finds its item; the first match in
                // list order wins.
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
        // Walks the whole list under the lock. Any item with a thumbnail or file at state 1 makes
        // it return null, so only one transfer runs at a time. Otherwise the first item that needs
        // its full file wins over the first that needs a thumbnail: with A needing a thumbnail and
        // B a download, B is returned.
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

}
