/*
 * Application class that keeps a static reference to itself, sets up GpUtil on create and releases
 * it in exitAll. It also keeps a list of activities so that exitAll can finish every one still
 * registered. initLogFile is separate and must be called explicitly. It sends logcat output to a
 * file under the app's external files directory.
 */
package com.quarato.activity;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.FileUtils;
import unnamed.GpUtil;

public class lgApplication extends Application {
    public static String logFilePath;
    private static lgApplication instance;
    private static SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyyMMdd-HHmmss.SSS", Locale.ENGLISH);
    private static SimpleDateFormat logTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    public static String logDirPath = null;

    private ArrayList<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        GpUtil.getInstance().init(this);
    }

    /**
     * 初始化本地日志文件, 推荐(CMD方式)
     */
    public void initLogFile() {
        // 获取文件路径.
        File file = getExternalFilesDir(null);
        if (file != null) {
            // getExternalFilesDir can return null when shared storage is not available. logDirPath
            // then keeps its previous value, which is null on the first call, and the logging step
            // below is skipped.
            logDirPath = file.getPath() + "/Log/";
        }

        if (!TextUtils.isEmpty(logDirPath)) {
            // 创建日志路径.
            FileUtils.createDir(logDirPath);
            // 创建日志文件.
            logFilePath = logDirPath + "BiBiCamLog.txt";
            try {
                Log.i("lgApplication", "打开本地Log: " + logFilePath);
                // logcat -c clears the existing buffer, then logcat -f writes further output to
                // the file. exec does not wait for either process to finish.
                Runtime.getRuntime().exec("logcat -c");
                Runtime.getRuntime().exec("logcat -f " + logFilePath);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("lgApplication", "Error: 打开本地 Log 失败。");
            }
        }
    }

    public static lgApplication getInstance() {
        return instance;
    }

    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        // Duplicates are not checked; removeActivity removes one entry per call.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    public void exitAll() {
        // GpUtil is released before any activity is finished. finish only asks each activity to
        // close, and the list is not emptied here; entries leave it only through removeActivity,
        // as lgPlayerActivity does in onDestroy.
        GpUtil.getInstance().release();

        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
