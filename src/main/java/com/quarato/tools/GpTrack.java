/*
 * Runs a background worker that keeps a device link up through MessageCenter, watches its
 * connection and storage card, and pulls thumbnails and media files from the device one at a time.
 * The worker polls every 10 ms. It alternately checks connection state and card status. When the
 * card reports ready, it refills the shared file list from MediaManager. Each pass may then start
 * one download. Results go back to the registered callbacks through a Handler, while other threads
 * read the same list through the synchronized lookup methods.
 */
package com.quarato.tools;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quarato.activity.lgApplication;
import com.pelrevex.comm.MessageCenter;
import com.pelrevex.common.BWCommonCallbacks;
import com.pelrevex.common.BWError;
import com.pelrevex.config.Config;
import com.pelrevex.ftpmanager.FTPManager;
import com.pelrevex.mediamanager.MediaDownloadListener;
import com.pelrevex.mediamanager.MediaManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GpTrack extends GpBasic {
    public final String TAG = "GpTrack";

    /**
     * Static, so every GpTrack instance shares one list; each read and write here locks on the
     * list itself, and the whole list is swapped out whenever a remote listing succeeds.
     */
    private static final List<GpFileItem> mFileList = new ArrayList<>();//文件列表


    @Override
    public String getTAG() {
        return this.TAG;
    }

    /**
     * Holds the running worker, or null when stopped; it is cleared right away on stop, so a new
     * worker can be started before the old one has finished its shutdown.
     */
    private MyThread mThread = null;

    public GpTrack() {
    }

    /**
     * 主动断开与设备的连接
     */
    @Override
    public void disconnect() {

        MessageCenter.getInstance().stop();
    }

    /**
     * 重连
     */
    @Override
    public void resetCnt() {
        MessageCenter.getInstance().stop();
        MessageCenter.getInstance().start();
    }

    /**
     * 是否已经连接
     */
    @Override
    public boolean isCnted() {
        return MessageCenter.getInstance().isDeviceConnected();
    }

    /**
     * 启动Mythread
     */
    @Override
    public int startMThread() {
        // Only one worker may run: this returns 0 after starting a new one, and -1 without doing
        // anything while one is already held.
        if (mThread == null) {
            mThread = new MyThread();
            mThread.start();
            return 0;
        }
        Log.d(TAG, "startMThread: "+"正在连接...");
        return -1;
    }

    /**
     * 停止mthread
     */
    @Override
    public void stopMThread() {
        if (mThread != null) {
            // The flag ends the loop on its next check, and the interrupt wakes the 10 ms sleep
            // early, whose exception also breaks the loop; either way the worker stops
            // MessageCenter on its own way out.
            mThread.IsExit = true;
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * 按索引获取文件
     *
     * @param index 文件索引
     * @return fitem
     */
    @Override
    public GpFileItem getFItem(int index) {
        synchronized (mFileList) {
            // Items with a negative fIndx never match, so a negative index always yields null.
            for (GpFileItem fitem : mFileList)
                if (fitem.fIndx >= 0 && fitem.fIndx == index)
                    return fitem;
        }
        return null;
    }

    /**
     * 按路径获取文件
     *
     * @param fpath 文件路径
     * @return fitem
     */
    @Override
    public GpFileItem getFItem(String fpath) {
        // Empty or null paths return null before locking; otherwise an item matches if the path
        // equals either its download path or its thumbnail path.
        if (TextUtils.isEmpty(fpath)) return null;
        synchronized (mFileList) {
            for (GpFileItem fitem : mFileList)
                if (fpath.equals(fitem.dlPath) || fpath.equals(fitem.thPath))
                    return fitem;
        }
        return null;
    }

    /**
     * 获取需要下载的文件
     *
     * @return fitem
     */
    @Override
    public GpFileItem getNeedDlItem() {
        // fpItem keeps the first item that needs a thumbnail, and imgItem keeps the first that
        // needs a full download.
        GpFileItem fpItem = null;
        GpFileItem imgItem = null;

        synchronized (mFileList) {
            for (GpFileItem fitem : mFileList) {
                if (fitem.checkThDl() && fpItem == null) fpItem = fitem;
                if (fitem.checkdDl() && imgItem == null) imgItem = fitem;
                // Any item already in flight makes the whole call return null, so only one
                // transfer runs at a time, even if earlier items were already picked as
                // candidates.
                if (fitem.ThumState == 1 || fitem.DlState == 1) return null;
            }
            // Full downloads win over thumbnails: with A needing a thumbnail and B needing its
            // file, the result is B; with only A, the result is A.
            return imgItem == null ? fpItem : imgItem;
        }
    }

    /**
     * 获取正在下载的文件
     *
     * @return fitem
     */
    @Override
    public GpFileItem getDlIngItem() {
        synchronized (mFileList) {
            for (GpFileItem fitem : mFileList)
                if (fitem.DlState == 1)
                    return fitem;
        }
        return null;
    }

    /**
     * Polling worker whose fields are touched both by its own loop and by download callbacks;
     * OldCntState is -1 until the first connection check, then 1 for connected or 0 otherwise.
     */
    public class MyThread extends Thread {
        public int OldCntState = -1; // 断开
        public long time250ms = 0; // 毫秒
        public long sdTimeMs = 0; // 毫秒

        public boolean IsExit = false;
        public int cmdType = 0;

        /**
         * Time stamps used only to log how long the card took to be ready after the link came up.
         */
        long connectedMs = 0;
        long cardReadyMs = 0;
        /**
         * Created while the worker object is built, so it binds to the Looper of the thread that
         * called startMThread, and all posted callbacks run on that thread.
         */
        private Handler mHandler = new Handler();
        private HttpRequest mHttp = new HttpRequest();

        /**
         * Last card status acted on; -1 forces the next status read to be handled even if it did
         * not change.
         */
        private int oldSdStatus = -1;
        /**
         * The video download listener reads this field, not the item it was started with, so it
         * reflects whichever item was set most recently.
         */
        private GpFileItem CurDlFitem = null; // 当前下载的文件

        @Override
        public void run() {
            Log.w(TAG, "开启连接线程");
            MessageCenter.getInstance().start();//开始连接

            while (!IsExit) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    break;
                }
                // Only the lower three bytes of the address are compared, so the loop idles,
                // neither polling nor downloading, until that part matches the fixed value.
                int ip = GpUtil.getIp(lgApplication.getInstance().getApplicationContext()) & 0xFFFFFF;
                if (ip != 108736) { // 仅在 192.168.1.x 网段内工作
                    continue;
                }

                // Ticks at least 200 ms apart alternate cmdType 0→1→0, so the first tick checks
                // the card and each kind of check runs about every 400 ms.
                long curMs = System.currentTimeMillis();
                //交替检查连接状态与存储卡状态
                if ((curMs - time250ms) >= 200) {
                    time250ms = curMs;
                    cmdType = (cmdType + 1) % 2;
                    switch (cmdType) {
                        case 0:
                            onCheckConnectState(isCnted() ? 1 : 0);
                            break;
                        case 1:
                            // Card status is only asked for while connected; when not connected it
                            // is forgotten, so the status is acted on again after a reconnect.
                            if (OldCntState == 1) {
                                int ret = MessageCenter.getInstance().getCardStatus();
                                checkCardStatus(ret);
                            } else {
                                oldSdStatus = -1;
                            }
                            break;
                    }
                }

                // Runs on every 10 ms pass, not just on timed ticks, so a new download can start
                // soon after the previous one frees up.
                onCheckDlFile(OldCntState);
            }
            MessageCenter.getInstance().stop();//结束连接
            Log.w(TAG, "退出连接线程");
        }

        private void onCheckConnectState(int cntIndx) {
            // Only changes are handled, so listeners hear once per transition, and connectedMs
            // marks the moment the link came up.
            if (cntIndx == OldCntState) return;
            OldCntState = cntIndx;
            Log.d(TAG, "连接状态: " + OldCntState);
            if (OldCntState == 1) {
                connectedMs = System.currentTimeMillis();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String[] ss = new String[]{
                            "没连接", "连接中", "已连接", "断开", "N",
                            "N", "N", "N", "N", "N", "关闭"
                    };
                    // Listeners get 2 for connected and 0 for anything else, read from OldCntState
                    // when the post runs, not when it was queued.
                    if (mGpCbk != null)
                        mGpCbk.onGpCamStateCbk(GpTrack.this,
                                (OldCntState == 1) ? 2 : 0);
                }
            });
        }

        // 检查Sd状态
        private void checkCardStatus(int status) {
            // 0:无卡 2:未格式化 其他:正常
            if (oldSdStatus==status) return;
                // Recorded before acting, so a status is reported once per change; 0 and 2 become
                // error callbacks, and any other value starts a listing.
                oldSdStatus=status;
            if (status == 0) {
                Log.d(TAG, "未插卡");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mGpCbk != null)
                            mGpCbk.onGpCamErrorCbk(GpTrack.this, eidNoStorage);
                    }
                });
            } else if (status == 2) {
                Log.d(TAG, "存储异常:存储卡未格式化");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mGpCbk != null)
                            mGpCbk.onGpCamErrorCbk(GpTrack.this, eidWriteFail);
                    }
                });
            } else {
                Log.d(TAG, "存储正常:获取目录");
                cardReadyMs = System.currentTimeMillis();
                Log.d(TAG, "dt: " + (cardReadyMs - connectedMs));
                // The listing runs asynchronously; its result replaces the shared list wholesale,
                // so per-item download states from the previous list are dropped.
                MediaManager.getInstance().getRemoteFileList(new BWCommonCallbacks.BWCompletionCallbackWith<List<GpFileItem>>() {
                    @Override
                    public void onSuccess(List<GpFileItem> list) {
                        Log.d(TAG, "onSuccess: "+(list!=null?list.size():"null"));
                        synchronized (mFileList) {
                            // A null list from the device leaves the shared list empty, which also
                            // stops onCheckDlFile from picking any download.
                            mFileList.clear();
                            if (list !=null)
                                mFileList.addAll(list);
                        }

                        // Listeners receive the shared list itself, so they should lock on it, as
                        // this class does, when reading it off the worker thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mGpCbk != null)
                                    mGpCbk.onGpCamFileListCbk(GpTrack.this, mFileList);
                            }
                        });
                    }

                    @Override
                    public void onFailure(BWError bwError) {
                        // Resetting the status makes the next card check list the files again.
                        oldSdStatus = -1;
                        String str = "onFailure: " + bwError.toString();
                        Log.d(TAG, str);
                    }

                });
            }
        }

        /**
         * The parameter shadows the field with the same value; the whole pass holds the list lock,
         * and getNeedDlItem locks the same monitor again, which Java allows because monitors are
         * reentrant.
         */
        private void onCheckDlFile(int OldCntState) {
            synchronized (mFileList) {
                if (OldCntState != 1 || mFileList.size() <= 0)
                    return;

                GpFileItem fitem = getNeedDlItem();
                if (fitem == null) return;
                Log.d(TAG, "需下载文件:  " + fitem.toString());
                // Thumbnails are checked first, so an item needing both a thumbnail and its file
                // gets the thumbnail first.
                if (fitem.checkThDl()) {//需下载缩略图
                    // Marked in flight before the request starts, so the next pass of
                    // getNeedDlItem returns null until a callback moves the state on.
                    fitem.ThumState = 1;
                    Log.w(TAG, String.format(Locale.ENGLISH, "下载缩略图 fitem:%s   ", fitem.toString()));
                    String path;
                    if (fitem.isVideo()) {
                        path = Config.VIDEO_THUMB_PATH(fitem.fName);
                    } else {
                        path = Config.PHOTO_THUMB_PATH(fitem.fName);
                    }
                    mHttp.Download(path, fitem.thPath, fitem, new HttpRequest.DownloadCbk() {
                        @Override
                        public void onHttpDownloadCbk(Object obj, int retState, double value) {
                            // HTTP results map onto ThumState: start 1, success 2, failure -1,
                            // interrupt 0; thRet is cleared on start and interrupt and set to -1
                            // on failure.
                            if (!(obj instanceof GpFileItem)) return;
                            final GpFileItem fitem = (GpFileItem) obj;
                            if (retState == 0) {            //下载开始
                                fitem.thRet = 0;
                                fitem.ThumState = 1;
                            } else if (retState == 1) {        //下载成功
                                fitem.ThumState = 2;
                            } else if (retState == -1) {    //下载失败
                                fitem.ThumState = -1;
                                fitem.thRet = -1;
                            } else if (retState == -2) {    //下载中断
                                fitem.ThumState = 0;
                                fitem.thRet = 0;
                            }
                            Log.i(TAG, String.format(Locale.ENGLISH, "下载[%d]:%5.1f  %s", retState, value * 100.0, fitem.toString()));
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mGpCbk != null)
                                        mGpCbk.onGpCamFileThumbnailCbk(GpTrack.this, fitem);
                                }
                            });
                        }
                    });

                } else if (fitem.checkdDl()) { //需下载图片/视频
                    // Clears any stale stop request and marks the item busy before the transfer
                    // begins, blocking further picks until it ends.
                    fitem.IsStopDl = false;
                    fitem.DlState = 1;
                    Log.w(TAG, String.format(Locale.ENGLISH, "下图片/视频 fitem: %s   ", fitem.toString()));
                    if (fitem.isVideo()) {//视频信息
                        // Video goes through MediaManager, while still photos use plain HTTP
                        // below; only video reads and writes CurDlFitem.
                        CurDlFitem = fitem;
                        MediaManager.getInstance().downloadRemoteVideoFiles(CurDlFitem, new MediaDownloadListener() {
                            @Override
                            public void started(String uri, long totalSize) {
                                if (CurDlFitem == null) return;
                                CurDlFitem.thRet = 0;
                                CurDlFitem.DlState = 1;
                                CurDlFitem.DlPercent = 0;
                                Log.i(TAG, String.format(Locale.ENGLISH, "下载开始[%d]:%5.1f  %s", 0, 0.0f, CurDlFitem.toString()));
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mGpCbk != null)
                                            mGpCbk.onGpCamFileDownloadCbk(GpTrack.this, CurDlFitem);
                                        if (mDlCbk != null)
                                            mDlCbk.onGpCamFileDownloadCbk(GpTrack.this, CurDlFitem);
                                    }
                                });
                            }

                            @Override
                            public void transferred(long transferred, long total) {
                                if (CurDlFitem == null) return;
                                // Progress becomes a whole percent: 512 of 2048 bytes gives 25.
                                CurDlFitem.DlPercent = (int) (transferred * 100.0f / total);
                                Log.d(TAG, String.format(Locale.ENGLISH, "下载中[%d]:%5.1f  %s", 0, CurDlFitem.DlPercent, CurDlFitem.toString()));
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mGpCbk != null)
                                            mGpCbk.onGpCamFileDownloadCbk(GpTrack.this, CurDlFitem);
                                        if (mDlCbk != null)
                                            mDlCbk.onGpCamFileDownloadCbk(GpTrack.this, CurDlFitem);
                                    }
                                });

                                // A stop request is only seen on a progress event; it is cleared
                                // first so cancel is asked once, and the state only changes if
                                // cancel reports no error.
                                if (CurDlFitem.IsStopDl) {
                                    CurDlFitem.IsStopDl = false;
                                    MediaManager.getInstance().cancelDownload(new BWCommonCallbacks.BWCompletionCallback() {
                                        @Override
                                        public void onResult(BWError bwError) {
                                            if (bwError != null || CurDlFitem == null) return;
                                            CurDlFitem.DlState = -1;
                                            CurDlFitem.DlPercent = 0;
                                            // Removes the partial file so a later attempt does not
                                            // find a half-written copy at dlPath.
                                            LgFile.deleteFile(CurDlFitem.dlPath);
                                            Log.w(TAG, "中断下载: " + CurDlFitem.fName);
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mGpCbk != null)
                                                        mGpCbk.onGpCamFileDownloadCbk(GpTrack.this, CurDlFitem);
                                                    if (mDlCbk != null)
                                                        mDlCbk.onGpCamFileDownloadCbk(GpTrack.this, CurDlFitem);
                                                }
                                            });
                                        }
                                    });
                                }
                            }

                            @Override
                            public void singleCompleted(File file) {
                                Log.i(TAG, "singleCompleted: " + file.getPath());
                                if (CurDlFitem == null) return;
                                CurDlFitem.DlState = 2;
                                CurDlFitem.DlPercent = 100;
                                Log.w(TAG, String.format(Locale.ENGLISH, "下载完成[%-2d]:%5.1f  %s", 1, CurDlFitem.DlPercent, CurDlFitem.toString()));
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mGpCbk != null)
                                            mGpCbk.onGpCamFileDownloadCbk(GpTrack.this, CurDlFitem);
                                        if (mDlCbk != null)
                                            mDlCbk.onGpCamFileDownloadCbk(GpTrack.this, CurDlFitem);
                                    }
                                });
                            }

                            @Override
                            public void completed() {

                            }

                            @Override
                            public void aborted() {
                                // Abort and failure both drop the FTP link and set DlState to -1;
                                // thRet tells them apart, 0 for abort and -1 for failure.
                                FTPManager.getInstance().disconnect(true, null);
                                if(CurDlFitem == null) return;
                                CurDlFitem.thRet = 0;
                                CurDlFitem.DlState = -1;
                                CurDlFitem.DlPercent = 0;
                                Log.i(TAG, String.format(Locale.ENGLISH, "下载中断[%-2d]:%5.1f  %s", -2, CurDlFitem.DlPercent, CurDlFitem.toString()));
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mGpCbk != null)
                                            mGpCbk.onGpCamFileDownloadCbk(GpTrack.this, CurDlFitem);
                                        if (mDlCbk != null)
                                            mDlCbk.onGpCamFileDownloadCbk(GpTrack.this, CurDlFitem);
                                    }
                                });
                            }

                            @Override
                            public void failed() {
                                FTPManager.getInstance().disconnect(true, null);
                                if(CurDlFitem == null) return;
                                CurDlFitem.thRet = -1;
                                CurDlFitem.DlState = -1;
                                CurDlFitem.DlPercent = 0;
                                Log.i(TAG, String.format(Locale.ENGLISH, "下载失败[%-2d]:%5.1f  %s", -1, CurDlFitem.DlPercent, CurDlFitem.toString()));
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mGpCbk != null)
                                            mGpCbk.onGpCamFileDownloadCbk(GpTrack.this, CurDlFitem);
                                        if (mDlCbk != null)
                                            mDlCbk.onGpCamFileDownloadCbk(GpTrack.this, CurDlFitem);
                                    }
                                });
                            }
                        });
                    } else {
                        // Photo progress comes as a fraction; only the start event updates
                        // DlPercent, so 0.42 there gives 42, while success sets 100.
                        mHttp.Download(Config.PHOTO_HTTP_PATH(fitem.fName), fitem.dlPath, fitem, new HttpRequest.DownloadCbk() {
                            @Override
                            public void onHttpDownloadCbk(Object obj, int retState, double value) {
                                if (!(obj instanceof GpFileItem)) return;
                                final GpFileItem fitem = (GpFileItem) obj;
                                if (retState == 0) {        //下载开始
                                    fitem.thRet = 0;
                                    fitem.DlState = 1;
                                    fitem.DlPercent = (int) (value * 100);
                                } else if (retState == 1) {        //下载成功
                                    fitem.DlState = 2;
                                    fitem.DlPercent = 100;
                                } else if (retState == -1) {    //下载失败
                                    fitem.thRet = -1;
                                    fitem.DlState = -1;
                                    fitem.DlPercent = 0;
                                } else if (retState == -2) {    //下载中断
                                    fitem.thRet = 0;
                                    fitem.DlState = -1;
                                    fitem.DlPercent = 0;
                                }
                                // The stop flag is checked after each event and overrides the
                                // state set above, marking -1 and deleting the partial file
                                // whatever retState was.
                                if (fitem.IsStopDl) { //取消下载
                                    fitem.IsStopDl = false;
                                    mHttp.DownloadCancel();
                                    fitem.DlState = -1;
                                    fitem.DlPercent = 0;
                                    LgFile.deleteFile(fitem.dlPath);
                                    Log.w(TAG, "中断下载: " + fitem.fName);
                                }
                                Log.i(TAG, String.format(Locale.ENGLISH, "下载[%-2d]:%5.1f  %s", retState, value * 100.0, fitem.toString()));
                                // The item captured here, not CurDlFitem, is what listeners
                                // receive for photo downloads.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mGpCbk != null)
                                            mGpCbk.onGpCamFileDownloadCbk(GpTrack.this, fitem);
                                        if (mDlCbk != null)
                                            mDlCbk.onGpCamFileDownloadCbk(GpTrack.this, fitem);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }

    }
}
