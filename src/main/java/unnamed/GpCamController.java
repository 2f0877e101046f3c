/*
 * Controls a dashcam through the CamWrapper SDK. connect() starts a ConnectionThread, which keeps
 * the link up and issues requests; SDK replies come back through CameraHandler into handleCommand.
 * handleCommand parses status and error replies to build the shared static file list in batches,
 * rename downloaded thumbnails and files to each item's paths, track progress and cancellation,
 * and notify the print and item listeners. Code that iterates or changes the list synchronizes on
 * it, since the connection thread and the reply handler both use it. currentItem and
 * currentCmdIndex link the single outstanding request to its replies.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import tortenia.com.GPCamLib.CamWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 行车记录仪SDK控制器
 * <p>
 * 用于和行车记录仪建立连接
 * 并进行文件列表获取，视频下载，缩略图下载
 */
public class GpCamController extends CamDevice {

    public final String logTag = "GpCam";
    /**
     * True from the file-count reply until a batch reaches expectedFileCount; the connection
     * thread reads it to hold back downloads while listing runs.
     */
    static volatile boolean listingInProgress;
    /**
     * Static, so every controller instance shares the same list.
     */
    static final List<FileItem> fileList = new ArrayList<>();
    CamWrapper cam = new CamWrapper();
    /**
     * Last status polled by ConnectionThread; 2 means connected, and -1 is set before the first
     * poll, by start() and when the thread exits.
     */
    int connectState = -1;
    /**
     * Non-null while a connection thread exists; connect() will not start a second one.
     */
    private ConnectionThread thread = null;
    Handler handler = new CameraHandler(this);
    /**
     * Item whose thumbnail or file request is outstanding; set by ConnectionThread when a request
     * is sent, and read by the status and error replies.
     */
    FileItem currentItem = null;
    /**
     * Last error code handled, used to drop repeats; a loaded list batch resets it to 0.
     */
    private int lastErrorCode = 0;
    /**
     * Latest command index, set from request results and from every reply; -1 means there is
     * nothing to abort.
     */
    public int currentCmdIndex = -1;

    /**
     * Total from the file-count reply, compared with the end of each batch to detect the last one.
     */
    private static int expectedFileCount;

    // 开始连接
    @Override
    public int connect() {
        // Returns 0 when a thread is started and -1 when one already exists.
        if (thread == null) {
            thread = new ConnectionThread(this);
            thread.start();
            return 0;
        }
        Log.d(logTag, "startMThread: 正在连接...");
        return -1;
    }

    // 断开连接
    @Override
    public void disconnect() {
        // Only flags and interrupts the thread; the thread runs its own abort and disconnect on
        // exit, and a later connect() starts a fresh one.
        if (thread != null) {
            thread.stopRequested = true;
            thread.interrupt();
            thread = null;
        }
    }

    final String getCommandUrl() {
        return CamWrapper.COMMAND_URL;
    }

    @Override
    public void start() {
        // Drops the SDK link without stopping the thread. Resetting lastState to -1 and retries to
        // 3 makes the thread treat the next polled status as a change and reconnect with a full
        // retry budget.
        cam.GPCamClearCommandQueue();
        cam.GPCamDisconnect();
        connectState = -1;
        // 重置检测线程状态
        if (thread != null) {
            thread.lastState = -1;
            thread.retriesLeft = 3;
        }
    }

    @Override
    public boolean isConnected() {
        return connectState == 2;
    }

    // 命令回调
    private long startTimeMillis = 0;
    /**
     * Decodes one SDK reply bundle: CmdType 2 is a status reply dispatched by mode and ID, and
     * CmdType 3 is an error reply. Missing keys default to -1, or to 0 for DataSize.
     */
    void handleCommand(Bundle bd) {
        if (bd == null) return;
        int CMDIndex = bd.getInt("CmdIndex", -1);
        int CMDType = bd.getInt("CmdType", -1);
        int CMDMode = bd.getInt("CmdMode", -1);
        int CMDID = bd.getInt("CmdID", -1);
        int dSize = bd.getInt("DataSize", 0);
        byte[] dData = bd.getByteArray("Data");
        long now = System.currentTimeMillis();
        // Dt in the log is the time since the previous reply, so the first reply logs 0.
        if (startTimeMillis == 0) {
            startTimeMillis = now;
        }
        Log.i(logTag, String.format(Locale.ENGLISH, "回调 CMDIndex:%-5d Type:%-2d  Mode:%-2d  CmdId:%-4d   dSize:%-10d  Dt:%5dms",
                        CMDIndex, CMDType, CMDMode, CMDID, dSize, now - startTimeMillis)
        );
        startTimeMillis = now;

        // 记录当前命令索引
        currentCmdIndex = CMDIndex;

        switch (CMDType) {
            case 2:
                switch (CMDMode) {
                    case 255:
                        Log.e(logTag, "GPSOCK_MODE_Vendor ... ");
                        break;

                    case 0:
                        switch (CMDID) {
                            case 0: {
                                Log.e(logTag, "_bSetModeDone = true");

                            } break;
                        }
                        break;

                    case 1:
                        Log.e(logTag, "GPSOCK_MODE_Record ... ");
                        break;

                    case 2:
                        Log.e(logTag, "GPSOCK_MODE_CapturePicture ... ");
                        break;

                    case 4:
                        Log.e(logTag, "GPSOCK_MODE_Menu ... ");
                        break;

                    case 5:
                        Log.e(logTag, "GPSOCK_MODE_Firmware ... ");
                        break;

                    case 3:
                        switch (CMDID) {
                            case 2: {
                                if (dData != null && dData.length > 1) {
                                    listingInProgress = true;
                                    // The count is 16-bit little-endian: bytes 0x2C and 0x01 give
                                    // 44 + 256 = 300. Setting listingInProgress here blocks
                                    // downloads until the last batch arrives.
                                    expectedFileCount = (dData[0] & 0xff) | ((dData[1] & 0xff) << 8);
                                    Log.d(logTag, "文件个数: " + expectedFileCount);
                                }
                            } break;

                            case 3: {
                                // Batch header: a 16-bit little-endian start index followed by one
                                // count byte. Item details come from the SDK by position i, not
                                // from dData.
                                if (dData == null || dData.length < 3) {
                                    Log.e(logTag, "xxh文件个数: 0");
                                    return;
                                }
                                int startIndex = (dData[0] & 0xff) + ((dData[1] & 0xff) << 8);
                                int count = dData[2] & 0xff;
                                Log.i(logTag, "文件个数: " + count + "    FileIndex:" + startIndex);

                                // 解析这一批
                                synchronized (fileList) {
                                    // 第一批时清空列表
                                    if (startIndex == 0) fileList.clear();
                                    // A batch with start 20 and count 10 reads positions 20
                                    // through 29.
                                    for (int i = startIndex; i < startIndex + count; i++) {
                                        byte[] yyyyMMddHHmmss = new byte[6];
                                        String name = cam.GPCamGetFileName(i);
                                        int size = cam.GPCamGetFileSize(i);
                                        int index = cam.GPCamGetFileIndex(i);
                                        byte ext = cam.GPCamGetFileExt(i);
                                        cam.GPCamGetFileTime(i, yyyyMMddHHmmss);
                                        StringBuilder time = new StringBuilder();
                                        // Each of the six time bytes is appended in decimal
                                        // without padding, so a byte of 5 adds "5", not "05".
                                        for (byte b : yyyyMMddHHmmss) time.append(String.format("%d", b));
                                        FileItem item = new FileItem(i, index, name, size, time.toString());
                                        item.ext = ext;
                                        // 看有没有存在这个文件
                                        boolean exists = false;
                                        for (FileItem existing : fileList) {
                                            // The new item is skipped when a stored item's index
                                            // field already equals position i.
                                            if (existing.index >= 0 && existing.index == i) {
                                                exists = true;
                                                break;
                                            }
                                        }
                                        if (!exists) fileList.add(item);
                                    }
                                }

                                // 更新一次，可以没完就显示
                                lastErrorCode = 0;
                                // Listeners get the partial list after every batch, so items can
                                // appear before listing finishes.
                                if (printListener != null) {
                                    printListener.onItemsLoaded(this, fileList);
                                }

                                // 看有没有完成
                                if (startIndex + count >= expectedFileCount) {
                                    // With 300 expected, the batch starting at 290 with count 10
                                    // ends listing, and downloads may start from then on.
                                    listingInProgress = false;
                                }

                            } break;

                            case 4: {
                                // 文件
                                if (dData == null || dData.length < 4) break;
                                // Thumbnail-done reply: a file index and a path length, both
                                // 16-bit little-endian, then the path at one byte per char; a
                                // length beyond the data is rejected.
                                int fIndex = (dData[0] & 0xff) + ((dData[1] & 0xff) << 8);
                                int i32Len = (dData[2] & 0xff) + ((dData[3] & 0xff) << 8);
                                if (i32Len <= 0 || i32Len > dData.length - 4) break;
                                char[] pathChars = new char[i32Len];
                                pathChars[0] = 0;
                                for (int i = 0; i < i32Len; i++) pathChars[i] = (char) (dData[i + 4] & 0xff);
                                String path = String.valueOf(pathChars);

                                // The item is looked up by the reply's index, and the SDK-saved
                                // file is moved to its thumbnailPath; thumbState 2 is set even if
                                // the rename fails.
                                FileItem item = findItemByIndex(fIndex);
                                if (item != null) {
                                    item.thumbState = 2;
                                    // 重命名文件
                                    String ok = "重命名Fial";
                                    if (FileUtils.renameFile(path, item.thumbnailPath)) ok = "重命名OK";
                                    Log.i(logTag, String.format(Locale.ENGLISH,"缩略图回调: fIndex:%d  i32Len:%d  [%s] path:%s", fIndex, i32Len, ok, path));
                                    if (printListener != null) printListener.onItemUpdated(this, item);
                                }

                            } break;

                            case 5: {
                                if (dData == null || dData.length < 2) break;
                                int type = dData[0] & 0xff;
                                // The first byte selects the reply kind: 0x01 is completion with
                                // an index and a path, and any other value is a progress update
                                // carrying the value in byte 1.
                                if (type == 0x01) {
                                    // 下载完成，现在是文件，先弄他名称
                                    if (dData.length < 5) break;
                                    int fileIndex = (dData[1] & 0xff) + ((dData[2] & 0xff) << 8);
                                    int i32FileLength = (dData[3] & 0xff) + ((dData[4] & 0xff) << 8);
                                    if (i32FileLength <= 0 || i32FileLength > dData.length - 5) break;
                                    char[] pathChars = new char[i32FileLength];
                                    pathChars[0] = 0;
                                    for (int i = 0; i < i32FileLength; i++) {
                                        pathChars[i] = (char) (dData[i + 5] & 0xff);
                                    }
                                    String path = String.valueOf(pathChars);
                                    String item = "null";
                                    // Completion is applied to currentItem, not looked up by
                                    // fileIndex: progress 100 and fileState 2 mark it done, then
                                    // the file is renamed to filePath.
                                    if (currentItem != null) {
                                        currentItem.progress = 100;                          // 下载完成了
                                        currentItem.fileState = 2;
                                        item = currentItem.toString();
                                        // 重命名文件
                                        String ok = "重命名Fial";
                                        if (FileUtils.renameFile(path, currentItem.filePath)) {
                                            ok = "重命名OK";
                                        }
                                        Log.d(logTag, String.format(Locale.ENGLISH,"文件下载结束: %s  %s", ok, currentItem.filePath));
                                    }
                                    Log.d(logTag, "文件下载结束: " + fileIndex + "  " + path);
                                    Log.d(logTag, "文件下载结束: " + item);
                                }
                                else {
                                    // 更新进度
                                    float progress = dData[1] & 0xff;
                                    if (currentItem != null) {
                                        Log.d(logTag, "ParseGPCamStatus: " + progress + "  " + currentItem.name + "  " + currentItem.stopped);
                                    }
                                    if (currentItem != null) {
                                        currentItem.progress = progress;
                                        // When the item has been marked stopped, the running
                                        // command is aborted and a status request is sent. The
                                        // item is then reset to fileState -1 and progress 0, and
                                        // its partial file is deleted.
                                        if (currentItem.stopped) {
                                            cam.GPCamAbort(CMDIndex);                                          // 取消这个指令
                                            cam.GPCamSendGetStatus();
                                            currentItem.fileState = -1;
                                            currentItem.progress = 0;
                                            FileUtils.deleteFile(currentItem.filePath);

                                            Log.w(logTag, "ParseGPCamStatus: 中断下载: CmdIndex:" + CMDIndex);
                                        }
                                    }
                                }

                                // 发通知更新进度
                                if (printListener != null && currentItem != null) {
                                    // Both listeners hear every progress or completion reply for
                                    // currentItem, including one that just aborted it.
                                    printListener.onItemDownloaded(this, currentItem);
                                }
                                if (itemListener != null && currentItem != null) {
                                    itemListener.onItemChanged(this, currentItem);
                                }

                            } break;
                        }
                        break;
                }
                break;

            case 3:
                if (dData == null || dData.length < 2) return;
                // The error code is 16-bit little-endian. A code equal to the previous one is
                // ignored until a different code arrives or a list loads.
                int errorCode = (dData[0] & 0xff) + ((dData[1] & 0xff) << 8);
                if (lastErrorCode != errorCode) {
                    lastErrorCode = errorCode;
                    // 0xfffe for the command of currentItem marks all its states -1, so it no
                    // longer counts as in progress (state 1) in nextDownloadItem.
                    if (lastErrorCode == 0xfffe) {
                        // 下载命令取消时
                        if (currentItem != null && currentItem.errorCode == CMDIndex) {
                            currentItem.errorCode = -1;
                            currentItem.thumbState = -1;
                            currentItem.fileState = -1;
                            currentItem.progress = 0;
                            if (printListener != null) {
                                printListener.onItemUpdated(this, currentItem);
                            }
                        }
                        // 记录
                        Log.e(logTag, "onErrorCbk-> CmdIndex:" + CMDIndex + "  " + (currentItem == null ? "null" : currentItem.toString()));
                    }
                    if (printListener != null) {
                        // 设置通知
                        int listenerCode = 0;
                        // Size before a possible clear by code 7, logged next to the size
                        // afterwards.
                        int old = fileList.size();
                        switch (errorCode) {
                            case 0xffc0: listenerCode = 1; break;
                            case 0xffc1: listenerCode = 2; break;
                            case 0xfff7:
                                listenerCode = 3;

                                break;
                            case 0xfff8: listenerCode = 4; break;
                            case 0xfff9: listenerCode = 5; break;
                            case 0xfffa: listenerCode = 6; break;
                            case 0xfffb:
                                // Listener code 7 also empties the shared file list.
                                listenerCode = 7;
                                synchronized (fileList) {
                                    fileList.clear();       // 清空列表
                                }
                                break;

                            case 0xfffc: listenerCode = 8; break;
                            case 0xfffd: listenerCode = 9; break;
                            case 0xfffe: listenerCode = 10; break;
                            case 0xffff: {    // 命令正在执行及取消命令
                                listenerCode = 11;

                                // Listener code 11 also aborts the reported command and requests a
                                // fresh status.
                                cam.GPCamAbort(CMDIndex);                       // 取消这个命令
                                cam.GPCamSendGetStatus();
                            } break;

                            case 0xfff3: listenerCode = 12; break;
                        }

                        printListener.onError(this, listenerCode);

                        Log.e(logTag, "onErrorCbk: cmdindx:" + CMDIndex + "  errid:" + errorCode + " -> " + (listenerCode) +"  fcount:" + fileList.size() + "/" + old);
                    }
                }
                break;
        }
    }

    // 通知重新加载
    @Override
    public void flush() {
        // Re-sends the current list to the print listener without contacting the camera.
        if (printListener != null) {
            printListener.onItemsLoaded(this, fileList);
        }
    }

    // 清空数据
    @Override
    public void reset() {
        // Only the list is cleared; listingInProgress and expectedFileCount keep their values.
        synchronized (fileList) {
            fileList.clear();
        }
    }

    // 根据索引找项目
    public FileItem findItemByIndex(int index) {
        synchronized (fileList) {
            for (FileItem item : fileList) {
                // Items with a negative index never match.
                if (item.index >= 0 && item.index == index) {
                    return item;
                }
            }
        }
        return null;
    }

    // 根据文件名找项目
    @Override
    public FileItem findItem(String path) {
        // A null or empty path returns null; otherwise a match on either the downloaded file path
        // or the thumbnail path returns that item.
        if (TextUtils.isEmpty(path)) return null;
        synchronized (fileList) {
            for (FileItem item : fileList) {
                if (path.equals(item.filePath) || path.equals(item.thumbnailPath)) {
                    return item;
                }
            }
        }
        return null;
    }

    // 获取下一个下载项目
    public FileItem nextDownloadItem() {
        FileItem thItem = null;  // 缩略图项目
        FileItem fiItem = null;    // 文件项目
        synchronized (fileList) {
            // As soon as any item is in state 1 the method returns null, even if candidates were
            // already found. Otherwise the first item needing a download wins over the first
            // needing a thumbnail: for [A needs a thumbnail, B needs a download] it returns B.
            for (FileItem item : fileList) {
                if (item.needsThumbnail() && thItem == null) {
                    thItem = item;
                }
                if (item.needsDownload() && fiItem == null) {
                    fiItem = item;
                }
                if (item.thumbState == 1 || item.fileState == 1) {
                    return null;
                }
            }
        }
        return  fiItem != null ? fiItem : thItem;
    }

    // 不处理原始数据
    @Override
    public void sendCommand(byte flag, byte[] buffer) {
    }

}
