/*
 * Polls every 10 ms and starts at most one transfer per pass, but only while the Wi-Fi address
 * matches and the command link is connected. For the item that findDownloadItem returns, it
 * attaches the item to the device's download server with setUserData, sends PORT with that
 * server's address, waits half a second, and then sends RETR for either a thumbnail or the whole
 * file. WifiDiskDevice.onClientEvent and onLine later update the item's thumbState, fileState and
 * errorCode, and those values steer the next pass. The loop ends when stopRequested is set or when
 * its sleep is interrupted.
 */
package unnamed;

import android.util.Log;

import com.quarato.activity.lgApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class DownloadWorker extends Thread {
    final WifiDiskDevice owner;
    public int lastState;
    public int retryCount;
    public boolean stopRequested;
    private FileItem pendingItem;

    public DownloadWorker(WifiDiskDevice owner) {
        this.lastState = -1;
        this.retryCount = 3;
        this.stopRequested = false;
        this.pendingItem = null;
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.w("WiFiDisk", "开启连接线程:" + this.owner.serverAddress());
        while (!this.stopRequested) { 
            try {
                //noinspection BusyWait
                Thread.sleep(10);
            } catch (Exception e) {
                // An interrupt from disconnect lands here during the sleep and ends the loop,
                // alongside the stopRequested flag.
                break;
            }

            // 如果wifi未连接， 等待连接
            int ip = GpUtil.getWifiIp(lgApplication.getInstance().getApplicationContext());
            // Only the low three bytes of the Wi-Fi address are compared with 0xa8c0; any other
            // value skips this pass and the loop polls again.
            if ((ip & 0xffffff) != 0xa8c0) {
                continue;
            }


            boolean connected = this.owner.connection.isConnected();
            if (connected) {
                // The connection state is read again and passed as 1 or 0; only 1 lets a transfer
                // start.
                this.handleDownloadCheck(this.owner.connection.isConnected() ? 1 : 0);
            }
        }
        Log.w("WiFiDisk", "退出连接线程");
    }

    /**
     * Holds the items lock for the whole call, including the half-second pauses, so list
     * replacement and lookups on other threads wait until it returns. Does nothing when
     * findDownloadItem reports a transfer in flight or has nothing to fetch.
     */
    private void handleDownloadCheck(int connectState) {

        synchronized(WifiDiskDevice.items) {
            if(connectState == 1) {
                if(WifiDiskDevice.items.size() > 0) {
                    FileItem aitem = this.owner.findDownloadItem();
                    if (aitem == null) {
                        return;
                    }

                    if (aitem != null) {
                        Log.d(this.owner.tag, "需下载文件:  " + aitem.toString());
                        String segment;
                        String thumbName;
                        // The thumbnail branch wins whenever the item needs one, even if
                        // findDownloadItem picked the item for its full download.
                        if (aitem.needsThumbnail()) {
                            segment = AndroidUtils.getLastSegment(aitem.name);
                            thumbName = aitem.name;
                            if (segment != null) {
                                // Video thumbnails are JPG files: the last segment is cut off and
                                // JPG is appended, so with segment mp4 the name A.mp4 becomes
                                // A.JPG.
                                if (AndroidUtils.isLastSegmentIn(aitem.name, new String[]{"avi", "mp4", "mov"})) {
                                    thumbName = aitem.name.substring(0, aitem.name.length() - segment.length()) + "JPG";
                                }
                            }

                            Log.d(this.owner.tag, "onCheckDlFile suf: " + segment + "   newName:" + thumbName);
                            // Marking the thumbnail in flight makes findDownloadItem return null
                            // on later passes until onClientEvent or onLine changes this state.
                            aitem.thumbState = 1;

                            int sent;
                            FileOutputStream stream;
                            // errorCode 0 fetches from the Thumbnail folder. After a 550 there,
                            // onLine sets 1 and the retry uses Thumbnai. After a 550 there too, it
                            // sets -1 and the branches below apply.
                            if (aitem.errorCode >= 0) {
                                Log.w(this.owner.tag, String.format(Locale.ENGLISH, "下载缩略图 fitem:%s   ", aitem.toString()));
                                // UserId 0 makes onClientEvent write the incoming data to the
                                // item's thumbnail path.
                                this.owner.downloadServer.setUserData(0, aitem);
                                sent = this.owner.connection.sendCommand(FtpCommands.portCommand(this.owner.downloadServer.getIpAddress(), this.owner.downloadServer.getPort()));
                                // RETR follows only when the PORT command was sent, with the pause
                                // between the two.
                                if (sent > 0) {
                                    try {
                                        Thread.sleep(500L);
                                    } catch (Exception e) {
                                    }

                                    segment = aitem.errorCode == 0 ? "Thumbnail" : "Thumbnai";
                                    this.owner.connection.sendCommand(FtpCommands.retrCommand("1:\\DCIM\\" + segment + "\\" + thumbName));
                                }
                            } else if (aitem.isImage()) {
                                aitem.thumbState = -1;
                                aitem.fileState = 1;
                                this.owner.downloadServer.setUserData(1, aitem);
                                Log.w(this.owner.tag, String.format(Locale.ENGLISH, "0下图片/视频 fitem: %s   ", aitem.toString()));
                                sent = this.owner.connection.sendCommand(FtpCommands.portCommand(this.owner.downloadServer.getIpAddress(), this.owner.downloadServer.getPort()));
                                if (sent > 0) {
                                    try {
                                        Thread.sleep(500L);
                                    } catch (Exception e) {
                                    }

                                    this.owner.connection.sendCommand(FtpCommands.retrCommand("1:\\DCIM\\100MEDIA\\" + aitem.name));
                                }
                            } else {
                                // Other files get a one-byte placeholder at thumbnailPath and
                                // count as thumbnailed. After a full download, onClientEvent
                                // rebuilds any thumbnail under 100 bytes.
                                try {
                                    stream = new FileOutputStream(new File(aitem.thumbnailPath));
                                    stream.write(new byte[]{0});
                                    stream.flush();
                                    stream.close();
                                    aitem.thumbState = 2;
                                    Log.w(this.owner.tag, String.format(Locale.ENGLISH, "跳过视频小图 fitem: %s   ", aitem.toString()));
                                    this.owner.handler.post(new SkipNotifier(this, aitem));
                                } catch (Exception e) {
                                    // No placeholder: the thumbnail is given up, so the item no
                                    // longer holds back the other transfers.
                                    aitem.thumbState = -1;
                                }
                            }
                        } else if (aitem.needsDownload()) {
                            // Clears a stop request left over from an earlier attempt before this
                            // transfer starts.
                            aitem.stopped = false;
                            // A thumbnail never attempted (0) is marked given up (-1) before the
                            // file is fetched.
                            if (aitem.thumbState == 0) {
                                aitem.thumbState = -1;
                            }

                            aitem.fileState = 1;
                            this.owner.downloadServer.setUserData(1, aitem);
                            Log.w(this.owner.tag, String.format(Locale.ENGLISH, "1下图片/视频 fitem: %s   ", aitem.toString()));
                            int sent = this.owner.connection.sendCommand(FtpCommands.portCommand(this.owner.downloadServer.getIpAddress(), this.owner.downloadServer.getPort()));
                            if (sent > 0) {
                                try {
                                    Thread.sleep(500L);
                                } catch (Exception e) {
                                }

                                this.owner.connection.sendCommand(FtpCommands.retrCommand("1:\\DCIM\\100MEDIA\\" + aitem.name));
                            }
                        }
                    }
                }
            }
        }
    }
}
