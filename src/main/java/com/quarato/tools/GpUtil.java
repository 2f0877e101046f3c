/*
 * Keeps one fixed map of device objects, keyed by the low three bytes of the phone's Wi-Fi
 * address, and forwards connection, file-list and download queries to the entry for the current
 * key. When no entry matches, those queries return null or false. initGpUtil stores the
 * application context, reads the address once and starts a background thread that rereads it every
 * second. When the key changes to one present in the map, the thread switches curIpKey and
 * reapplies the stored callbacks, so only the matching device object holds them. The query methods
 * read curIpKey while holding the map's lock, the same lock the thread takes to switch it.
 */
package com.quarato.tools;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Single instance that forwards every query to the device object whose key matches the last
 * device subnet the phone was on. Calls made before it has been on one get null, false or nothing.
 */
public class GpUtil
{
    private final static String TAG = "GpUtil";

    /**
     * Download notice for the current device; setDlCbk and the check thread give it only to the
     * entry for curIpKey and set the field to null on the others.
     */
    public interface DlCallback
    {
        /*
                 下载回调
                    basic: 返回当前设备的 子对象
                 info: 当前文件的信息描述
                 */
        void onGpCamFileDownloadCbk(GpBasic basic, GpFileItem info);
    }

    /**
     * State, error, file-list, thumbnail and download notices; like DlCallback, it is attached
     * only to the entry for curIpKey, and the other entries have their field set to null.
     */
    public interface GpCallback
    {
        /*
         Gp 的状态回调
            basic: 返回当前设备的 子对象
        */

        /* gp 状态发生改变 */
        void onGpCamStateCbk(GpBasic basic, int state);

        /* gp 链接失败 */
        void onGpCamErrorCbk(GpBasic basic, int errCode);

        /*
        接收到设备的文件列表信息
        返回的是文件列表
         */
        void onGpCamFileListCbk(GpBasic basic, List<GpFileItem> fList);

        /*
        接收到设备的文件缩略图
        返回的是这张图片的文件信息
         */
        void onGpCamFileThumbnailCbk(GpBasic basic, GpFileItem fItem);

        /*
        接收到设备的文件下载回调
        返回的是这张图片的文件信息
        */
        void onGpCamFileDownloadCbk(GpBasic basic, GpFileItem info);
    }


    /**
     * Built eagerly when the class loads, so the constructor's folder creation runs on first use
     * of GpUtil, before any init call.
     */
    private static final GpUtil mGpUtil = new GpUtil();

    // 创建文件保存目录
    private GpUtil()
    {
        LgFile.createDir(GpFileItem.SaveFolder);
    }

    public static GpUtil getInstance()
    {
        return mGpUtil;
    }

    private Context Cntx = null;
    /**
     * Zero until initGpUtil runs; no map entry uses zero, so queries made before then return null
     * or false.
     */
    private int curIpKey = 0;

    private final static String eGpTrackKey = "eGpTrackKey";
    private final static String eGpCamKey = "eGpCamKey";
    // 键为本机 ip 的低三字节 (小端)
    private final Map<Integer, GpBasic> mGpList = new HashMap<Integer, GpBasic>()
    {
        {
            put(108736, new GpTrack());     // 192.168.1.x
            put(6596800, new GpCam());      // 192.168.100.x
        }
    };

    /**
     * 初始化工具
     */
    public void initGpUtil(@NonNull Context Cntx)
    {
        // Only the application context is kept, since the singleton and its thread outlive any
        // caller.
        this.Cntx = Cntx.getApplicationContext();
        // Seeds the key at once so queries route before the thread's first check; unlike the
        // thread, this takes the key even if the map has no entry for it.
        curIpKey = getIp(GpUtil.this.Cntx) & 0xFFFFFF;
        // Starts a thread only if none is running, so repeated init calls do not stack threads.
        startCheckTh();
    }

    public void freeGpUtil()
    {
        // Stops only the address check; the device objects' own threads are left to stopMThread.
        stopCheckTh();
    }

    /**
     * 配置全局的下载回调
     */
    public void setDlCbk(DlCallback mDlCbk)
    {
        // Stored so the check thread can reapply it after a subnet switch; only the entry whose
        // key equals curIpKey receives it, so at most one device object reports downloads.
        this.mDlCbk = mDlCbk;
        synchronized (mGpList)
        {
            for (Integer i : mGpList.keySet())
            {
                GpBasic b = mGpList.get(i);
                if (b != null)
                {
                    b.mDlCbk = i.equals(curIpKey) ? mDlCbk : null;//gp的 下载回调
                }
            }
        }
    }

    /**
     * 配置全局的状态回调
     */
    public void setGpCbk(GpCallback mGpCbk)
    {
        // Same routing as setDlCbk, applied to the state callback.
        this.mGpCbk = mGpCbk;
        synchronized (mGpList)
        {
            for (Integer i : mGpList.keySet())
            {
                GpBasic b = mGpList.get(i);
                if (b != null)
                {
                    b.mGpCbk = i.equals(curIpKey) ? mGpCbk : null;//gp的 状态回调
                }
            }
        }
    }

    /**
     * 启动工作线程
     */
    public void startMThread()
    {
        // Unlike the query methods, this starts worker threads on every device object, not just
        // the current one.
        synchronized (mGpList)
        {
            for (Integer i : mGpList.keySet())
            {
                GpBasic b = mGpList.get(i);
                if (b != null)
                {
                    b.startMThread();
                }
            }
        }
    }

    /**
     * 关闭工作线程
     */
    public void stopMThread()
    {
        synchronized (mGpList)
        {
            for (Integer i : mGpList.keySet())
            {
                GpBasic b = mGpList.get(i);
                if (b != null)
                {
                    b.stopMThread();
                }
            }
        }
    }

    /**
     * ！！！ 请勿随意调用
     * 重置链接状态
     */
    public void resetCnt()
    {
        // The lookup and the call happen under the map lock, so a key switch by the check thread
        // cannot land between them.
        synchronized (mGpList)
        {
            GpBasic b = mGpList.get(curIpKey);
            if (b != null)
            {
                b.resetCnt();
            }
        }
    }

    /**
     * 查询设备连接状态
     */
    public boolean isCnted()
    {
        synchronized (mGpList)
        {
            GpBasic b = mGpList.get(curIpKey);
            if (b != null)
            {
                return b.isCnted();
            }
        }

        // Reached when curIpKey matches no entry, such as before the phone has joined either
        // subnet.
        return false;
    }

    /**
     * 根据索引值获取文件信息
     */
    public GpFileItem getFItem(int idx)
    {
        synchronized (mGpList)
        {
            GpBasic b = mGpList.get(curIpKey);
            if (b != null)
            {
                return b.getFItem(idx);
            }
        }
        // null here means no entry matched the current key; a null returned by the entry itself
        // looks the same to the caller.
        return null;
    }

    /**
     * 根据名称获取文件信息
     */
    public GpFileItem getFItem(String name)
    {
        synchronized (mGpList)
        {
            GpBasic b = mGpList.get(curIpKey);
            if (b != null)
            {
                return b.getFItem(name);
            }
        }
        return null;
    }

    /**
     * 从文件列表中获取需要下载的项
     */
    public GpFileItem getNeedDlItem()
    {
        synchronized (mGpList)
        {
            GpBasic b = mGpList.get(curIpKey);
            if (b != null)
            {
                return b.getNeedDlItem();
            }
        }
        return null;
    }

    /**
     * 获取从文件列表中获取正在下载的项
     */
    public GpFileItem getDlIngItem()
    {
        synchronized (mGpList)
        {
            GpBasic b = mGpList.get(curIpKey);
            if (b != null)
            {
                return b.getDlIngItem();
            }
        }
        return null;
    }

    /**
     * 获取ip地址
     */
    public static int getIp(@NonNull Context Cntx)
    {
        // Fetches the Wi-Fi service through the application context; the int it yields has the
        // address's first octet in the low byte.
        WifiManager wifiManager = (WifiManager) Cntx
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getIpAddress();
    }

    /**
     * 地址算转换
     */
    private String intToIp(int ip)
    {
        // Reads bytes from low to high, so 0x0501A8C0 prints as 192.168.1.5.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    private CheckThread mCheckTh = null;

    private void startCheckTh()
    {
        // Guards against a second thread if initGpUtil runs twice without freeGpUtil.
        if (mCheckTh == null)
        {
            mCheckTh = new CheckThread();
            mCheckTh.start();
        }
    }

    private void stopCheckTh()
    {
        if (mCheckTh != null)
        {
            // The interrupt wakes a thread blocked in sleep, so it exits through the catch at
            // once; dropping the reference lets a later initGpUtil start a fresh thread.
            mCheckTh.IsExit = true;
            mCheckTh.interrupt();
            mCheckTh = null;
        }
    }

    public class CheckThread extends Thread
    {
        public boolean IsExit = false;

        /**
         * Time of the last address check; starting at 0 makes the first pass check immediately.
         */
        private long time1s = 0L;

        @Override
        public void run()
        {
            Log.w(TAG, "开始检测线程");
            while (!IsExit)
            {
                // Sleeps in 10 ms steps but does real work only once per second, so an exit
                // request is seen soon after it is made.
                try
                {
                    //noinspection BusyWait
                    Thread.sleep(10);
                }
                catch (Exception e)
                {
                    // An interrupt from stopCheckTh ends the loop here.
                    break;
                }

                long cur_time = System.currentTimeMillis();
                // Example: last check at 5000 ms and now 5400 ms gives 400 < 1000, so the pass is
                // skipped until 6000 or later.
                if (cur_time - time1s < 1000L)
                {
                    continue;
                }
                time1s = cur_time;

                boolean has_key_call = false;
                // Masks to the low three bytes, the same key form used by initGpUtil and the map.
                int curIpKeyNow = getIp(GpUtil.this.Cntx) & 0xFFFFFF;
                synchronized (mGpList)
                {
                    // A new key that is not in the map is ignored, so curIpKey keeps pointing at
                    // the last known device subnet after the phone moves to another network.
                    if (curIpKeyNow != curIpKey)
                    {
                        if (mGpList.containsKey(curIpKeyNow))
                        {
                            has_key_call = true;
                            curIpKey = curIpKeyNow;
                        }
                    }
                }

                // Reapplies the stored callbacks so they move from the old entry to the new one.
                if (has_key_call)
                {
                    setDlCbk(mDlCbk);
                    setGpCbk(mGpCbk);
                    Log.d(TAG, String.format(Locale.ENGLISH, "设置 curIpKey: 0x%08x   mDlCbk:%s, mGpCbk:%s",
                            curIpKey, mDlCbk, mGpCbk));
                }
            }
            Log.w(TAG, "退出检测线程");
        }
    }

    /**
     * Kept here as well as on the device objects so the check thread can hand them to whichever
     * entry becomes current.
     */
    private DlCallback mDlCbk = null;
    private GpCallback mGpCbk = null;
}
