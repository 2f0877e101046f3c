/*
 * Drives a native audio/video player through a handle returned by ntvPlayInit. Each public call
 * forwards that handle to a matching native function, and native code calls back into the private
 * lgCallbac and lgAVPlayerTailDataCbk methods. Those callbacks post Messages to MyHandler, which
 * runs on the Looper of the thread that built the player and forwards frames, state changes and
 * tail data to Interface. Callers construct the player, set Interface, then start and control
 * playback, and finish with lgAvRelease, after which the handle is 0. Stream frames carry a
 * running count so the handler can drop a repeated JPEG or YUV frame.
 */
package com.drarivan.lgPlayer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.nio.IntBuffer;

import unnamed.AndroidUtils;

@SuppressWarnings({ "unused", "RedundantSuppression" })
public class lgAVPlayer  {
    private static final String TAG = "lgAVPlayer";

    public interface AVPlayerInterface {
        void lgAVPlayerSateCallback(lgAVPlayer dev, Ste nSate);
        void lgAVPlayerStreamCallback(lgAVPlayer dev, long lPlayTime, byte[] buf, int nType, int nArg1, int nArg2);
        void lgAVPlayerTailDataCbk(lgAVPlayer dev, byte[] pBuf);
    }
    // Receives every callback; while it is null, handleMessage drops each message after its repeat
    // check.
    public AVPlayerInterface Interface = null;
    // Set by the constructor and reset to 0 by lgAvRelease; every wrapper passes it to native code
    // unchanged, including after release.
    private long   nativeHandle = 0;   //... private in JNI:C++
    public byte 	Volume = 100;
    public int      bIFrameTailData = 0; // I帧尾包数据标志
    static {
        // A load failure is swallowed here, so it only shows up as an UnsatisfiedLinkError on the
        // first native call; lxffmpeg is loaded before lgAVPlayer.
        try {
            System.loadLibrary("lxffmpeg");
            System.loadLibrary("lgAVPlayer");
        } catch (UnsatisfiedLinkError ignored) {}
    }
    // Built during construction with Handler's no-argument constructor, so it binds to the
    // constructing thread's Looper and all callbacks reach Interface on that thread.
    private final MyHandler mHandler = new MyHandler(this);
    // Counts each non-null stream frame from native code; it is never reset and is passed along
    // with each frame message.
    private int             mFcount = 0;

    // The signature key comes from the app manifest meta-data entry LXLIB_SIGKEY and is null if
    // getInfo finds none.
    public lgAVPlayer(Context ctx) {
        super();
        nativeHandle = ntvPlayInit(getInfo(ctx,"LXLIB_SIGKEY"));
    }
    // Interface is cleared before the native release, so messages still queued in mHandler are
    // dropped rather than delivered.
    public void lgAvRelease() {
        Interface = null;
        ntvPlayRelease(nativeHandle);
        nativeHandle = 0;
    }
    // Looks up this app's own manifest meta-data; returns null when the package lookup fails or
    // the key is absent.
    public static  String getInfo(Context context, String key) {
        String verid = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData; //获取在清单文件中配置的数据，以bundle的形式存放
            verid = metaData.getString(key); //获取清单文件中配置的键值对
        }
        catch (PackageManager.NameNotFoundException e) {e.printStackTrace(); }
        return verid;
    }
    // Defaults are sync true, cams -1 and cams2 0; the result is whatever ntvStartPlay returns.
    public int StartPlay(String url) {
        return ntvStartPlay(nativeHandle, true, -1, 0, url);
    }
    public int StartPlay(int cams, String url) {
        return ntvStartPlay(nativeHandle, true, cams, 0, url);
    }
    public int StartPlay(boolean bSync, int cams, String url) {
        return ntvStartPlay(nativeHandle, bSync, cams, 0, url);
    }
    public int StartPlay(boolean bSync, int cams, int cams2, String url) {
        return ntvStartPlay(nativeHandle, bSync, cams, cams2, url);
    }
    public void ContinuePlay() { ntvContinuePlay(nativeHandle); }
    public void StopPlay() { ntvStopPlay(nativeHandle); }
    public void PausePlay() { ntvPausePlay(nativeHandle); }
    // The native integer is mapped through getSte, so an unknown code still yields a Ste.
    public Ste PlayState() { return getSte(ntvPlayState(nativeHandle)); }
    public void SeekTimeMs(double dTimeMs) { ntvSeekTimeMs(nativeHandle, dTimeMs); }
    public int GetWidth() { return ntvGetWidth(nativeHandle); }
    public int GetHeight() { return ntvGetHeight(nativeHandle); }
    public long GetCurTimeMs() { return ntvGetCurTimeMs(nativeHandle); }
    public long GetDurTimeMs() { return ntvGetDurTimeMs(nativeHandle); }

    static Ste getSte(int value) {
        // Array order matches the Ste enum order, so the index equals the ordinal. Out-of-range
        // codes clamp: -3 gives Nil, 3 gives Start, 9 gives Stop.
        Ste[] stes = new Ste[] { Ste.Nil, Ste.Error, Ste.Open, Ste.Start, Ste.Pause, Ste.Stop };
        if(value < 0) { value = 0; }
        else if(value >= stes.length) { value = stes.length - 1; }
        return stes[value];
    }
    public enum Ste { Nil, Error, Open, Start, Pause, Stop }

    private native long ntvPlayInit(String sigKey);     //... private in JNI:C++
    private native void ntvPlayRelease(long nativeHandle);     //... private in JNI:C++
    private native int  ntvStartPlay(long nativeHandle, boolean sync, int cams, int cams2, String url); //... private in JNI:C++
    private native void ntvStopPlay(long nativeHandle); //... private in JNI:C++
    private native void ntvContinuePlay(long nativeHandle); //... private in JNI:C++
    private native void ntvPausePlay(long nativeHandle); //... private in JNI:C++
    private native int  ntvPlayState(long nativeHandle); //... private in JNI:C++
    private native void ntvSeekTimeMs(long nativeHandle, double dTimeMs); //... private in JNI:C++
    private native int  ntvGetWidth(long nativeHandle); //... private in JNI:C++
    private native int  ntvGetHeight(long nativeHandle); //... private in JNI:C++
    private native long ntvGetCurTimeMs(long nativeHandle); //... private in JNI:C++
    private native long ntvGetDurTimeMs(long nativeHandle); //... private in JNI:C++
    // Used by CreateThumBitmap, which treats a null result as failure and otherwise copies one int
    // per pixel into an ARGB_8888 bitmap.
    public  native int[] ntvYuv420ToArbg32(byte[] yuv, int width, int height);

    // Exposes the raw native handle, which is 0 after lgAvRelease.
    public long getLgPl() { return nativeHandle; }

    // Message has only two int fields, so the timestamp and frame count travel in a Bundle under
    // the keys handleMessage reads, and the payload goes in obj.
    private void lgAVplayerHandlerSendMessage(int what, int arg1, int arg2, long tsp, Object obj, byte[] buf, int frame_count) {
        Message msg = new Message();
        msg.what = what; msg.arg1 = arg1; msg.arg2 = arg2; msg.obj = obj;
        if(buf != null && buf.length > 0) {
            Bundle data = new Bundle(); data.putByteArray("byte[]", buf); msg.setData(data);
        }
        Bundle data = new Bundle();
        data.putLong("lgAVPlayer", tsp); data.putInt("lgPlayerInt", frame_count); msg.setData(data);
        mHandler.sendMessage(msg);
    }
    //...[系统循环调用]  数据流回调
    @SuppressWarnings("unused")  //... to JNI:C++
    private void lgCallbacAVPlayerStream(long tsp, byte[] buf, int type, int arg1, int arg2) {
        if(buf == null) return;
        // Counted before dispatch, so all four frame types share one sequence.
        mFcount++;
        // For type 0 any pending, undelivered JPEG message is removed first, so under load only
        // the newest JPEG waits in the queue; YUV, NV12 and other frames queue without removal.
        if(type == 0) { mHandler.removeMessages(MyHandler.eAVPlayerStreamJpeg); lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerStreamJpeg, arg1, arg2, tsp, buf, null, mFcount); }
        else if(type == 1) { lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerStreamYuv, arg1, arg2, tsp, buf, null, mFcount);  }
        else if(type == 2) { lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerStreamNv12, arg1, arg2, tsp, buf, null, mFcount); }
        else { lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerStreamOther, arg1, arg2, tsp, buf, null, mFcount); }
    }
    //...  尾数据回调
    @SuppressWarnings({"unused"})  //... to JNI:C++
    private void lgAVPlayerTailDataCbk(byte[] Buf) {
        if(Buf == null) return;
        // Tail data carries no timestamp or frame count; both are sent as 0.
        lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerTailDataCbk, 0, 0, 0, Buf, null, 0);
    }
    //...[系统循环调用]  状态回调
    @SuppressWarnings({"unused"})  //... to JNI:C++
    private void lgCallbacAVPlayerSate(long tsp, int nSte) {
        // The raw state code rides in arg1 and is converted by getSte on the handler side.
        lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerSate, nSte, 0, tsp, null, null, 0);
    }

    public void CreateThumBitmap(byte[] pYuvBuf, int nWidth, int nHeight, String SaveFilePath) {
        // Returns silently on a null buffer or on a width or height below 1.
        if(pYuvBuf == null || nWidth < 1 || nHeight < 1) { return; }
        int[] pArgb32 = ntvYuv420ToArbg32(pYuvBuf, nWidth, nHeight);
        if(pArgb32 != null) {
            int nBW = nWidth, nBH = nHeight;
            Bitmap BitmapOrg = Bitmap.createBitmap(nBW, nBH, Bitmap.Config.ARGB_8888);
            IntBuffer byBuf = IntBuffer.wrap(pArgb32);
            BitmapOrg.copyPixelsFromBuffer(byBuf);
            // scale down to at most about 480 pixels high
            int nRatio = Math.max(BitmapOrg.getHeight() / 480, 1);
            // Integer division picks the divisor: 1080 rows gives 1080/480 = 2 and 540 rows; 720
            // rows gives 1 and no scaling; 1440 rows gives 3 and 480 rows. Width is divided by the
            // same ratio.
            Bitmap FinalBitmap = Bitmap.createScaledBitmap(BitmapOrg, BitmapOrg.getWidth() / nRatio, BitmapOrg.getHeight()/nRatio,true);
            AndroidUtils.saveBitmap(FinalBitmap, SaveFilePath);
        } else {
            Log.e(TAG, "CreateThumBitmap: 生成设备图像失败" );
        }
    }

    // Static, with only a WeakReference to the player, so queued messages do not keep the player
    // alive.
    public static class MyHandler extends Handler {
        public static final int eAVPlayerStreamJpeg = 1;
        public static final int eAVPlayerStreamYuv = 2;
        public static final int eAVPlayerStreamNv12 = 3;
        public static final int eAVPlayerStreamOther = 4;
        public static final int eAVPlayerSate = 5;
        public static final int eAVPlayerTailDataCbk = 6;

        private WeakReference<lgAVPlayer> PlayObj  = null;
        /**
         * Last frame count delivered for JPEG or YUV messages; it starts at -1 and counts start at
         * 1, so the first frame always passes.
         */
        private int                         lastFrameCount = -1;

        private static final String elxBufKey = "elxBufKey";
        private static final String elxLongKey = "elxLongKey";

        MyHandler(lgAVPlayer obj) { super(); PlayObj = new WeakReference<>(obj); }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages for a collected player are discarded.
            lgAVPlayer dev = PlayObj.get(); if((dev == null) || (msg == null)) { return; }
            Bundle bundle = msg.getData();
            // A missing Bundle yields time 0 and count 0.
            long lPlayTime = (bundle != null) ? bundle.getLong("lgAVPlayer") : 0;
            int FrameCount = (bundle != null) ? bundle.getInt("lgPlayerInt") : 0;
            byte[] buf = (bundle != null) ? bundle.getByteArray(elxBufKey) : null;

            // drop repeated stream frames
            if((eAVPlayerStreamJpeg == msg.what) || (msg.what == eAVPlayerStreamYuv)) {
                // JPEG and YUV share one lastFrameCount, so a frame whose count equals the
                // previous one of either type is dropped; NV12, other, state and tail messages
                // skip this check.
                if(lastFrameCount == FrameCount) {
                    Log.e(TAG, "handleMessage: " + FrameCount);
                    return;
                }
                lastFrameCount = FrameCount;
            }
            // This check comes after the repeat check, so lastFrameCount still advances while no
            // Interface is set.
            if(dev.Interface == null) { return; }
            switch (msg.what) {
                case eAVPlayerStreamJpeg:
                    // Each stream case passes the frame bytes from obj with a type number: 0 to 2
                    // match the native type code given to lgCallbacAVPlayerStream, and any other
                    // code becomes 3.
                    dev.Interface.lgAVPlayerStreamCallback(dev,lPlayTime, (byte[]) msg.obj, 0, msg.arg1, msg.arg2); break;
                case eAVPlayerStreamYuv:
                    dev.Interface.lgAVPlayerStreamCallback(dev,lPlayTime, (byte[]) msg.obj, 1, msg.arg1, msg.arg2); break;
                case eAVPlayerStreamNv12:
                    dev.Interface.lgAVPlayerStreamCallback(dev,lPlayTime, (byte[]) msg.obj, 2, msg.arg1, msg.arg2); break;
                case eAVPlayerStreamOther:
                    dev.Interface.lgAVPlayerStreamCallback(dev,lPlayTime, (byte[]) msg.obj, 3, msg.arg1, msg.arg2); break;
                case eAVPlayerSate:
                    dev.Interface.lgAVPlayerSateCallback(dev,getSte(msg.arg1)); break;
                case eAVPlayerTailDataCbk:
                    dev.Interface.lgAVPlayerTailDataCbk(dev,(byte[]) msg.obj); break;
                default: break;
            }
        }
        @SuppressWarnings("unused")
        public void lxSendMessage(int what, int arg1, int arg2, Object obj, byte [] buf) {
            // Posts to this same handler with the buffer stored under elxBufKey, the key
            // handleMessage reads into buf.
            Message msg = new Message();
            msg.what = what; msg.arg1 = arg1; msg.arg2 = arg2; msg.obj = obj; Bundle data = new Bundle();
            if(buf != null && buf.length > 0) { data.putByteArray(elxBufKey, buf); }
            msg.setData(data);
            sendMessage(msg);
        }

    }
}
