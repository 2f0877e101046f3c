/*
 * A fragment screen lets the user pick an image from the gallery or take one with the camera, then
 * send it on to the print screen. onCreateView sizes a background view and three equal-width
 * buttons from the screen width and ActivityMain.viewPagerHeight. The album and camera buttons
 * start outside activities with request codes 100 and 101. onActivityResult turns each result into
 * a file path and hands it to a FrameLoadTask on a new thread. The print button only opens
 * ActivityPrintf once picPath has been set, and in this code that happens only through the static
 * setPicPath.
 */
package com.quarato.frgm;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarato.activity.ActivityMain;
import com.quarato.activity.ActivityPrintf;
import com.quarato.bibicam.R;
import com.quarato.lgGlView.lgXxhView;
import com.quarato.view.lxEmptyView;
import com.quarato.view.lxHTextBtn;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import unnamed.AndroidUtils;
import unnamed.EmptyViewClickCallback;
import unnamed.FileItem;
import unnamed.FileUtils;
import unnamed.FrameLoadTask;
import unnamed.GpUtil;
import unnamed.MediaStoreHelper;
import unnamed.PromptCallback;
import unnamed.PromptDialog;
import unnamed.TextBtnClickCallback;

/**
 * Receives clicks from the three lxHTextBtn buttons and empty-view clicks, and gets PromptDialog
 * callbacks, of which only onConfirm does anything.
 */
public class FrgmPrint extends FrgmBase implements PromptCallback, EmptyViewClickCallback, TextBtnClickCallback {
    private Activity hostActivity = null;
    private GpUtil   printer = GpUtil.getInstance();

    /** 界面控件 */
    private ImageView bgView       = null;
    private lxHTextBtn 	 albumBtn      = null;
    private lxHTextBtn 	 captureBtn    = null;
    private lxHTextBtn 	 printBtn      = null;
    /**
     * Path of the image to print; reset to null on each onCreateView, and the print button ignores
     * clicks while it is null.
     */
    private String 	 picPath       = null;  //picture path
    private FrameLayout  containerView = null;
    private lgXxhView previewView = null;
    /**
     * Never assigned in this code, so the preview view is created only if this initial value
     * changes.
     */
    private boolean		 previewEnabled = false;
    private boolean		 permissionGranted = false;

    /**
     * Set in layoutButtons to 80% of the bottom bar height.
     */
    private float 		 btnHeight	   = 0;
    private PromptDialog manager = PromptDialog.getInstance();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts the request as granted if any one permission was granted, not all of them.
        boolean granted = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted = true;
                break;
            }
        }
        Log.d("FrgmPrint", "onRequestPermissionsResult: " + granted + " " + requestCode);
        if (granted) {
            // Request code 10 is handled in both branches; other codes only reach the log line.
            if (requestCode == 10) {
                permissionGranted = true;
                printer.onResume();
            }
        } else {
            if (requestCode == 10) {
                AndroidUtils.showToast(hostActivity, getString(R.string.storage_permissions));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because later callbacks such as toasts, the content resolver and
        // FileProvider all need an Activity.
        hostActivity     = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("FrgmPrint", "onCreateView: ");
        View layoutView = inflater.inflate(R.layout.frgm_print, container, false);
        // Clears both paths so that a recreated view never prints or resumes an image chosen
        // before.
        picPath = null; capturePath = null;
        containerView = layoutView.findViewById(R.id.FrgmPrintView);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        float       pw = (float)dm.widthPixels;
        float       ph = (float)dm.heightPixels;
        // The gap comes from the full screen height, not from the page height used for everything
        // else.
        float       gap = ph * 0.025f;
        float		pageH = ActivityMain.viewPagerHeight;
        bgView = layoutView.findViewById(R.id.FrgmPrintBgView);
        // The background starts 13% down the page and stops 10% of that offset short of the
        // bottom. For example, with pageH 1500 y is 195 and the height is 1500 - 195 - 19.5 =
        // 1285.5.
        float y = pageH * 0.13f;
        AndroidUtils.setLayoutRect(0, y, pw, pageH - y - y * 0.10f, bgView);
        // The full page height is passed as ph, so the bar height below is 8% of the page.
        layoutButtons(layoutView, pw, pageH);
        if (previewEnabled) {
            previewView = new lgXxhView(hostActivity);
            containerView.addView(previewView);
            // When enabled, the preview takes about a quarter of the width and height, at the same
            // top offset as the background.
            AndroidUtils.setLayoutRect(0, y, (pw - gap) / 4, (pageH - gap) / 4, previewView);
        }
        return layoutView;
    }

    private void layoutButtons(View fragView, float pw, float ph) {
        if (fragView == null || pw < 0 || ph < 0) return;
        // The bar height is capped at 150 px. For example, a page of 1500 gives min(120, 150) =
        // 120, so btnHeight is 96 and each button sits (120 - 96) / 2 = 12 px from the top of the
        // bar.
        float h = Math.min(ph * 0.08f, 150);
        btnHeight = h * 0.80f;
        albumBtn   = fragView.findViewById(R.id.FrgmPrintBtmLBtn);
        captureBtn = fragView.findViewById(R.id.FrgmPrintBtmRBtn);
        printBtn   = fragView.findViewById(R.id.FrgmPrintBtmSBtn);
        int textColor = AndroidUtils.getColorCompat(hostActivity, R.color.mainBlack);
        int coverColor = AndroidUtils.getColorCompat(hostActivity, R.color.mainYellow);
        albumBtn.setStyle(R.mipmap.albumimg_nor,
                          R.mipmap.albumimg_sel,
                          getString(R.string.BotmView_Album), textColor, coverColor);
        captureBtn.setStyle(R.mipmap.picimg_nor,
                            R.mipmap.picimg_sel,
                            getString(R.string.BotmView_Capture), textColor, coverColor);
        printBtn.setStyle  (R.mipmap.printfimg_nor,
                            R.mipmap.printfimg_sel,
                            getString(R.string.ChoesMsg_Printing), textColor, coverColor);
        // 三个按钮等宽，间距为宽度的 2%
        float ml = pw * 0.020f;
        // There are four margins, one at each side and two between buttons. With pw 1080, ml is
        // 21.6 and bw is (1080 - 86.4) / 3 = 331.2, which puts the buttons at x = 21.6, 374.4 and
        // 727.2.
        float bw = (pw - ml * 4) / 3;
        AndroidUtils.setLayoutRect(ml + bw * 0 + ml * 0, (h - btnHeight) / 2, bw, btnHeight, albumBtn);
        AndroidUtils.setLayoutRect(ml + bw * 1 + ml * 1, (h - btnHeight) / 2, bw, btnHeight, captureBtn);
        AndroidUtils.setLayoutRect(ml + bw * 2 + ml * 2, (h - btnHeight) / 2, bw, btnHeight, printBtn);
        // Routes all three clicks to onButtonClick, which tells them apart by reference.
        albumBtn.listener = this;
        captureBtn.listener = this;
        printBtn.listener  = this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setConnected(boolean connected) {
        Log.d("FrgmPrint", "setCntState: " + connected + " " + AndroidUtils.isMainThread());
    }

    @Override
    public void onEmptyClick(lxEmptyView emptyView) {
        // Passes the click up to the owning listener, if one is set; otherwise it is dropped.
        if (listener != null) listener.onEmptyButtonClick(this);
    }

    @Override
    public void onButtonClick(lxHTextBtn textBtn) {
        if (textBtn == albumBtn) {
            Log.d("FrgmPrint", "lxHTextBtnOnClick: 相册");
            Intent openAlbumIntent = new Intent();
            openAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);
            openAlbumIntent.setType("image/*");
            // Request code 100 is matched in onActivityResult, which handles the picked image.
            startActivityForResult(Intent.createChooser(openAlbumIntent, "Select Picture"), 100);
        } else if (textBtn == captureBtn) {
            Log.d("FrgmPrint", "lxHTextBtnOnClick: 拍摄");
            openCamera();
        } else if (textBtn == printBtn) {
            // Does nothing until an image path has been set.
            if (picPath == null) return;
            ArrayList<String> pathList = new ArrayList<>(); pathList.add(picPath);
            Bundle bundle = new Bundle();
            // Only paths are passed, with a null name list and image type 1.
            bundle.putStringArrayList("eImageNameKey", null);
            bundle.putStringArrayList("eImagePathKey", pathList);
            bundle.putInt("eImageTypeKey", 1);
            AndroidUtils.startActivityClearTop(hostActivity, ActivityPrintf.class, bundle);
        }
        // Every button click, including an ignored print click, leaves edit mode, through the
        // listener when one exists.
        if (listener != null) {
            listener.onEditModeChange(this, false);
        } else {
            setEditMode(false);
        }
    }

    @Override
    public void updateTexts() {
        // Called before onCreateView has run, the buttons do not exist yet; the three are always
        // assigned together in layoutButtons, so checking one is enough.
        if (albumBtn == null) return;
        albumBtn.setLabel(getString(R.string.BotmView_Album));
        captureBtn.setLabel(getString(R.string.BotmView_Capture));
        printBtn.setLabel(getString(R.string.ChoesMsg_Printing));
        albumBtn.refreshLayout();
        captureBtn.refreshLayout();
        printBtn.refreshLayout();
    }

    /**
     * Only a confirm closes the shared PromptDialog; the other outcomes are ignored.
     */
    @Override public void onConfirm(int code)				{ manager.dismissDialog(); }
    @Override public void onCancel(int code)				{ }
    @Override public void onTimeout(int code)				{ }
    @Override public void onDismissed(int code)				{ }
    @Override public void onItemSelected(int code, Map.Entry<String, Integer> item) { }

    /**
     * Holds the camera output path between openCamera and its result, because a capture with
     * EXTRA_OUTPUT writes to that file and does not return a path.
     */
    private String capturePath = null;
    private void openCamera() {
        // Silently does nothing without a listener or without camera permission.
        if (listener == null) return;
        if (!listener.hasCameraPermission()) return;
        // A millisecond timestamp keeps each capture in its own file under the Captur folder.
        String fileName = "Pic" + System.currentTimeMillis() + ".jpg";
        String savePath = FileItem.getSaveFolder() + "/Captur";
        FileUtils.createDir(savePath);
        File imgFile = new File(savePath, fileName);
        capturePath = imgFile.getAbsolutePath();
        Uri imgUri;

        // The authority must match the package name plus ".fileprovider", or getUriForFile throws.
        imgUri = FileProvider.getUriForFile(hostActivity, hostActivity.getPackageName() + ".fileprovider", imgFile);
        Log.i("FrgmPrint", "openSysCamera: " + imgFile.getAbsolutePath() + "  " + imgFile.getName());

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(captureIntent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Cancelled or failed picks return here, so neither branch starts a task.
        if (resultCode != Activity.RESULT_OK) {
            Log.d("FrgmPrint", "canceled or other exception!");
            return;
        }
        String path = null;
        if (requestCode == 100) {
            Log.d("FrgmPrint", "相册回调");
            try {
                if (result != null) {
                    Uri imgUri = result.getData(); if (imgUri == null) return;
                    Log.w("FrgmPrint", "onActivityResult uri : " + imgUri.getPath());
                    // Below API 29 the code looks up a real file path; from 29 on it copies the
                    // image into app storage instead.
                    if (Build.VERSION.SDK_INT < 29) {
                        if (DocumentsContract.isDocumentUri(hostActivity, imgUri)) {
                            //如果是document类型的uri，则通过document id处理
                            String doc_id = DocumentsContract.getDocumentId(imgUri);
                            if ("com.android.providers.media.documents".equals(imgUri.getAuthority())) {
                                // A media document id has the form type:number, and the part after
                                // the colon becomes the _ID selection, for example "_id=42".
                                String id = doc_id.split(":")[1]; //解析出id
                                String selection = MediaStore.Images.Media._ID + "=" + id;
                                //根据id和条件查询真实路径
                                path = queryImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                            } else if ("com.android.providers.downloads.documents".equals(imgUri.getAuthority())) {
                                //如果document类型的uri是download类型，则通过下面方法处理
                                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(doc_id));
                                path = queryImagePath(contentUri, null);
                            }
                        } else if ("content".equalsIgnoreCase(imgUri.getScheme())) {
                            // Plain content URIs are queried directly for their DATA column.
                            path = queryImagePath(imgUri, null);
                        } else if ("file".equalsIgnoreCase(imgUri.getScheme())) {
                            path = imgUri.getPath();
                        }
                        Log.w("FrgmPrint", "onActivityResult path: " + path);
                    } else {
                        Log.d("FrgmPrint", "onActivityResult: Android 10 加载相册图片");
                        Bitmap bitmap = MediaStoreHelper.loadBitmap(hostActivity, imgUri);
                        if (bitmap != null) {
                            String savePath = FileItem.getSaveFolder() + "/Captur";
                            FileUtils.createDir(savePath);
                            // Every album pick from API 29 on writes to the same Album.jpg, so
                            // each pick replaces the last copy.
                            File saveFile = new File(savePath, "Album.jpg");
                            path = saveFile.getAbsolutePath();
                            FileUtils.saveBitmap(bitmap, path);
                        }
                    }
                    // 任务启动
                    startPrintTask(path);
                }
            } catch (Exception e) {
                AndroidUtils.showToast(hostActivity, "Error");
            }
        } else if (requestCode == 101) {
            Log.d("FrgmPrint", "拍摄回调");
            // Runs before the gallery refresh; an empty capturePath shows the open-fail toast and
            // skips the refresh.
            startPrintTask(capturePath);
            if (!TextUtils.isEmpty(capturePath)) {
                // Makes the new photo visible in the gallery: through MediaStoreHelper on API 29
                // and later, and through the media scanner broadcast before that.
                if (Build.VERSION.SDK_INT >= 29) {
                    Log.i("FrgmPrint", "刷相册 path:[>=29 " + MediaStoreHelper.findOrInsertMedia(hostActivity, new File(capturePath), true) + "] " + capturePath);
                } else {
                    try {
                        hostActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + capturePath)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("FrgmPrint", "刷相册 path:[<29] " + capturePath);
                }
            }
            // Cleared so a later result with code 101 cannot reuse this path.
            capturePath = null;
        }
    }

    /**
     * Returns the DATA column of the first matching row, or null if the query returns no cursor or
     * no rows.
     */
    private String queryImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = hostActivity.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    private void startPrintTask(String imagePath) {
        // Both null and empty paths are rejected here with a toast, so callers need not check for
        // them.
        if (TextUtils.isEmpty(imagePath)) {
            AndroidUtils.showToast(hostActivity, getString(R.string.ShowMsg_OpenFail));
            return;
        }
        // Loads the image off the main thread, passing this fragment so the task can reach it.
        new Thread(new FrameLoadTask(this, imagePath)).start();
    }

    /**
     * These static accessors expose private fields to any code holding a FrgmPrint.
     */
    public static ImageView getBgView(FrgmPrint frag) {
        return frag.bgView;
    }

    /**
     * Returns its argument, so the call can be used inline.
     */
    public static String setPicPath(FrgmPrint frag, String s) {
        frag.picPath = s;
        return s;
    }

    public static boolean isPreviewEnabled(FrgmPrint frag) {
        return frag.previewEnabled;
    }

    public static lgXxhView getPreviewView(FrgmPrint frag) {
        return frag.previewView;
    }

    public static Activity getHostActivity(FrgmPrint frag) {
        return frag.hostActivity;
    }
}
