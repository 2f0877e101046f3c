/*
 * Base activity for the app's screens. In onCreate it keeps the screen on, goes full screen, adds
 * itself to lgApplication's activity list and measures the screen, and in onDestroy it removes
 * itself again. It computes screenWidth and screenHeight for subclasses to lay out from, runs
 * runtime permission requests whose outcomes are kept in three state fields, and stores and
 * applies the app language through LocalePrefs. Subclasses set tag before calling super.onCreate
 * so the base's log lines carry their name.
 */
package com.quarato.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.quarato.bibicam.R;
import com.quarato.view.lxPromitView;

import java.util.Locale;

import unnamed.AndroidUtils;
import unnamed.CameraPermissionCallback;
import unnamed.LocalePrefs;
import unnamed.LogUtils;
import unnamed.PreferencesUtils;
import unnamed.StoragePermissionCallback;

public class ActivityBasic extends AppCompatActivity {
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /* 日志标签 */
    public String tag = "";
    /**
     * Filled by updateScreenSize in onCreate and on every configuration change; subclasses lay out
     * from these instead of raw display metrics.
     */
    public float screenWidth = 0, screenHeight = 0;
    /* 权限申请状态 */
    private int locationPermissionState = 0, storagePermissionState = 0, cameraPermissionState = 0;
    /* 状态栏 */
    public boolean hasNavBar = false;
    /**
     * Bar height from AndroidUtils.getStatusBarHeight, added to screenWidth or screenHeight only
     * when hasNavBar is true.
     */
    public float navBarHeight = 0;
    private OrientationEventListener orientationListener = null;
    private int lastOrientation = 0;

    /**
     * 检测是否有权限
     *
     * @param context    上下文
     * @param permission 权限
     * @return 权限有效
     */
    private boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        // Before Android 6 permissions are granted at install time, so there is nothing to check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            int appTarget = packageInfo.applicationInfo.targetSdkVersion;
            int result;
            // context.checkSelfPermission is used only when the app targets Android 6 or later and
            // the device is not API 23. Every other case goes through PermissionChecker, which
            // also reports app-op denials.
            if (appTarget >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT != 23) {
                result = context.checkSelfPermission(permission);
            } else {
                result = PermissionChecker.checkSelfPermission(context, permission);
            }
            // Any result other than granted, including an app-op denial, counts as not granted.
            return (result == PermissionChecker.PERMISSION_GRANTED);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws.
        return false;
    }

    /**
     * 申请权限
     *
     * @param permission 权限
     * @param requestID  请求ID
     * @return 1 有权限，0 没有权限，-1 不再提示
     */
    public int requestPermission(String permission, int requestID, boolean askUser) {
        // Returns 1 if granted (always on pre-6), 0 if not granted, and −1 if the user chose not
        // to be asked again. A request is only sent when askUser is true; otherwise it just
        // returns 0.
        int result = 1;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1;
        }
        if (hasPermission(this, permission)) {
            String logInfo = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ? "WR" :
                    (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) ? "FL" : "OT");
            LogUtils.logInfo("ActivityBasic", "RequestPower[%s]: 有权限", logInfo);
        } else {
            if (askUser) {
                boolean firstRequest;
                // The preference keyed by the permission name defaults to true, so a permission
                // that was never asked for counts as a first request.
                Object retFirst = PreferencesUtils.getValue(this, permission, true);
                firstRequest = (retFirst instanceof Boolean && (boolean) retFirst);//是否首次请求权限
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);//是否需要向用户解释
                String logInfo = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ? "WR" :
                        (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) ? "FL" : "OT");
                LogUtils.warn("ActivityBasic", "RequestPower[%s]: 没有权限，向用户申请权限  解释:%d  首次:%d",
                        logInfo, showRationale ? 1 : 0, firstRequest ? 1 : 0);
                // The system gives no rationale before the first request, so the saved
                // first-request flag tells the two cases apart. Both false is treated as "don't
                // ask again": nothing is sent and -1 goes back.
                if (!showRationale && !firstRequest) {
                    return -1;//不再提示
                }
                // Cleared before the dialog opens, so later calls are no longer treated as first
                // requests.
                if (firstRequest) { //首次申请
                    PreferencesUtils.putValue(this, permission, false);
                }
                // The request is asynchronous; the answer arrives in onRequestPermissionsResult
                // under requestID, while this call still returns 0.
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestID);
            }
            result = 0;
        }
        return result;
    }

    /**
     * 权限申请回调
     *
     * @param requestCode  请求代码
     * @param permissions  权限
     * @param grantResults 回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One granted entry is enough to set allowed. A cancelled request arrives with empty
        // arrays, so allowed stays false, and a denial leaves the state fields unchanged.
        boolean allowed = false;
        //如果用户取消，permissions可能为0
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                allowed = true;
                break;
            }
        }
        if (allowed) {
            // Codes 1 and 4 are the ones checkStoragePermission and checkCameraPermission pass;
            // code 2 sets the location state.
            switch (requestCode) {
                case 1: //存储
                    storagePermissionState = 1;
                    break;
                case 2: //定位
                    locationPermissionState = 1;
                    break;
                case 4: //相机
                    cameraPermissionState = 1;
                    break;
            }
        }
    }

    public int getStoragePermissionState() {
        return storagePermissionState;
    }

    /**
     * Stores the outcome in storagePermissionState and, on -1, shows a prompt in promitView with a
     * StoragePermissionCallback for the user's answer. promitView is used only in that case.
     */
    public int checkStoragePermission(boolean askUser, lxPromitView promitView) {
        storagePermissionState = requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, askUser);
        if (storagePermissionState == -1) {
            promitView.show(this.getString(R.string.lgDTitle_Prompt),
                    this.getString(R.string.rwPermissionRqTip),
                    this.getString(R.string.lgDBtn_NO),
                    this.getString(R.string.lgDBtn_YES),
                    -1L,
                    new StoragePermissionCallback(this));
        }
        return storagePermissionState;
    }

    public int checkCameraPermission(boolean askUser, lxPromitView promitView) {
        // Same flow as the storage check, with request code 4 and a CameraPermissionCallback.
        cameraPermissionState = requestPermission(
                Manifest.permission.CAMERA, 4, askUser);
        Log.d("ActivityBasic", "checkCameraEnablePermis: " + cameraPermissionState + "  " + askUser);
        if (cameraPermissionState == -1) {
            promitView.show(this.getString(R.string.lgDTitle_Prompt),
                    this.getString(R.string.lcPermissionCamRqTip),
                    this.getString(R.string.lgDBtn_NO),
                    this.getString(R.string.lgDBtn_YES),
                    -1L,
                    new CameraPermissionCallback(this));
        }
        return cameraPermissionState;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A rotation changes which side gets the bar height, so the sizes are recomputed.
        updateScreenSize();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 不熄屏 */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        AndroidUtils.setFullScreen(this, true);
        /* 压入栈*/
        lgApplication.getInstance().addActivity(this);
        updateScreenSize();
    }

    @Override
    public void onDestroy() {
        Log.d("ActivityBasic:" + tag, "onDestroy: 销毁");
        // Pairs with addActivity in onCreate, so a destroyed activity leaves the list.
        lgApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void updateScreenSize() {
        boolean isPort = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        Log.d("ActivityBasic:" + tag, "lgSetLayout: " + (isPort ? "竖屏" : "横屏"));
        hasNavBar = AndroidUtils.isLargeScreen(this);
        navBarHeight = AndroidUtils.getStatusBarHeight(this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // For example, a portrait 1080x2160 display with hasNavBar true and navBarHeight 80 gives
        // 1080x2240; the same device in landscape gives 2240x1080.
        if (isPort) {//竖屏
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels + (hasNavBar ? navBarHeight : 0);
        } else {//横屏
            this.screenWidth = displayMetrics.widthPixels + (hasNavBar ? navBarHeight : 0);
            this.screenHeight = displayMetrics.heightPixels;
        }
    }

    /**
     * 设置应用语言
     *
     * @param locale        语言
     * @param changeCurrent 改变当前Activity语言
     */
    public void setAppLanguage(@Nullable Locale locale, boolean changeCurrent) {
        // A null locale is ignored, and nothing is saved or changed.
        if (locale == null) {
            return;
        }
        LocalePrefs.saveLocale(this, locale);
        // The saved locale is applied to the resources at once; recreate then rebuilds this
        // activity so its views load strings in the new language.
        applyLanguage();
        if (changeCurrent) {
            this.recreate();
        }
        Log.d("ActivityBasic", "setAppLanguage: " + locale);
    }

    @SuppressWarnings("deprecation")
    public void applyLanguage() {
        // Falls back to English when no locale has been saved.
        Locale locale = LocalePrefs.loadLocale(this, Locale.ENGLISH);
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Changes the configuration object taken from the resources and then pushes it back
        // through the deprecated updateConfiguration.
        configuration.locale = locale;

        resources.updateConfiguration(configuration, metrics);
        Log.i("ActivityBasic", "加载语言: " + locale.getLanguage() + "/" + locale.getCountry());
    }
}
