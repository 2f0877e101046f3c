/*
 * Static Android helpers for state-dependent backgrounds and text colours, sharing videos and
 * images, loading a web page and opening screens. The share methods turn each file path into a
 * content Uri. On API 24+ this goes through MediaStore lookups in getVideoContentUri and
 * getImageContentUri; below that it uses FileProvider. They keep the non-null Uris and open a
 * system chooser, using ACTION_SEND for one Uri and ACTION_SEND_MULTIPLE for several, with read
 * and write grants on the Uris. Each returns 0 after starting the chooser, -1 for null arguments
 * and -2 when no Uri was obtained.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShareUtils {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    private static Toast toast = null;

    /**
     * Replaces the view's background with a GradientDrawable: fill bkColor, corner radius
     * cornerSize and a stroke sideSize wide in sideColor, all sizes in pixels. A null view is
     * ignored.
     */
    public static void drawRoundedBackground(int bkColor,//设置背景颜色
                                             int sideSize,//边框大小
                                             int sideColor,//边框颜色
                                             float cornerSize,//四角圆滑度
                                             View view)//目标view
    {
        if(view==null)
            return;

        GradientDrawable drawable = new GradientDrawable();//创建drawable
        drawable.setColor(bkColor);//填充色
        drawable.setCornerRadius(cornerSize);//四角的曲度
        drawable.setStroke(sideSize, sideColor);//边框
        view.setBackground(drawable);
    }

    /**
     * Builds a StateListDrawable from two drawable resource ids: bkPressed while pressed and
     * enabled, bkNormal in every other state.
     */
    public static void setStateBackground(Context context,
                                          View view,
                                          int bkNormal,
                                          int bkPressed)
    {
        // A zero id aborts without touching the background; a negative id skips loading, leaving
        // that state's drawable null.
        if(context==null || view==null || bkNormal==0 || bkPressed==0) {
            return;
        }

        //定义按钮的背景图片
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = null;
        Drawable pressed = null;

        if(bkNormal>=0)
            normal = context.getResources().getDrawable(bkNormal);
        if(bkPressed>=0)
            pressed = context.getResources().getDrawable(bkPressed);

        //按下、可用和默认状态
        bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        bg.addState(new int[] { android.R.attr.state_enabled}, normal);
        bg.addState(new int[] { }, normal);

        //设置对应的背景图片
        view.setBackground(bg);
    }

    /**
     * Gives the text view a ColorStateList with the same state order as setStateBackground:
     * colorPressed while pressed and enabled, colorNormal otherwise.
     */
    public static void setStateTextColor(Context context,
                                         TextView view,
                                         int colorNormal,
                                         int colorPressed)
    {
        if(context==null || view==null)
            return;

        // Each colour pairs by index with the state set at the same index in aStates: pressed,
        // enabled, then the fallback.
        int[] colors      = new int[]{ colorPressed,colorNormal,colorNormal    };
        int[][] aStates   = new int[][]{ new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled },
                new int[]{ android.R.attr.state_enabled },
                new int[]{}
        };
        view.setTextColor(new ColorStateList(aStates, colors));
    }

    /**
     * Shares one video through a chooser started with startActivity, so no result comes back to
     * the caller.
     */
    public static int shareVideo(Context context,//上下文
                                 String path,//视频路径
                                 String chooser_title)//弹出窗标题
    {
        if(context==null || path==null)
            return -1;

        Uri uri = null;
        int nMode = 0;
        // On API 24+ the internal video collection is tried first and the external one is the
        // fallback. nMode records the path taken for the log: 0 internal, 1 external, 2
        // FileProvider.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = ShareUtils.getVideoContentUri(context,path,
                                                   MediaStore.Video.Media.INTERNAL_CONTENT_URI);
            nMode = 0;
            if(uri==null) {
                uri = ShareUtils.getVideoContentUri(context, path,
                                                       MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                nMode = 1;
            }
        }
        else {
            // The FileProvider authority is the package name plus ".fileprovider", e.g. package
            // a.b gives a.b.fileprovider. It has to match the authority of the provider the app
            // declares, or getUriForFile throws.
            uri = FileProvider.getUriForFile(context,
                                             context.getPackageName() + ".fileprovider",
                                             new File(path));
            nMode = 2;
        }

        if(uri == null)
            return -2;

        Log.d("lxUtil","ShareVideos: ["+nMode+"]:"+uri);
        Intent intent = new Intent(Intent.ACTION_SEND);//设置分享行为
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The grant flags let the app chosen in the chooser open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("video/*");//设置分享内容的类型
        intent.putExtra(Intent.EXTRA_STREAM, uri);//添加分享内容
        context.startActivity(Intent.createChooser(intent, chooser_title));
        return 0;
    }

    /**
     * Converts every path in order and drops any that yields no Uri. For example, three paths with
     * one missing file produce two Uris and an ACTION_SEND_MULTIPLE chooser. Only the single-Uri
     * case uses startActivityForResult with req_code.
     */
    public static int shareVideos(Activity activity,//上下文
                                  List<String> paths,//视频路径列表
                                  String title,//弹出窗标题
                                  int req_code)//请求码
    {
        if(activity==null || paths==null)
            return -1;

        Intent intent = new Intent();
        Uri uri = null;
        ArrayList<Uri> uris = new ArrayList<>();
        int nMode = 0;
        for(String path : paths) {
            // The SDK check runs per path: internal video collection first, then external, or
            // FileProvider below API 24.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = ShareUtils.getVideoContentUri(activity,path,
                                                       MediaStore.Video.Media.INTERNAL_CONTENT_URI);
                if(uri==null) {
                    uri = ShareUtils.getVideoContentUri(activity, path,
                                                           MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    nMode = 1;
                }
            }
            else {
                uri = FileProvider.getUriForFile(activity,
                                                 activity.getPackageName() + ".fileprovider",
                                                 new File(path));
                nMode = 2;
            }

            if(uri==null)
                continue;

            uris.add(uri);
            Log.d("lxUtil","ShareVideos: ["+nMode+"]:"+uri);
        }

        // An empty paths list also ends here with -2, since no Uri was collected.
        if(uris.size()==0)
            return -2;

        // One Uri goes as a single EXTRA_STREAM with ACTION_SEND. Several go as a parcelable
        // ArrayList with ACTION_SEND_MULTIPLE, the form receivers read for multiple streams.
        if(uris.size()==1) {
            intent.setAction(Intent.ACTION_SEND);//设置分享行为
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setType("video/*");//设置分享内容的类型
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            activity.startActivityForResult(Intent.createChooser(intent, title),req_code);
        }
        else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);//设置分享行为
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setType("video/*");//设置分享内容的类型
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            activity.startActivity(Intent.createChooser(intent, title));
        }

        return 0;
    }

    public static int shareImages(Activity activity,//上下文
                                  List<String> paths,//图像路径列表
                                  String title,//弹出窗标题
                                  int req_code)//请求码
    {
        if(activity==null || paths==null)
            return -1;

        Intent intent = new Intent();
        Uri uri = null;
        ArrayList<Uri> uris = new ArrayList<>();
        int nMode = 0;
        for(String path : paths) {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = ShareUtils.getImageContentUri(activity,path,
                                                       MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                nMode = 0;
                if(uri==null) {
                    uri = ShareUtils.getImageContentUri(activity, path,
                                                           MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                    nMode = 1;
                }
            }
            else {
                uri = FileProvider.getUriForFile(activity,
                                                 activity.getPackageName() + ".fileprovider",
                                                 new File(path));
                nMode = 2;
            }

            if(uri==null)
                continue;

            uris.add(uri);
            Log.d("lxUtil","ShareImages: ["+nMode+"]:"+uri);
        }

        if(uris.size()==0)
            return -2;

        if(uris.size()==1) {
            intent.setAction(Intent.ACTION_SEND);//设置分享行为
            intent.setType("image/*");//设置分享内容的类型
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            activity.startActivityForResult(Intent.createChooser(intent, title),req_code);
        }
        else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);//设置分享行为
            intent.setType("image/*");//设置分享内容的类型
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
            activity.startActivityForResult(Intent.createChooser(intent, title),req_code);
        }

        return 0;
    }

    /**
     * 将一般的路径转换为媒体提供者的路径
     * @param path         路径
     * @param media_path   媒体路径
     */
    public static Uri getVideoContentUri(Context context,
                                         String path,
                                         Uri media_path) {
        // Returns null before any query when context, path or collection is null, when the path is
        // empty, or when the file does not exist.
        if(context==null || path==null || path.equals("") || media_path==null)
            return null;

        File file = new File(path);
        if(!file.exists()) {
            return null;
        }

        Uri uri = null;
        // From API 29 the lookup goes to MediaStoreHelper.findOrInsertMedia with false, and
        // media_path is not used.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = MediaStoreHelper.findOrInsertMedia(context,file,false);
        }
        else {
            String file_path = file.getAbsolutePath();
            // Earlier versions look for the row whose DATA column equals the absolute path and
            // build collection/_id. For example, id 42 gives media_path with /42 appended.
            Cursor cursor = context.getContentResolver().query(
							media_path,
                            new String[]{ MediaStore.Video.Media._ID},
                            MediaStore.Video.Media.DATA + "=?",
                            new String[] {file_path}, null);
            if (cursor != null) {
                if (cursor.moveToFirst())
                    uri = Uri.withAppendedPath(media_path,
                                                    ""+cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                cursor.close();
            }
            else {
                // A row holding only DATA is inserted just when the query returns no cursor. A
                // cursor with no matching row leaves the result null.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, file_path);
                uri = context.getContentResolver().insert(media_path, values);
            }
        }

        return uri;
    }

    /**
     * 将一般的路径转换为媒体提供者的路径
     * @param path         路径
     * @param media_path   媒体路径
     */
    private static Uri getImageContentUri(Context context,
                                          String path,
                                          Uri media_path)
    {
        // Null or empty input is logged and returns null. A missing file is logged with its path
        // and returns null as well.
        if(context==null || path==null || path.equals("")) {
            Log.e("lxUtil","getImageContentUri: 路径空");
            return null;
        }

        File file = new File(path);
        if(!file.exists()) {
            LogUtils.error("lxUtil","getImageContentUri: 路径不存在:%s",path);
            return null;
        }

        // nMode records the last step reached and is logged only when the Uri ends up null: 1 for
        // the API 29+ helper, 2 after a query cursor, 3 after an insert attempt.
        int nMode = 0;
        Uri uri = null;
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            nMode = 1;
            uri = MediaStoreHelper.findOrInsertMedia(context,file,true);
        }
        else {
            String file_path = file.getAbsolutePath();
            Cursor cursor = context.getContentResolver().query(
                                                media_path,
                                                new String[]{ MediaStore.Images.Media._ID},
                                                MediaStore.Images.Media.DATA + "=?",
                                                new String[] {file_path}, null);
            if (cursor != null) {
                nMode = 2;
                if (cursor.moveToFirst())
                    uri = Uri.withAppendedPath(media_path,
                                                    ""+cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                cursor.close();
            }

            // Here an insert is attempted whenever the query produced no Uri, whether or not a
            // cursor came back. The insert itself may still return null.
            if (uri == null) {
                nMode = 3;
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file_path);
                uri = context.getContentResolver().insert(media_path, values);
            }
        }
        if(uri==null) {
            LogUtils.error("lxUtil","getImageContentUri 加载异常[%d]:%s",nMode,path);
        }
        return uri;
    }

    /**
     * Starts cls with CLEAR_TOP plus SINGLE_TOP. If cls is already in the task, the activities
     * above it are finished and the existing instance receives the intent in onNewIntent rather
     * than being recreated.
     */
    public static void openActivity(Context context,Class<?> cls, Bundle params)
    {
        if(cls==null || context==null)
            return;

        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(params!=null)
            intent.putExtras(params);

        context.startActivity(intent);
    }

    /**
     * 加载指定页面
     * @param view        视图管理扩展
     * @param url         网页地址
     * @param client      响应WebView控件事件
     */
    public static void loadWebPage(WebView view,String url,WebViewClient client)
    {
        // A null view is ignored; url and client are passed on without checks.
        if(view==null)
            return;

        // clear cache
        view.clearCache(true);
        // With the cache (true also deletes disk files), history, form data and stored SSL
        // decisions cleared, each call starts without earlier page state.
        view.clearHistory();
        view.clearFormData();
        view.clearSslPreferences();

        view.loadUrl(url);
        view.setWebViewClient(client);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);//html5解析本地流
        view.getSettings().setLoadsImagesAutomatically(true);//自动加载图片
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are stale and goes to the
        // network only on a miss. Since the cache was just cleared, resources not yet cached are
        // fetched from the network.
        view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//加载策略
        view.getSettings().setAllowFileAccess(true);//允许访问文件数据
        view.getSettings().setLoadsImagesAutomatically(true);//支持自动加载图片

        view.getSettings().setDefaultTextEncodingName("utf-8");// UTF-8设置
        Log.i("lxUtil","网页加载: "+url);
    }

    /**
     * 打开app设置界面
     */
    public static void openAppSettings(@NonNull Activity activity) {
        // Opens the system details page for this app, addressed by a Uri such as package:a.b and
        // kept out of the recents list.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        activity.startActivity(intent);
    }
}
