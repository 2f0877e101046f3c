/*
 * Drives a camera disk over Wi-Fi using FTP commands. A command socket on port 21 sends CWD, PWD,
 * PORT, LIST and RETR, while local servers on 5550 and 5551 receive the directory listing and the
 * file data. The listing is parsed into the shared static items list. DownloadWorker then
 * repeatedly picks one item and sends PORT and RETR, and onClientEvent streams the data into a
 * .tmp file that it renames when done. Replies arrive as lines in onLine, where 550 replies switch
 * thumbnail folders or mark the file failed. Listeners hear of changes through Runnables posted to
 * the handler.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quarato.activity.lgApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class WifiDiskDevice extends CamDevice implements CmdSocketCallback, LineCallback, ServerCallback {
    public        final String          tag             = "WiFiDisk";
    public        CmdSocket             connection      = new CmdSocket();
    public        SocketServer          fileListServer  = new SocketServer("Fllist");
    public        SocketServer          downloadServer  = new SocketServer("DlFile");
    /**
     * Static, so every device instance shares one list. Scans and changes here synchronize on the
     * list itself, while listeners receive it unlocked. It is replaced wholesale after each
     * listing.
     */
    static final  List<FileItem>  items           = new ArrayList<FileItem>();
    /**
     * Listener callbacks are posted through this Handler, which is bound to the looper of
     * whichever thread constructs the device.
     */
    Handler                       handler         = new Handler();
    private DownloadWorker              workThread      = null;
    /**
     * The temp file and its stream belong to the one transfer on the download server.
     * findDownloadItem starts nothing new while a transfer is marked in flight, so one pair serves
     * all items.
     */
    private File                        tempFile        = null;

    private FileOutputStream            tempStream      = null;
    /**
     * Collects listing text between packet 0 and packet 2 on the listing server.
     */
    private final StringBuilder         recvBuffer      = new StringBuilder();

    public WifiDiskDevice() {
    }

    @Override
    public void start() {
        // Stopping first clears workThread, so the following connect starts a fresh worker instead
        // of returning -1.
        this.disconnect();
        this.connect();
    }

    @Override
    public boolean isConnected() {
        return this.connection.isConnected();
    }


    @Override
    public int connect() {
        // Opens the command link on port 21 of the camera host and starts the listing (5550) and
        // data (5551) servers; these start even when a worker already exists.
        this.connection.connect(this.serverAddress(), 21, 2000, this);
        this.fileListServer.start(lgApplication.getInstance(), 5550, this);
        this.downloadServer.start(lgApplication.getInstance(), 5551, this);
        // Returns 0 after starting a worker and -1 when one is already running.
        if (this.workThread == null) {
            this.workThread = new DownloadWorker(this);
            this.workThread.start();
            return 0;
        } else {
            Log.d("WiFiDisk", "startMThread: 正在连接...");
            return -1;
        }
    }

    @Override
    public void disconnect() {
        this.connection.stop();
        this.fileListServer.stop();
        this.downloadServer.stop();

        if (this.workThread != null) {
            // The flag ends the loop at its next check, and the interrupt breaks any sleep in
            // progress, which the worker also treats as an exit.
            this.workThread.stopRequested = true;
            this.workThread.interrupt();
            this.workThread = null;
        }

    }

    @Override
    public void flush() {
        // Re-sends the current list to printListener without scanning the camera again.
        if (this.printListener != null) {
            this.printListener.onItemsLoaded(this, items);
        }

    }

    @Override
    public void reset() {
        synchronized(items) {
            items.clear();
        }
    }

    @Override
    public FileItem findItem(String pathOrThumbnail) {
        // Null or empty input matches nothing.
        if(TextUtils.isEmpty(pathOrThumbnail)) {
            return null;
        } else {
            synchronized(items) {
                Iterator iterator = items.iterator();

                FileItem it;
                // Returns the first item whose filePath or thumbnailPath equals the argument, or
                // null if none does.
                do {
                    if(!iterator.hasNext()) {
                        return null;
                    }

                    it = (FileItem)iterator.next();
                } while(!pathOrThumbnail.equals(it.filePath) && !pathOrThumbnail.equals(it.thumbnailPath));

                return it;
            }
        }
    }

    /** Picks the next item to fetch, or null while a transfer is still running. */
    public FileItem findDownloadItem() {
        synchronized(items) {
            FileItem thumbItem = null;
            FileItem fileItem = null;
            Iterator iterator = items.iterator();

            while(true) {
                while(true) {
                    FileItem it;
                    do {
                        if(!iterator.hasNext()) {
                            // With nothing in flight, a full download is preferred over a
                            // thumbnail: for [A needing a thumbnail, B needing download], B is
                            // returned.
                            return fileItem == null?thumbItem:fileItem;
                        }

                        it = (FileItem)iterator.next();
                        if(it.needsThumbnail() && thumbItem == null) {
                            thumbItem = it;
                        }

                        if(it.needsDownload() && fileItem == null) {
                            fileItem = it;
                        }
                    } while(it.thumbState != 1 && it.fileState != 1);

                    // Any item with thumbState or fileState 1 ends the scan with null, even when a
                    // candidate was already found earlier.
                    return null;
                }
            }
        }
    }

    /**
     * Returns the first item with a transfer in flight; onLine uses it to decide which item a 550
     * reply concerns.
     */
    public FileItem findActiveItem() {
        synchronized(items) {
            Iterator iterator = items.iterator();

            FileItem it;
            do {
                if(!iterator.hasNext()) {
                    return null;
                }

                it = (FileItem)iterator.next();
            } while(it.fileState != 1 && it.thumbState != 1);

            return it;
        }
    }

    private void startInitThread() {
        // Requires a live command link, and DiskInitRunnable also checks the listing server's
        // address. Two events call this: a CNTed state with a nonzero local address, and server
        // event 1 on the listing server. The listing may therefore be requested more than once.
        if(this.connection.isConnected()) {
            new Thread(new DiskInitRunnable(this)).start();
        }
    }

    @Override
    public void onConnectStateChanged(CmdSocket sender, ConnectState newState) {
        String[] str = new String[]{"没连接", "连接中", "已连接", "断开", "N", "N", "N", "N", "N", "N", "关闭"};
        if (this.printListener != null) {
            // Listeners get 2 when the socket reports connected and 0 otherwise, whatever the new
            // state is.
            this.printListener.onConnectionChanged(this, sender.isConnected() ? 2 : 0);
        }

        switch (newState) {
            case CNTed:
                Log.d(this.tag, String.format(Locale.ENGLISH, "本地链接地址 ip:0x%08x  %s  %s", new Object[]{Integer.valueOf(sender.getLocalIpAsInt()), sender.getLocalIp(), this.fileListServer.getIpString()}));
                // A zero local address skips the listing, and the fall-through to default just
                // breaks.
                if (sender.getLocalIpAsInt() != 0) {
                    this.startInitThread();
                    break;
                }
            default:
                break;
        }

    }

    @Override
    public void onBytesReceived(CmdSocket sender, byte[] buf, int bufSize) {
        // Bytes go to FtpCommands with this device as the LineCallback, and reply lines arrive in
        // onLine.
        FtpCommands.feedReceived(buf, bufSize, this);
    }

    @Override
    public void onLine(String line) {
        if(!TextUtils.isEmpty(line)) {
            Log.i("WiFiDisk", " 命令解析: {" + line + "}");

            try {
                // Only 550 replies change state; other replies are just logged.
                if (line.startsWith("550 ")) {
                    FileItem item = this.findActiveItem();
                    if (item == null) {
                        return;
                    }

                    // Detaches the item from the download server, so a late data connection is
                    // only logged in onClientEvent.
                    this.downloadServer.setUserData(0, null);

                    // The thumbnail name is derived as in DownloadWorker, so the reply path can be
                    // compared with the RETR that was sent.
                    String suffix = AndroidUtils.getLastSegment(item.name);
                    String thumbName = item.name;
                    if (suffix != null) {
                        if (AndroidUtils.isLastSegmentIn(item.name, new String[]{"avi", "mp4", "mov"})) {
                            thumbName = item.name.substring(0, item.name.length() - suffix.length()) + "JPG";
                        }
                    }

                    // Missing in Thumbnail: errorCode 1 and thumbState 0 make the worker retry
                    // from Thumbnai, and the partial .tmp is removed.
                    if(FtpCommands.isFileNotFoundReply(line, "1:\\DCIM\\Thumbnail\\" + thumbName)) {
                        item.errorCode = 1;
                        item.thumbState = 0;
                        FileUtils.deleteFile(item.thumbnailPath + ".tmp");
                        Log.d("WiFiDisk", "onlxDiskCmdCbk[缩略图Thumbnail]: " + item.toString());
                    } else if(FtpCommands.isFileNotFoundReply(line, "1:\\DCIM\\Thumbnai\\" + thumbName)) {
                        // Missing in Thumbnai too: errorCode -1 sends the worker to its full-image
                        // or placeholder branch.
                        item.errorCode = -1;
                        item.thumbState = 0;
                        FileUtils.deleteFile(item.thumbnailPath + ".tmp");
                        Log.d("WiFiDisk", "onlxDiskCmdCbk[缩略图Thumbnai]: " + item.toString());
                    } else if(FtpCommands.isFileNotFoundReply(line, "1:\\DCIM\\100MEDIA\\" + item.name)) {
                        // The file itself is missing: fileState -1 marks it failed, and listeners
                        // are told through ItemDoneNotifier.
                        item.fileState = -1;
                        Log.d("WiFiDisk", "onlxDiskCmdCbk[文件]: " + item.toString());
                        FileUtils.deleteFile(item.filePath + ".tmp");
                        this.handler.post(new ItemDoneNotifier(this, item));
                    } else {
                        Log.d("WiFiDisk", "onlxDiskCmdCbk[Other]");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Packet numbers are handled as 0 when a client connects, 1 for each data chunk and 2 at the
     * end. Port 5550 carries the listing. Port 5551 carries whatever setUserData last selected:
     * UserId 0 means a thumbnail and any other id means the full file.
     */
    @Override
    public void onClientEvent(SocketServer sender, Socket inClient, int inPackNo, byte[] recBuf, int length) {
        if (sender != null && inClient != null) {
            int iport = inClient.getPort();
            String sip = inClient.getInetAddress().getHostAddress();
            int port = sender.getPort();
            switch (port) {
                case 5550: {
                    if (inPackNo == 0) {
                        // A new listing connection discards text left from the previous one.
                        this.recvBuffer.delete(0, this.recvBuffer.length());
                    }

                    try {
                        // Only chunks whose length fits within recBuf are appended, and the text
                        // is decoded with the platform default charset.
                        if (recBuf != null && recBuf.length > 0 && length > 0 && recBuf.length >= length) {
                            String text = new String(recBuf, 0, length);
                            if (inPackNo == 1) {
                                this.recvBuffer.append(text);
                            }
                        }
                    } catch (Exception e) {
                        ;
                    }

                    if (inPackNo == 2) {
                        Log.d(this.tag, "onlxServSocketRecvCbk: " + this.recvBuffer.length());
                        if (this.recvBuffer.length() > 0) {
                            Log.d(this.tag, "onlxServSocketRecvCbk: " + this.recvBuffer.toString());
                            List filteredFiles = new ArrayList();
                            // The listing is split on CRLF and each line parsed. Only regular
                            // files with a nonzero size become items, which also keeps fileSize
                            // nonzero for the percentage maths below.
                            String[] files = this.recvBuffer.toString().split("\r\n");

                            for (int i = 0; i < files.length; ++i) {
                                String line = files[i];
                                FileListItem entry = FtpCommands.parseReply(line);
                                Log.d(this.tag, new StringBuilder().append("文件列表: ").append(line).append(" \t{").append(entry != null ? entry.toString() : null).append("}").toString());
                                if (entry != null && entry.type == FileType.eFILE) {
                                    if (entry.size != 0) {
                                        Log.d(this.tag, String.format(Locale.ENGLISH, "onSuccess: i:%d  name:%s  size:%d  date:%s", new Object[]{Integer.valueOf(i), entry.name, Integer.valueOf(entry.size), entry.date}));
                                        // The line index serves as both ids, and the size is given
                                        // in whole kilobytes: 5000 bytes gives 4.
                                        FileItem item = new FileItem(i, i, entry.name, entry.size / 1024, entry.date);
                                        // ext is 65 for videos and 74 for anything else.
                                        item.ext = (byte) (item.isVideo() ? 65 : 74);
                                        item.fileSize = entry.size;
                                        filteredFiles.add(item);
                                    }

                                }
                            }

                            // The new list replaces the old one under the lock, dropping every
                            // earlier item along with its transfer state.
                            synchronized (items) {
                                items.clear();
                                items.addAll(filteredFiles);
                            }
                        } else {
                            synchronized (items) {
                                items.clear();
                            }
                        }

                        // Listeners hear of every finished listing, even an empty one.
                        this.handler.post(new ListUpdateNotifier(this));
                    }
                    break;
                }
                case 5551: {
                    Log.w(this.tag, new StringBuilder().append("请求 数据: [").append(sip).append(" : ").append(iport).append("]  ").append(inPackNo).append("  dsize:").append(recBuf == null?0:recBuf.length).toString());
                    // Connections are acted on only while a FileItem is attached; when null is
                    // attached they are only logged.
                    if (sender.UserObj instanceof FileItem) {
                        FileItem itemx = (FileItem) sender.UserObj;
                        if (sender.UserId == 0) {
                            if (inPackNo == 0) {
                                itemx.thumbState = 1;

                                try {
                                    // Data goes to a .tmp file that is renamed to thumbnailPath at
                                    // the end, so the final name appears only after the connection
                                    // ends.
                                    this.tempFile = new File(itemx.thumbnailPath + ".tmp");
                                    this.tempStream = new FileOutputStream(this.tempFile);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    // A null stream drops later chunks, and the transfer ends with
                                    // thumbState -1.
                                    this.tempStream = null;
                                }
                            } else if (inPackNo == 1) {
                                if (this.tempStream != null) {
                                    try {
                                        this.tempStream.write(recBuf, 0, length);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (inPackNo == 2) {
                                // With no temp file the thumbnail is given up (-1), not done.
                                itemx.thumbState = this.tempStream != null ? 2 : -1;
                                if (this.tempStream != null) {
                                    try {
                                        this.tempStream.flush();
                                        this.tempStream.close();
                                        Log.d(this.tag, "下载结束: " + this.tempFile.renameTo(new File(itemx.thumbnailPath)) + " " + itemx.thumbnailPath);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Used only for logging: the temp file's length as a percentage of the
                            // full file's size. For example, 20480 bytes of a 1024000-byte file
                            // shows 2.0.
                            float thumbBytes = this.tempFile != null ? (float) this.tempFile.length() : 0.0F;
                            Log.i(this.tag, String.format(Locale.ENGLISH, "下载[%-2d]:%5.1f  %s", Integer.valueOf(inPackNo), Float.valueOf(thumbBytes * 100.0F / (float) itemx.fileSize), itemx.toString()));
                            // Listeners are updated on every thumbnail packet, including the start
                            // and the end.
                            this.handler.post(new ItemProgressNotifier(this, itemx));
                        } else {
                            if (inPackNo == 0) {
                                try {
                                    // The full file is also written first to a .tmp beside
                                    // filePath.
                                    this.tempFile = new File(itemx.filePath + ".tmp");
                                    this.tempStream = new FileOutputStream(this.tempFile);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            long fileBytes = 0L;
                            if (inPackNo == 1) {
                                if (this.tempStream != null) {
                                    try {
                                        this.tempStream.write(recBuf, 0, length);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                fileBytes = this.tempFile != null ? this.tempFile.length() : 0L;
                                itemx.fileState = 1;
                                // Progress is an integer percentage of the bytes on disk: 256000
                                // of 1024000 gives 25.
                                itemx.progress = fileBytes * 100L / itemx.fileSize;
                            } else if (inPackNo == 2) {
                                if (this.tempStream != null) {
                                    fileBytes = this.tempFile != null ? this.tempFile.length() : 0L;

                                    try {
                                        this.tempStream.flush();
                                        this.tempStream.close();
                                        boolean ok;
                                        // Only exactly 100 counts as complete. With integer
                                        // division that covers fileSize bytes up to just under
                                        // 101% of it, e.g. 1000 to 1009 bytes of a 1000-byte file.
                                        if (itemx.progress == 100.0F) {
                                            ok = this.tempFile.renameTo(new File(itemx.filePath));
                                            Log.d(this.tag, "下载结束[" + itemx.progress + "%]: " + ok + " " + itemx.filePath);
                                            // The thumbnail is rebuilt from the downloaded file in
                                            // three cases: it is missing, it is under 100 bytes
                                            // (such as the worker's one-byte placeholder), or the
                                            // camera had none (errorCode -1). A successful rebuild
                                            // resets errorCode to 0.
                                            if (!FileUtils.fileExists(itemx.thumbnailPath) || FileUtils.getFileSize(itemx.thumbnailPath) < 100L || itemx.errorCode == -1) {
                                                ok = FileUtils.createThumbnail(itemx.filePath, itemx.thumbnailPath);
                                                if (ok) {
                                                    itemx.errorCode = 0;
                                                }

                                                Log.d(this.tag, "生成小图: " + ok + " " + itemx.thumbnailPath);
                                            }
                                        } else {
                                            // An incomplete download is deleted rather than
                                            // renamed.
                                            ok = this.tempFile.delete();
                                            Log.e(this.tag, "下载退出[" + itemx.progress + "%]: " + fileBytes + "/" + itemx.fileSize + "  " + ok + " " + itemx.filePath);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // fileState ends as 2 on success or -1 otherwise, and a failed
                                // attempt restarts from 0%.
                                itemx.fileState = itemx.progress == 100.0F ? 2 : -1;
                                if (itemx.progress != 100.0F) {
                                    itemx.progress = 0.0F;
                                }
                            }

                            // A stop request closes the data connection, deletes the file at
                            // filePath and marks the item failed with no progress.
                            if (itemx.stopped) {
                                itemx.stopped = false;

                                try {
                                    inClient.close();
                                } catch (Exception e) {
                                    ;
                                }

                                itemx.fileState = -1;
                                itemx.progress = 0.0F;
                                FileUtils.deleteFile(itemx.filePath);
                                Log.w(this.tag, "中断下载: " + itemx.name);
                            }

                            if (this.tempFile != null) {
                                fileBytes = this.tempFile.length();
                            }

                            // Listeners hear of every packet of a full-file transfer, not only the
                            // last one.
                            this.handler.post(new ItemCompleteNotifier(this, itemx));
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onServerState(SocketServer sender, int event) {
        Log.d("WiFiDisk", "onlxServSocketCbk: " + sender.getServerName() + " type:"+event);
        // Event 1 from the listing server also starts the listing sequence.
        if (sender == this.fileListServer &&  event == 1) {
            this.startInitThread();
        }

    }

    final String serverAddress() {
        return GpUtil.deviceHost("192.168.0.1");
    }

    @Override
    public void sendCommand(byte type, byte[] data) {

    }

}
