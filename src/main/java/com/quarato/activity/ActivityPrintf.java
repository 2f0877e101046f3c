/*
 * Print screen. onCreate reads an image type and lists of image names and paths from the intent
 * and shows them in an lxPrintfView; when that view hands back bytes, printing starts at image 0
 * if the printer is attached. Images go out one at a time: printImage sends a printer command for
 * type 0 or starts a PrintImageRunnable thread for type 1. Each printer reply with message id 28
 * and a zero first byte moves on to the next index, and the outcome is posted to the UI thread.
 * The event bus is subscribed only between onResume and onPause.
 */
package com.quarato.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.quarato.bibicam.R;
import com.quarato.view.lxPrintfView;
import com.quarato.view.lxUpgradeView;
import com.pelrevex.comm.TCPMessage;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import unnamed.AndroidUtils;
import unnamed.BooleanHolder;
import unnamed.EventBus;
import unnamed.GpUtil;
import unnamed.PrintImageRunnable;
import unnamed.PrintStatusRunnable;
import unnamed.PrintfViewListener;
import unnamed.PromptCallback;
import unnamed.PromptDialog;
import unnamed.ViewVisibilityRunnable;

/**
 * 打印内容
 */
public class ActivityPrintf extends ActivityBasic implements PromptCallback, PrintfViewListener {
    /**
     * Read from "eImageTypeKey" and -1 until then. 0 prints from imageNames, 1 from imagePaths,
     * and any other value makes printImage return -3.
     */
    private int imageType = -1; //打印类型
    private ArrayList<String> imageNames = null;//图片列表
    private ArrayList<String> imagePaths = null;
    private GpUtil printer = GpUtil.getInstance();
    public lxPrintfView printfView = null;//打印界面
    public lxUpgradeView upgradeView = null;//进度界面
    private PromptDialog promptDialog = PromptDialog.getInstance();
    /**
     * Set by printImage on each call; a print reply uses it to pick the next image, and
     * getCurrentIndex exposes it outside the class.
     */
    private int currentIndex = 0; //当前图片索引

    public static int getCurrentIndex(ActivityPrintf self) {
        return self.currentIndex;
    }

    public static ArrayList<String> getImagePaths(ActivityPrintf self) {
        return self.imagePaths;
    }

    public static GpUtil getPrinter(ActivityPrintf self) {
        return self.printer;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The size is recomputed before layoutViews because the base class only does it in super,
        // which runs afterwards; otherwise the views would take the old size.
        updateScreenSize();
        layoutViews();
        super.onConfigurationChanged(newConfig);
        Log.d(tag, "onConfigurationChanged: " + (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class's log lines already carry this name.
        tag = "ActivityPrintf";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printf);
        AndroidUtils.setFullScreen(this, true);
        bindViews();
        layoutViews();
        Intent intent = getIntent();
        // A null intent or missing extras leave the type at -1 and the lists null, so printImage
        // then fails with -3.
        this.imageType = intent != null ? intent.getIntExtra("eImageTypeKey", -1) : -1;
        this.imageNames = intent != null ? intent.getStringArrayListExtra("eImageNameKey") : null;
        this.imagePaths = intent != null ? intent.getStringArrayListExtra("eImagePathKey") : null;
        logImageList("mImageName", imageNames);
        logImageList("mImagePath", imagePaths);
        printfView.setImages(imagePaths, imageNames);
    }

    private void logImageList(
            String tag, ArrayList<String> list) {
        if (list == null) {
            Log.d(this.tag, " [" + tag + "] -> null");
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Logs each entry with its index padded to four digits, e.g. 3 becomes 0003.
            Log.d(this.tag, String.format(
                    Locale.ENGLISH,
                    "[%s]: %04d %s", tag, i, list.get(i)));
        }

    }

    private void bindViews() {
        printfView = findViewById(R.id.ActPrintfView);
        printfView.listener = this;
        upgradeView = findViewById(R.id.ActPrintfLoginView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener and bus subscription exist only while resumed, so printer replies that
        // arrive while paused are not delivered here.
        printfView.listener = this;
        EventBus.getBus().register(this);
    }

    @Override
    public void onPause() {
        printfView.listener = null;
        EventBus.getBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        promptDialog.dismissDialog();
        AndroidUtils.cancelToast();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /* -------------------------- 消息数据源处理 -------------------------- */
    @Subscribe
    public void onBusEvent(Object message) {
        if (message == null) {
            return;
        }
        if (message instanceof TCPMessage) {
            TCPMessage msg = (TCPMessage) message;
            byte messageID = msg.getMessageId();
            byte[] content = msg.getContent();
            String hexLogString = content != null ? AndroidUtils.bytesToHexLog(content, content.length, true, false) : "null";
            Log.d(tag, "onLocationChanged: " + hexLogString);
            // A zero first byte prints the next image; an empty reply counts as -1. If that next
            // call does not return 0, the posted status becomes -1: with three images, the reply
            // to index 2 calls printImage(3), which returns -2, so -1 is posted.
            if (messageID == 28) { //打印回复
                byte ret = (byte) ((content != null && content.length > 0) ? content[0] : -1);
                if (ret == 0) {
                    ret = (byte) (printImage(currentIndex + 1) == 0 ? 0 : -1);
                }
                // runOnUiThread runs the status update at once on the UI thread, or posts it there
                // from any other thread.
                runOnUiThread(new PrintStatusRunnable(this, ret));
                Log.d(tag, String.format(Locale.ENGLISH,
                        "onLocationChanged[消息回调]: 0x%x  %s  %d", (int) messageID, hexLogString, ret));
            }
        } else if (message instanceof BooleanHolder) {
            BooleanHolder holder = (BooleanHolder) message;
            // The connection state is only logged; nothing else reacts to it.
            boolean connected = holder.value;
            Log.d(tag, "onLocationChanged[连接状态]: " + connected);
        }
    }

    private void layoutViews() {
        float screenWidth = this.screenWidth;//横屏宽度
        float screenHeight = this.screenHeight;//横屏高度
        // Both views cover the whole screen, one on top of the other.
        AndroidUtils.setLayoutRect(0, 0, screenWidth, screenHeight, printfView);
        AndroidUtils.setLayoutRect(0, 0, screenWidth, screenHeight, upgradeView);
    }

    @Override
    public void onTimeout(int message) {
        promptDialog.dismissDialog();
    }

    @Override
    public void onConfirm(int message) {
        promptDialog.dismissDialog();
    }

    @Override
    public void onFinished() {
        finish();
    }

    //打印回调
    @Override
    public void onBytes(byte[] bytes, int width, int height) {
        int ret = 0;
        // The bytes and size are only logged; what gets printed comes from imageNames or
        // imagePaths by index.
        Log.d(tag, "onlxPrintfViewCallback: 打印：" + width + "x" + height + "  " + bytes.length + "  打印:" + imageType + "  链接:" + printer.isPrinterAttached());
        if (!printer.isPrinterAttached()) {
            AndroidUtils.showToast(this, this.getString(R.string.ShowMsg_DisCnt));
            return;
        }
        ret = printImage(0);
        Log.d(tag, "onlxPrintfViewCallback: " + ret);
        runOnUiThread(new ViewVisibilityRunnable(this, ret));
    }

    /**
     * Returns -1 for a null or empty list, -2 when the index is past the end, -3 for an unknown
     * type, and 0 once a command is sent or the print thread is started.
     */
    private int printImage(int index) {
        int ret = 0;
        currentIndex = index;
        if (imageType == 0) { //系统图片
            if (imageNames == null || imageNames.size() == 0) {
                return -1;
            }
            if (currentIndex >= imageNames.size()) {
                return -2;
            }
            // Progress is the share of images reached, in whole percent: with three images,
            // indexes 0, 1 and 2 give 33, 66 and 100.
            upgradeView.setProgess((currentIndex + 1) * 100 / imageNames.size());
            String imageName = imageNames.get(currentIndex);
            /* 获取COMMAND命令 */
            byte[] command = GpUtil.getPrintDevCmd(imageName);
            if (command != null) {
                Log.i(tag, "打印文件名称: " + imageName);
                Log.i(tag, "onlxDialogCommit: " + AndroidUtils.bytesToHexLog(command, command.length, true, false));
                // Sent only when a command comes back for the name; with none, nothing is sent and
                // the result is still 0.
                printer.sendCommand((byte) 28, command);
            }
        } else if (imageType == 1) { //自定义图片
            if (imagePaths == null || imagePaths.size() == 0) {
                return -1;
            }
            if (currentIndex >= imagePaths.size()) {
                return -2;
            }
            upgradeView.setProgess((currentIndex + 1) * 100 / imagePaths.size());
            // Returns 0 as soon as the thread starts, before anything has been printed.
            new Thread(new PrintImageRunnable(this)).start();
        } else {
            return -3;
        }
        return ret;
    }

    @Override
    public void onCancel(int what) {
    }

    @Override
    public void onItemSelected(int message, Map.Entry<String, Integer> item) {

    }

    @Override
    public void onDismissed(int message) {
    }
}
