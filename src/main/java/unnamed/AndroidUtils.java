/*
 * Static helpers for an Android app: file-name and path strings, view layout, state-dependent
 * backgrounds and text colors, full-screen window setup, file sharing, a single reusable toast,
 * status bar height, bitmap saving, file size text, activity launching, notch detection and
 * byte-array log strings. The methods are independent except for a few chains. shareFile falls
 * back from queryMediaUri to a file provider. getStatusBarHeight tries three sources in turn,
 * hasNotch combines several detectors, and bytesToHexLog forwards to bytesToLogString. The only
 * shared state is the static toast used by showToast and cancelToast.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Android 工具类
 */
public class AndroidUtils {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    /**
     * Holds the last toast shown, so the next showToast or cancelToast can cancel it; it is null
     * when none is pending.
     */
    private static Toast toast = null;

    /**
     * 判断当前设备是否是大屏幕 LargeScreen
     */
    public static boolean isLargeScreen(Context context) {
        // Masks out the size bits of screenLayout and compares them, so both large and xlarge
        // configurations count as large screens.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 判断当前线程 是否是 主线程
     */
    public static boolean isMainThread() {
        // Compares the main looper with the calling thread's looper; a thread without a looper
        // gets null, which never equals the main looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 获得路径最后一个名字: aaa.bbb.ccc -> ccc
     */
    public static String getLastSegment(final String fileName) {
        // The split works on dots, not slashes: "photo.backup.JPG" gives "JPG", a name without a
        // dot gives the whole name, and null or empty input gives null.
        String[] splitFileName = null;

        if (!(null == fileName || "".equals(fileName))) {
            splitFileName = fileName.split("\\.");
        }

        String extension = null;
        if (null != splitFileName && splitFileName.length > 0) {
            // For "." the split returns an empty array, so the result stays null; split drops
            // trailing empty parts, so "a." gives "a".
            extension = splitFileName[splitFileName.length - 1];
        }
        return extension;
    }


    /**
     * 判断 一个路径的最后一个名字是否在 extensions 列表中
     */
    public static boolean isLastSegmentIn(final String fileName, String... extensions) {
        // Matching ignores case, so "JPG" matches "jpg"; a null or empty segment, or no extensions
        // given, returns false.
        final String extension = getLastSegment(fileName);

        if (null == extension || "".equals(extension)) {
            return false;
        }
        if (null == extensions || extensions.length == 0) {
            return  false;
        }

        for (String s: extensions) {
            if (extension.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;

    }

    /**
     * 合并路径: 末尾不带 / 的，拼接后会给路径自动追加
     * @param dir   文件夹路径，末尾可以带 / 也可以不带
     * @param name  文件名 或 文件夹名，不能带 /
     */
    public static String joinPath(final String dir, final String name) {
        // A null or empty dir returns name unchanged. Example: ("a", "b") and ("a/", "b") both
        // give "a/b"; a leading / on name is kept, so ("a", "/b") gives "a//b".
        if (TextUtils.isEmpty(dir)) {
            return name;
        }

        String lastChar = dir.substring(dir.length() - 1, dir.length());
        String path = dir+ "/" + name;

        if (lastChar.equals("/")) {
            path = dir + name;
        }
        return path;
    }



    //Android View 界面调试专用函数

    /**
     * 针对 FrameLayout 设置 View 的位置 和 宽高。
     * 可对所有 View 控件使用，只要父容器是 FrameLayout
     */
    public static void setLayoutRect(float x, float y, float w, float h, View view) {
        if (null == view) {
            return;
        }
        // Values are truncated toward zero, and x and y become the left and top margins, so the
        // view is offset inside its FrameLayout parent; the right and bottom margins are always
        // zero.
        int x_int = (int)x;
        int y_int = (int)y;
        int w_int = (int)w;
        int h_int = (int)h;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w_int, h_int);
        lp.setMargins(x_int, y_int, 0, 0);

        view.setLayoutParams(lp);
    }

    /**
     * 针对 ListView 设置 View 的宽高 (x, y 不使用)。
     * 可对所有 View 控件使用，只要父容器是 ListView
     */
    public static void setLayoutSize(float x, float y, float w, float h, View view) {
        if (null == view) {
            return;
        }
        // x and y are accepted only to match setLayoutRect's parameter list;
        // AbsListView.LayoutParams carries just width and height.
        int w_int = (int)w;
        int h_int = (int)h;

        view.setLayoutParams(new AbsListView.LayoutParams(w_int, h_int));
    }

    /**
     * 设置 圆角 背景
     * @param bg_color          背景颜色
     * @param border_width      边框宽度
     * @param border_color      边框颜色
     * @param corner_size       圆角大小 (正多边型如果要是圆，则圆角等于宽高的一半)
     */
    public static void setRoundedBackground(int bg_color, int border_width, int border_color, float corner_size, View view) {
        if (null == view) {
            return;
        }
        // A new drawable is made on each call, so views never share one instance; corner_size is
        // in pixels.
        GradientDrawable drawable = new GradientDrawable();//创建drawable
        drawable.setColor(bg_color);
        drawable.setCornerRadius(corner_size);
        drawable.setStroke(border_width, border_color);

        view.setBackground(drawable);
    }

    /**
     * 设置背景图片的 按钮状态 (按下 / 正常)，id 为 0 时不做任何设置，id 为负数时该状态无背景
     * @param drawableIdNormal      正常状态 background id
     * @param drawableIdEnable      按下状态 background id
     */
    public static void setStateBackground(Context context, View view, int drawableIdNormal, int drawableIdEnable) {
        // Either id equal to 0 leaves the view's background untouched; a negative id maps that
        // state to a null drawable, so the state shows no background.
        if (null == context || null == view || 0 == drawableIdNormal || 0 == drawableIdEnable) {
            return;
        }

        Drawable backgrounddrawableNormal;
        Drawable backgrounddrawableEnabled;
        StateListDrawable bg = new StateListDrawable();//创建StateListDrawable对象

        backgrounddrawableNormal = null;
        backgrounddrawableEnabled = null;

        if (drawableIdNormal >= 0) {
            backgrounddrawableNormal = context.getResources().getDrawable(drawableIdNormal);
        }

        if (drawableIdEnable >= 0) {
            backgrounddrawableEnabled = context.getResources().getDrawable(drawableIdEnable);
        }

        // StateListDrawable picks the first entry whose states all match. The pressed-and-enabled
        // entry must therefore come before the enabled-only one, and the empty set must come last
        // as the catch-all that disabled views use. Reordering would hide the pressed image.
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, backgrounddrawableEnabled);
        bg.addState(new int[]{android.R.attr.state_enabled}, backgrounddrawableNormal);
        bg.addState(new int[]{}, backgrounddrawableNormal);

        view.setBackground(bg);
    }

    /**
     * 设置 TextView 字体的按钮状态
     */
    public static void setTextColorStates(Context context, TextView view, int textColor_normal, int textColor_press) {
        if (null == context || null == view) {
            return;
        }

        // Colors line up by index with the state sets below: pressed and enabled uses
        // textColor_press, while enabled and the empty catch-all use textColor_normal. As with
        // backgrounds, the first matching set wins, so the order matters.
        int colors[] = {textColor_press, textColor_normal, textColor_normal};//字体颜色

        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled};
        states[2] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);//创建ColorStateList对象

        view.setTextColor(colorList);
    }

    /**
     * Measures the current text with the view's own Paint, so text size and typeface count but
     * padding and compound drawables do not; a null view gives 0.
     */
    public static float measureTextWidth(TextView textView) {
        float ret = 0.0f;
        if (textView == null) {
            return ret;
        }

        // And calculate its width
        ret = textView.getPaint().measureText(textView.getText().toString());

        return ret;
    }
    //END Android View 界面调试专用函数


    /**
     * enabled 为 true 时显示透明状态栏，布局延伸到状态栏下方；为 false 时隐藏状态栏全屏显示。导航栏都设为黑色。
     */
    public static void setFullScreen(Activity activity, boolean enabled) {
        Window window = activity.getWindow();

        // Enabled: clear FLAG_FULLSCREEN so the status bar shows, let content reach into the
        // cutout on Android P and later, and draw the layout under a transparent status bar.
        // Disabled: hide the status bar and let the window extend past the screen limits.
        if (enabled) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

            //Android P 及以后版本，允许内容延伸到刘海区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(attrs);
            // The disabled branch sets FLAG_LAYOUT_NO_LIMITS, so it must be cleared here, or the
            // layout would keep ignoring the system bars after leaving full screen.
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            //布局延伸到状态栏下方
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // setSystemUiVisibility replaces the decor view's previous flags rather than adding to
            // them.
            window.getDecorView().setSystemUiVisibility(option);
            //改变状态栏颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                // Before Lollipop there is no setStatusBarColor, so the translucent status flag is
                // used instead.
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;   //隐藏状态栏
            window.setAttributes(attrs);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.BLACK);
        }

    }


    /**
     * 分享文件，可和 onActivityResult 配合使用。
     * @param activity      启动分享界面的界面
     * @param filePath      被分享文件的 绝对路径
     * @param title         分享界面弹窗的文字提示 (如果为null 则弹窗内容为默认)
     * @param requestCode   结果回调码，分享完后请求码会被返回
     * @return 0:发起请求成功  <0:请求失败
     */
    public static int shareFile(Activity activity, String filePath, String title, int requestCode) {
        // Result codes: 0 when the chooser was started, -1 for a null activity or path, -2 when no
        // Uri could be made.
        if (activity == null || filePath == null) {
            return -1;
        }

        //先查询 MediaUri (失败再查一次)，若仍失败则通过 FileProvider 构造 Uri (文件未入库时会被添加到数据库)
        Uri myFileUri = queryMediaUri(activity, filePath);
        // type records which step produced the Uri, for the log line: 0 for the first media query,
        // 1 for the repeated query, 2 for the file provider.
        int type = 0;

        if (null == myFileUri) {
            myFileUri = queryMediaUri(activity, filePath);
            type = 1;
        }

        if (null == myFileUri) {
            type = 2;

            File file = new File(filePath);
            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // the app declares, whose configured paths must cover the file.
            String auth = activity.getPackageName() + ".fileprovider";
            //FileProvider的 getUriForFile 方法 返回 fileUri形式为 content://xxxx
            myFileUri = FileProvider.getUriForFile(activity, auth, file);
        }

        if (null == myFileUri) {
            return -2;
        }

        Log.d("lgUtil","ShareFile: " + type + " " + " " + myFileUri);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, myFileUri);

        // The title goes to the chooser; the result comes back to the activity's onActivityResult
        // under requestCode.
        activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
        return 0;
    }

    /**
     * 通过本地文件获取系统 Media Uri，未入库时插入数据库
     */
    private static Uri queryMediaUri(Context context, final String absolutePath) {
        // A missing file returns null before any query, so no row is inserted for paths that do
        // not exist.
        if (null == context || null == absolutePath || "".equals(absolutePath) ) {
            return null;
        }

        Uri filesUri = MediaStore.Files.getContentUri("external");


        File file = new File(absolutePath);

        if (!file.exists())
            return null;

        String absPath = file.getAbsolutePath();

        // Looks up the row in the external Files table whose DATA column equals the absolute path;
        // the Images _ID and DATA constants name the same columns as the generic media ones.
        String[] projection = {MediaStore.Images.Media._ID};
        String where = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = {absPath};
        Cursor cursor = context.getContentResolver().query(filesUri, projection, where, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return MediaStore.Files.getContentUri("external", id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // When no row matches, a new row holding only the path is inserted, and the Uri from
            // insert is returned, which can be null when the resolver does not insert.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.DATA, absPath);
            return context.getContentResolver().insert(filesUri, values);
        }
    }



    // Android 常用快捷查询，toast 工具



    public static void cancelToast() {
        if (null != toast) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * 显示短时间的 Toast
     */
    public static void showToast(Context context, String text) {
        // A null context, or null or empty text, does nothing and leaves any visible toast in
        // place.
        if (context == null || text == null || "".equals(text)) {
            return;
        }

        // The previous toast is cancelled first, so rapid calls replace the message instead of
        // queuing it.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 状态栏高度获取
     *
     * @param context context
     * @return 状态栏高度
     */
    public static float getStatusBarHeight(Context context) {
        // Tries the system dimension resource, then reflection, then a density-based default; each
        // step runs only when the previous one gave 0 or less.
        float statusBarHeight = getStatusBarHeightRes(context);
        if (statusBarHeight <= 0) {
            statusBarHeight = getStatusBarHeightReflect(context);
        }
        if (statusBarHeight <= 0) {
            statusBarHeight = getDefaultStatusBarHeight(context);
        }
        return statusBarHeight;
    }

    /**
     * 通过 获取系统资源   Resources 方式 获取状态栏高度
     */
    public static int getStatusBarHeightRes(Context context) {
        int statusBarHeight = 0;
        // The id is looked up by name in the platform package; 0 means not found, and the height
        // stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 通过类反射  获取系统资源   class 方式 获取状态栏高度
     */
    public static int getStatusBarHeightReflect(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the status_bar_height id from the platform's internal dimen class; any
            // failure, including a missing class or field, is printed and gives 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 按 20dp 和屏幕密度 计算默认的状态栏高度
     *
     * @return 状态栏高度
     */
    public static float getDefaultStatusBarHeight(Context context) {
        // Converts 20 dp to pixels and rounds up: density 2.75 gives 55, density 1.5 gives 30.
        float height = 20;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        return (float) Math.ceil((height * density));
    }


    /**
     * 通过资源ID，获得ID的Color
     */
    public static int getColorCompat(Context context, @ColorRes int colorId) {
        // ContextCompat resolves the color through the context's theme on systems that support it,
        // and without the theme on older ones.
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * 将 Bitmap 以 JPEG 格式保存到指定路径，已存在的文件会被覆盖
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        // Nothing is reported to the caller: null inputs return early, and write errors are only
        // printed.
        if (bitmap == null || path == null) {
            return;
        }

        File file = new File(path);
        // An existing file is deleted before writing; quality 100 is the highest JPEG setting, and
        // JPEG keeps no alpha channel.
        if (file.exists()) {
            file.delete();
        }

        try {
            // try-with-resources closes the stream even when compress throws.
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 格式化输出文件大小
     */
    public static String formatFileSize(long size) {
        // Zero and negative sizes give "0" with no unit.
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is floor(log base 1024 of size). Example: 1536 gives 1.06, so index 1,
        // and 1536 / 1024 = 1.5 prints "1.5 KB"; 1023 gives index 0 and "1,023 B". An index above
        // 4 returns "?".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        if (digitGroups < 0 || digitGroups > 4) {
            return "?";
        }
        // The pattern groups thousands and rounds to at most one decimal place.
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }



    /**
     * Activity之间跳转，清除目标 Activity 之上的 Activity，且目标在栈顶时不重复创建
     */
    public static void startActivityClearTop(Context context, Class<?> clazz, Bundle params) {
        // A null class or context does nothing.
        if (clazz == null || context == null) {
            return;
        }

        Intent i = new Intent();
        i.setClass(context, clazz);
        // CLEAR_TOP finishes the activities above an existing instance of the target, and with
        // SINGLE_TOP that instance receives the intent in onNewIntent instead of being recreated.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (params != null) {
            i.putExtras(params);
        }

        context.startActivity(i);
    }




    // 异形屏相关

    public static boolean hasNotch(Activity activity) {
        // The checks run left to right and stop at the first true. The vendor-specific probes come
        // first and the platform cutout check last, so any single positive result reports a notch.
        return getMiuiProperty("ro.miui.notch", activity) == 1
                || hasHuaweiNotch(activity)
                || hasOppoNotch(activity)
                || hasFtNotch(activity)
                || null != getDisplayCutout(activity);
    }


    /**
     * Returns the cutout from the decor view's root window insets; the result is null before
     * Android P, and also before the view is attached and its insets are known.
     */
    public static DisplayCutout getDisplayCutout(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        if (null == decorView) {
            return null;
        }
        final WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
        if (null != rootWindowInsets) {
            return rootWindowInsets.getDisplayCutout();
        }
        return null;
    }

    /**
     * 获取Miui设备上指定属性的值
     *
     * @param property 属性字串，如"ro.miui.notch"
     * @return 为 1 表示为刘海屏，非小米设备返回 0
     */
    public static int getMiuiProperty(String property, Context context) {
        // SystemProperties.getInt is called by reflection, with 0 as the default, only on a device
        // whose manufacturer passes isXiaomi; other devices and any reflection error give 0.
        if (isXiaomi()) {
            try { // 采用反射
                ClassLoader cl = context.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                Method method = SystemProperties.getMethod("getInt", new Class[]{String.class, int.class});
                return (int) method.invoke(SystemProperties, new Object[]{new String(property), new Integer(0)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 是否是小米设备
     */
    public static boolean isXiaomi() {
        // An exact, case-sensitive comparison with Build.MANUFACTURER.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * 判断华为手机是否是 刘海屏
     */
    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            // Loads a vendor utility class by reflection and calls its static hasNotchInScreen;
            // when the class or method is missing, any Throwable yields false.
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            return ret;
        }

        return ret;
    }


    public static boolean hasFtNotch(Context context) {
        boolean ret = false;
        try {
            // Calls a static isFeatureSupport(int) on a vendor class with the constant shown; any
            // Throwable, including an absent class, yields false.
            ClassLoader cl = context.getClassLoader();
            Class<?> Ft = cl.loadClass("android.util.FtFeature");
            Method get = Ft.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(Ft,0x00000020);
        }
        catch (Throwable ignored) {
            return ret;
        }
        return ret;
    }

    /**
     * OPPO是否有刘海屏
     */
    public static boolean hasOppoNotch(Context context) {
        // Asks the package manager whether the named system feature is declared; devices without
        // it return false, with no reflection involved.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");

    }

    /**
     * 将一个字节数组转换为十六进制或十进制的字符串形式，用于Log输出
     *
     * @param len              有效值大小
     * @param printToLog       是否同时输出到 Log
     * @return 结果要用于输出Log，末尾不换行
     */
    public static String bytesToHexLog(byte[] buf, int len, boolean hex, boolean printToLog) {
        // Forwards with a null tag, so the output begins directly with the "[shown/total]" header.
        return bytesToLogString(null, buf, len, hex, printToLog);
    }



    /**
     * 将一个字节数组转换为十六进制或十进制的字符串形式，用于Log输出，最多输出 100 个字节
     *
     * @param buf              字节数组
     * @param len              有效值大小
     * @param printToLog       是否同时输出到 Log
     * @return 结果要用于输出Log，末尾不换行
     */
    public static String bytesToLogString(String tag, byte[] buf, int len, boolean hex, boolean printToLog) {
        // A null buffer or a len of 0 or less returns an empty string and logs nothing.
        if (buf == null || len <= 0) {
            return "";
        }
        // The total is len clamped to buf.length, and output stops at 100 bytes. Example: with a
        // 300-byte buffer and len 250, the header reads "[100/250] HEX->{", followed by 100 bytes,
        // a note that 150 bytes were left out, and "}".
        int log_len = 100;
        log_len = Math.min(log_len, len);
        int total_len = Math.min(len, buf.length);
        int log_print_len = Math.min(log_len, buf.length);
        StringBuilder hexStr = new StringBuilder();

        hexStr.append(String.format(Locale.ENGLISH, "%s[%d/%d] %s->{", tag == null ? "" : tag, log_print_len, total_len, hex ? "HEX" : "DEC"));
        for (int i = 0; i < log_print_len; i++) {
            // & 0xFF turns the signed byte into 0..255, so a byte of all ones prints as "ff" or
            // "255" rather than a negative number; each value is followed by a space.
            hexStr.append(String.format(Locale.ENGLISH, hex ? "%02x " : "%d ", buf[i] & 0xFF));
        }
        if (log_print_len < total_len) {
            hexStr.append(String.format(Locale.ENGLISH, "...(省略%d个字节) ", total_len - log_print_len));
        }
        hexStr.append("}");


        String logString = hexStr.toString();
        if (printToLog) {
            Log.i("lgShowByteArray", logString);
        }
        return logString;
    }



}
