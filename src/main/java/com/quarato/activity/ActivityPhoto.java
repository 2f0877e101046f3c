/*
 * Shows a list of file paths from the launching intent in a swipeable pager and keeps per-page
 * controls in step with each file's transfer state, which is held by the shared GpUtil manager.
 * onCreate reads the extras and then builds the views in a set order: initTopView, initBottomView,
 * then layoutViews. It then selects the starting page and calls updateViewState, the central
 * refresh that looks up the current page's FileItem and sets the progress line, source-image
 * button, copy and print buttons and percentage texts. Manager updates reach onItemChanged only
 * between onResume and onPause and are moved to the UI thread. Deleting a page goes through a
 * prompt with request code 101 that onConfirm handles.
 */
package com.quarato.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarato.bibicam.R;
import com.quarato.lgphotoview.lgPhotoAdapter;
import com.quarato.view.lxHTextBtn;
import com.quarato.view.lxTopView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import unnamed.AndroidUtils;
import unnamed.CamDevice;
import unnamed.FileItem;
import unnamed.GpUtil;
import unnamed.ItemListener;
import unnamed.MediaStoreHelper;
import unnamed.PromptCallback;
import unnamed.PromptDialog;
import unnamed.ShareUtils;
import unnamed.Side;
import unnamed.SideListener;
import unnamed.TextBtnClickCallback;

/**
 * Full-screen pager over a list of file paths, local or remote. It shows download
 * progress for the current page and offers copy-to-album, print, delete and view actions.
 */
public class ActivityPhoto  extends ActivityBasic implements ItemListener, SideListener, TextBtnClickCallback,                      PromptCallback {
    /**
     * Shared singleton that maps a path to its FileItem through findItem. It also delivers item
     * updates once this activity is registered in onResume.
     */
    public GpUtil                  fileInfoManager       = GpUtil.getInstance();
    /**
     * Taken from the "eHasBtmBtnKey" extra. It must be set before initBottomView, because
     * layoutViews sizes the bottom bar from that view's visibility.
     */
    public boolean                 showBottomBar         = false;

    /**
     * Path of the page to open first. It is used only in onCreate to pick the starting index.
     */
    public String                  currentSelectedItem   = null;
    public String[]                pathList              = null;
    /**
     * onCreate overwrites this default. A missing intent gives false, and an intent without the
     * extra gives true. It controls the progress views, the top-right action and the print type.
     */
    public boolean                 isLocalFile           = true;

    public lxTopView               topView               = null;             // 頂部

    public ViewPager               viewPager             = null;             // 展示內容
    public lgPhotoAdapter photoAdapter = null;

    public FrameLayout             loadView              = null;             // 加载条
    public View                    loadLine              = null;             // 与原图按钮的间隔线
    public View                    loadPressView         = null;             // 加载进度条
    public TextView                loadText              = null;             // 加载文件百分比

    public FrameLayout             bottomView            = null;             // 底部按钮
    public View                    bottomTopLine         = null;             // 上间隔线
    public lxHTextBtn              bottomLeftBtn         = null;             // 底部左边按钮
    public lxHTextBtn              bottomRightBtn        = null;             // 底部右边按钮

    public FrameLayout             srcImgView            = null;             // 展示原图按键
    public ProgressBar             progressBar           = null;             // 展示原图进度条
    public TextView                srcPercentText        = null;             // 下载百分比文本
    public TextView                copyToAlbumBtn        = null;             //复制文件到相册
    public TextView                printBtn              = null;             //打印按钮

    /**
     * Set by layoutViews to the top bar height plus the status bar height.
     */
    public float topViewHeight = 0.0f;

    /**
     * On each page change the title becomes "position+1/count", so position 0 of 5 shows "1/5",
     * and the controls refresh for the newly shown page.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (photoAdapter == null) return;
            String str = String.format(Locale.ENGLISH, "%d/%d", (position + 1), photoAdapter.getCount());
            topView.setTitle(str);
            updateViewState(null);
            Log.d("ActPhoto", "onPageSelected: " + photoAdapter.getItems().get(position));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Holds the fileState of the last remote item that updateTopViewState handled.
     */
    public int    lastStatus = -1;
    /**
     * Singleton prompt. showPrompt gets this activity as the callback, so onConfirm and onCancel
     * receive its results.
     */
    public PromptDialog dialogHelper = PromptDialog.getInstance();

    @Override
    public void onItemChanged(CamDevice source, FileItem fileInfo){
        // Null items are ignored. runOnUiThread runs the refresh at once when already on the UI
        // thread and otherwise posts it there.
        if(fileInfo == null) return;
        runOnUiThread(() -> {
            onLoadProgress(fileInfo);
        });
    }

    // 下载进度
    public final void onLoadProgress(FileItem fileInfo){
        // updateViewState ignores its argument and always redraws the current page. Progress for
        // another file only re-renders the visible page. At 100 or more the adapter is notified so
        // the pager rebinds its pages.
        updateViewState(fileInfo);
        if(fileInfo.progress >= 100.0){
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run before layoutViews and updateViewState, because both dereference the views found
     * here. The right button starts hidden.
     */
    public final void initTopView() {
        topView = findViewById(R.id.ActPhotoTopView);
        topView.setTitle("0/0");
        topView.getLeftButton().setBackgroundResource(R.mipmap.top_icon_return);
        topView.getRightButton().setBackgroundResource(R.mipmap.setup_shear_nor);
        topView.getLeftButton().setVisibility(View.VISIBLE);
        topView.getRightButton().setVisibility(View.GONE);

        loadView        = findViewById(R.id.ActPhotoLoadView);
        loadLine        = findViewById(R.id.ActPhotoLoadLine);
        loadPressView   = findViewById(R.id.ActPhotoLoadPres);
        loadText        = findViewById(R.id.ActPhotoLoadText);

        srcImgView      = findViewById(R.id.ActPhotoSrcImgView);
        progressBar     = findViewById(R.id.ActPhotoProgressBar);
        srcPercentText  = findViewById(R.id.ActPhotoSrcPercentText);

        // Tapping the percentage text does the same as the source-image action for the current
        // page.
        srcPercentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLoadClick();
            }
        });

        // The progress line and percentage start visible only when the list is remote.
        loadPressView.setVisibility(isLocalFile ? View.GONE : View.VISIBLE);
        loadText.setVisibility(isLocalFile ? View.GONE : View.VISIBLE);

        viewPager = findViewById(R.id.ActPhotoViewPager);
        // The adapter starts empty. onCreate fills it with setItems.
        photoAdapter = new lgPhotoAdapter(this);
        viewPager.setAdapter(photoAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        loadText.setText("0%");
        copyToAlbumBtn = findViewById(R.id.ActPhotoViewCopy2AlbumBtn);
        copyToAlbumBtn.setClickable(true);
        copyToAlbumBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Acts on the current page only. Images (jpeg, jpg, png) and videos (mov, mp4,
                // avi, 3gp) are handled. Any other extension leaves ok false, so the error toast
                // is shown.
                int pos = viewPager.getCurrentItem();
                String path = photoAdapter.getItemPath(pos);
                boolean ok = false;
                if(AndroidUtils.isLastSegmentIn(path, "jpeg", "jpg", "png")) {

                    if (Build.VERSION.SDK_INT >= 29) { // 兼容 Android 10
                        ok = MediaStoreHelper.saveImage(ActivityPhoto.this, new File(path));
                        Log.d("ActPhoto", "图片拷贝到相册:[>=29 " +  ok + "] " + path);
                    } else {
                        try {
                            // ok is set before the broadcast, so only an exception from
                            // sendBroadcast turns it back to false.
                            ok =true;
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                        } catch (Exception e) {
                            ok = false;
                            e.printStackTrace();
                        }
                        Log.d("ActPhoto", "图片拷贝到相册:[<29]" + path);
                    }


                } else if(AndroidUtils.isLastSegmentIn(path, "mov", "mp4", "avi", "3gp")) {
                    if (Build.VERSION.SDK_INT >= 29) { // 兼容 Android 10
                        ok = MediaStoreHelper.saveVideo(ActivityPhoto.this, new File(path));
                        Log.d("ActPhoto", "录像拷贝到相册 path:[>=29 " +  ok + "] " + path);
                    } else {
                        try {
                            ok = true;
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                        } catch (Exception e) {
                            ok = false;
                            e.printStackTrace();
                        }
                        Log.d("ActPhoto", "录像拷贝到相册 path:[<29] " +  path);
                    }
                }
                AndroidUtils.showToast(ActivityPhoto.this, getString(ok ? R.string.lgShow_Ok : R.string.lgShow_Err));
            }
        });
        //打印按钮
        printBtn = findViewById(R.id.ActPhotoViewPrintBtn);
        // Initial visibility depends only on an attached printer and ActivityMain.printEnabled.
        // updateViewState later adds the file-type check.
        printBtn.setVisibility(!fileInfoManager.isPrinterAttached() || !ActivityMain.printEnabled ? View.GONE : View.VISIBLE);
        printBtn.setClickable(true);
        printBtn.setOnClickListener(v -> onPrintClick(v));
    }
    /**
     * Builds the two lists read by ActivityPrintf. A name is added only for a known remote item.
     * The path is the item's filePath, or the raw page path when the item is unknown. The type is
     * 1 for local or unknown files and 0 for known remote ones.
     */
    public final void onPrintClick(View v){
        Log.d("ActPhoto", "onClick: 打印");
        int pos = viewPager.getCurrentItem();
        String path = photoAdapter.getItemPath(pos);
        FileItem fInfo = fileInfoManager.findItem(path);

        ArrayList<String> printFileNameList = new ArrayList<>();
        ArrayList<String> printFilePathList = new ArrayList<>();

        if(fInfo != null && !isLocalFile) {
            printFileNameList.add(fInfo.name);
        }
        printFilePathList.add(fInfo == null ? path : fInfo.filePath);
        Log.d("ActPhoto", "onClick 打印[" + isLocalFile  + "]: " + path + "   Name:"  + (fInfo == null ? "null" : fInfo.name) );
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("eImageNameKey", printFileNameList);
        bundle.putStringArrayList("eImagePathKey", printFilePathList);
        bundle.putInt("eImageTypeKey", (fInfo == null || isLocalFile)? 1 : 0);
        AndroidUtils.startActivityClearTop(this, ActivityPrintf.class, bundle);
    }


    // 手动下载源图，或点击查看源图
    public final void handleLoadClick(){
       int pos = viewPager.getCurrentItem();
       String path = photoAdapter.getItemPath(pos);
       FileItem f = fileInfoManager.findItem(path);
        // Paths the manager does not know do nothing.
        if(f == null) return;
        // States 0 and 1 queue a download. State 2 opens the file.
        // Any other state goes to loadSourceImage, which turns -1 into 0.
        switch (f.fileState){
            case 0:
            case 1:
                startDownload(f);
                break;
            case 2:
                showSrcFile(path);
                break;
            default:
                loadSourceImage(f);
                break;
        }
    }

    /**
     * When isDeviceReady returns true, only the NotShare toast is shown. Otherwise images (this
     * list also accepts gif) go to shareImages and videos to shareVideo. Other extensions do
     * nothing.
     */
    public final void showSrcFile(String path) {
        if (fileInfoManager.isDeviceReady()) {
            AndroidUtils.showToast(this, getString(R.string.ShowMsg_NotShare));
            return;
        }
        if (AndroidUtils.isLastSegmentIn(path, "jpeg", "jpg", "png", "gif")) {
            ArrayList<String> imageList = new ArrayList<>();
            imageList.add(path);
            ShareUtils.shareImages(this, imageList, getString(R.string.AlbumChooserTitle_ShareImg), 200);
        } else if (AndroidUtils.isLastSegmentIn(path, "mov", "mp4", "avi", "3gp")) {
            ShareUtils.shareVideo(this, path, getString(R.string.AlbumChooserTitle_ShareRec));
        }
    }

    // 下载源文件
    public final void startDownload(FileItem f){
        // State 1 is reset to 0 and state 0 is left as it is. Other states and a null item are
        // untouched, and the view still refreshes.
        if(f != null){
            if(f.fileState == 0 || f.fileState == 1){
                f.fileState = 0;
            }
        }
        updateViewState(null);
    }

    /**
     * Expects a non-null item and returns at once in local mode. The right button is clickable and
     * fully opaque only in state 2, with 0.3 alpha otherwise. For states outside 0..2 the percent
     * text shows the lock label with the size. For example, sizeKb 2048 becomes 2,097,152 bytes,
     * multiplied as a long so large sizes do not overflow an int.
     */
    public final void updateTopViewState(FileItem f){
        if(isLocalFile) return;
        lastStatus = f.fileState;
        topView.getRightButton().setClickable(f.fileState == 2);
        topView.getRightButton().setAlpha(f.fileState == 2 ? 1 : 0.3f);
        if((f.fileState != 0) && (f.fileState != 1) &&  (f.fileState != 2)){
            srcPercentText.setText(getString(R.string.ActPhoto_lockSrcImg) + " (" + AndroidUtils.formatFileSize(f.sizeKb * 1024L) + ")");
        }
    }

    // 参数不使用，始终按当前页的文件刷新
    public final void updateViewState(FileItem f){
        // The item is always re-fetched from the current page's path, whatever was passed in.
        int pos = viewPager.getCurrentItem();
        String path = photoAdapter.getItemPath(pos);
        f = fileInfoManager.findItem(path);
        boolean isDownLoadProgress;                             // 下载进度条
        boolean isDownLoadSeeBtn;                               // 源图按钮
        float   progress = 0;

        // 下载进度
        boolean isProgressMode = (f != null && !f.isLocal && f.fileState != -1 && !isLocalFile);
        // A true value hides the progress line. Progress mode needs a known remote item, not in
        // state -1, while the activity is in remote mode. For example, a remote item in state 1
        // gives isProgressMode true, so the line and text are shown.
        isDownLoadProgress = !isProgressMode;
        // The source button is hidden for unknown or local items, for state 2 and in local mode.
        // So it appears only for a known remote item in a state other than 2, including -1.
        isDownLoadSeeBtn = (f == null || f.isLocal) || (f.fileState == 2) || isLocalFile;

        // The load line and its text show while the file is queued, loading or loaded from the
        // device. The block below sets their size and content.
        loadPressView.setVisibility(isDownLoadProgress ? View.GONE : View.VISIBLE);
        loadText.setVisibility(isDownLoadProgress ? View.GONE : View.VISIBLE);
        srcImgView.setVisibility(isDownLoadSeeBtn ? View.GONE : View.VISIBLE);

        // 源图按钮隐藏时才显示拷贝按钮
        boolean showCopyBtn = isDownLoadSeeBtn;


        // These lists are narrower than the copy handler's. gif, avi and 3gp files never get the
        // copy button. Because showCopyBtn equals isDownLoadSeeBtn, the copy and source buttons,
        // which share one rectangle, are never visible together.
        boolean isImg = AndroidUtils.isLastSegmentIn(path, "jpg", "png", "jpeg");
        boolean isMovie =AndroidUtils.isLastSegmentIn(path, "mov", "mp4");

        copyToAlbumBtn.setVisibility((showCopyBtn && (isImg || isMovie) ) ? View.VISIBLE : View.GONE);

        // && binds tighter than ||. The item test is therefore (f != null && f.isImage()) or an
        // image extension, gated by an attached printer and printEnabled.
        printBtn.setVisibility(
                fileInfoManager.isPrinterAttached() && ActivityMain.printEnabled && (f != null && f.isImage() ||
                        AndroidUtils.isLastSegmentIn(path, "jpg", "png", "jpeg"))
                ? View.VISIBLE : View.GONE);

        // 进度文字颜色
        int   progressTextColor = Color.WHITE;
        // Progress stays 0 for an unknown item, and state 2 forces 100.
        if(f != null){
            // 下载进度条
            if(f.fileState != 2){
                progress = f.progress;
                // Progress is clamped to 0..100, so -5 becomes 0 and 130 becomes 100.
                progress = (progress < 0) ? 0 : ((progress > 100) ? 100 : progress);
            }else{
                progress = 100;
            }
        }


        if(!isDownLoadProgress){
            // The line width is proportional to progress. On a 1080 px screen at 42.6 it is about
            // 460 px wide and 3 px tall. %.0f rounds, so the text reads "43%".
            AndroidUtils.setLayoutRect(0, 0, screenWidth * progress / 100, 3, loadPressView);
            loadText.setText(String.format(Locale.ENGLISH,"%.0f%%", progress));
            srcPercentText.setText(String.format(Locale.ENGLISH,"%.0f%%", progress));
            loadText.setTextColor(progressTextColor);
            srcPercentText.setTextColor(progressTextColor);
        }

        // 下载自动进度条
        if(!isDownLoadSeeBtn){
            // Copied to an effectively final local for the lambda. The bar then receives the
            // truncated integer, so 42.6 becomes 42.
            float finalProgress = progress;
            runOnUiThread(() ->{
                setProgress(finalProgress);
            });
        }

        // Top-bar state is updated only for remote items.
        if((f != null) && !f.isLocal){
            updateTopViewState(f);
        }
    }

    /**
     * The cast drops the fraction rather than rounding.
     */
    public final void setProgress(float lastProgress) {
        progressBar.setProgress((int) lastProgress);
    }

    // 底部按钮栏
    public final void initBottomView() {
        // Visibility is fixed here, before layoutViews reads it to size the bar. Both buttons
        // report taps to onButtonClick through their listener field.
        bottomView = findViewById(R.id.ActPhotoBtmView);
        bottomTopLine = findViewById(R.id.ActPhotoBtmTLine);
        bottomLeftBtn = findViewById(R.id.ActPhotoBtmLBtn);
        bottomRightBtn = findViewById(R.id.ActPhotoBtmRBtn);
        bottomView.setVisibility(showBottomBar ? View.VISIBLE : View.GONE);
        int textColor = AndroidUtils.getColorCompat(this, R.color.TextColor3);
        int colorSel = AndroidUtils.getColorCompat(this, R.color.TextColorSel);

        bottomLeftBtn.setStyle(R.mipmap.my_btn_delete, R.mipmap.my_btn_delete_pressed, getString(R.string.BotmView_DeleteBtn), textColor, colorSel);
        bottomRightBtn.setStyle(R.mipmap.my_btn_share, R.mipmap.my_btn_share_pressed, getString(R.string.BotmView_ShareBtn), textColor, colorSel);
        bottomLeftBtn.listener = this;
        bottomRightBtn.listener = this;
    }

    /**
     * Worked example with w=1080, h=1920 and a 72 px status bar: topHeight = min(153.6,150) = 150,
     * bottomHeight = min(≈141.05,150), bottomButHei ≈ 9.40, menuButHeight = (150+72)/3 = 74, and
     * topHeight becomes 222.
     */
    public final void layoutViews(){
        float w = screenWidth;
        float h = screenHeight;

        float statusBarHeight = AndroidUtils.getStatusBarHeight(this);
        float    topHeight = Math.min(h * 0.08f, 150);
        float    bottomHeight = Math.min(h * 49 / 667, 150);
        float    bottomButHei = bottomHeight / 15;
        float    menuButHeight = (topHeight + statusBarHeight) / 3;
        float    loadImgSize = Math.min(h * 0.4f, w* 0.7f);

        topHeight = topHeight + statusBarHeight;
        topViewHeight = topHeight;
        // With the bar visible, the example gives ≈141.05 + 18.8 ≈ 159.85. A hidden bar gets zero
        // height.
        bottomHeight = bottomView.getVisibility() == View.VISIBLE ? (bottomHeight + bottomButHei * 2) : 0;
        AndroidUtils.setLayoutRect(0, 0, w, topHeight, topView);

        // 加载条
        AndroidUtils.setLayoutRect(0, topHeight, w, 3, loadView);
        AndroidUtils.setLayoutRect(0, 1, w, 1, loadLine);
        // The progress line starts with zero width, and updateViewState widens it.
        AndroidUtils.setLayoutRect(0, 0, 0, 3, loadPressView);
        AndroidUtils.setLayoutRect(0, topHeight, w, (menuButHeight), loadText);


        //原图
        AndroidUtils.setLayoutRect((w - (w * 0.4f)) / 2f , h - (menuButHeight * 2), (w * 0.4f), (menuButHeight), copyToAlbumBtn);
        AndroidUtils.setLayoutRect((w - (w * 0.4f)) / 2f , h - (menuButHeight * 2), (w * 0.4f), (menuButHeight), srcImgView);
        // The bar and percent text take the source-image button's width and height.
        AndroidUtils.setLayoutRect(0, 0, (w * 0.4f), (menuButHeight), progressBar);
        AndroidUtils.setLayoutRect(0, 0, (w * 0.4f), (menuButHeight), srcPercentText);

        // 距离右边10个像素
        AndroidUtils.setLayoutRect(w-10-(w * 0.4f/2) , h - (menuButHeight * 2), (w * 0.4f/2), (menuButHeight), printBtn);

        //大图区域
        AndroidUtils.setLayoutRect(0, topHeight, w, h - topHeight - bottomHeight + 2, viewPager);


        AndroidUtils.setLayoutRect(0, h - bottomHeight, w, bottomHeight, bottomView);
        AndroidUtils.setLayoutRect(0, 0, w, 1, bottomTopLine);
        AndroidUtils.setLayoutRect(0, 1, w / 2, bottomHeight, bottomLeftBtn);
        AndroidUtils.setLayoutRect(w / 2, 1, w / 2, bottomHeight, bottomRightBtn);

        //文本显示
        loadText.setTextSize(TypedValue.COMPLEX_UNIT_PX,  menuButHeight * 0.55f);
        srcPercentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,  menuButHeight * 0.5f);
        printBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,  menuButHeight * 0.5f);


    }
    //加载原图画面
    public final void loadSourceImage(FileItem fInfo){
        if(!fileInfoManager.isDeviceReady()){
            AndroidUtils.showToast(this, getString(R.string.ShowMsg_DisCnt));   // 提示网络未连接，请检查网络，无法加载原图
            return;
        }
        if(fInfo != null){
            if(!fInfo.isLocal && fInfo.fileState == -1){
                fInfo.fileState = 0;
                loadText.setText(String.format(Locale.ENGLISH,"%.0f%%", 0.0f));
                srcPercentText.setText(String.format(Locale.ENGLISH,"%.0f%%", 0.0f));
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs.
        tag = "ActPhoto";
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this is shown, and lets it appear over the lock screen and
        // turn the display on.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_photo);
        AndroidUtils.setFullScreen(this, true);
        Intent it = getIntent();
        // With no intent there is no bottom bar and no list, and isLocalFile ends up false.
        boolean hasBottomBtn = it != null && it.getBooleanExtra("eHasBtmBtnKey", false);

        showBottomBar         = hasBottomBtn;
        currentSelectedItem   = (it == null) ? null : it.getStringExtra("eCurSelItem");
        pathList              = (it == null) ? null : it.getStringArrayExtra("ePathListKey");
        isLocalFile           = it !=  null && it.getBooleanExtra("eIsLocadFile", true);

        // Order matters: layoutViews reads views and bottom-bar visibility set by the two init
        // calls.
        initTopView();
        initBottomView();
        layoutViews();

        Log.d("ActPhoto", "CurSelItem:" + currentSelectedItem + "  " + (pathList == null ? 0 : pathList.length));


        // A null or empty list leaves the adapter empty, so the title stays "0/0" and the bottom
        // buttons are disabled.
        if(pathList != null && pathList.length > 0){
            photoAdapter.setItems(Arrays.asList(pathList), null);
            int index = photoAdapter.indexOfPath(currentSelectedItem);

            FileItem fInfo = fileInfoManager.findItem(currentSelectedItem);
            // For a remote file the page is located by file and thumbnail path instead of by the
            // selected item.
            if(fInfo != null && !isLocalFile){              //远程文件
                // For a known remote item the start page is found by its file or thumbnail path
                // instead of the selected path.
                index = photoAdapter.indexOfEitherPath(fInfo.filePath, fInfo.thumbnailPath);
            }
            // Clamps to the list. A not-found -1 becomes 0, and an index past the end becomes
            // length-1.
            index = index < 0 ? 0 : (index >= pathList.length) ? pathList.length-1 : index;

            topView.setTitle((index + 1) + "/" + pathList.length);
            viewPager.setCurrentItem(index);
        }
        setBottomButtonsEnabled(photoAdapter.getCount() > 0); // 页面数据已更新，更新底部按钮是否启用
        updateViewState(null);
    }

    /**
     * Only replaces the stored intent. The pager keeps its items, because only onCreate reads the
     * extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
        }
    }

    /**
     * The left button asks to confirm a delete with request code 101. The right button shares the
     * current page's file.
     */
    @Override public void onButtonClick(lxHTextBtn view) {
        if(view == null) return;
        Log.d("ActPhoto", "lxHTextBtnOnClick:   " + view.getText());
        if(view == bottomLeftBtn){
            dialogHelper.showPrompt(this,
                    this, 101, getString(R.string.lgDPrompt_MakeSureDelFile));
        }else if(view == bottomRightBtn){
            int pos = viewPager.getCurrentItem();
            String path = photoAdapter.getItemPath(pos);
            this.showSrcFile(path);
        }
    }

    @Override
    public void onDismissed(int state) {

    }

    /**
     * Cancelling simply closes the prompt.
     */
    @Override
    public void onCancel(int requestCode) {
        dialogHelper.dismissDialog();
    }
    @Override
        public void onItemSelected(int requestCode, Map.Entry<String, Integer> entry) {

    }

    /**
     * Request codes other than 101 return without dismissing the dialog. The adapter is set again
     * after removeItem so the pager rebinds. The index is then clamped: deleting index 2 of 3
     * leaves cnt 2, index 1 and the title "2/2".
     */
    @Override
    public void onConfirm(int requestCode) {
        if(requestCode == 101){   // 按钮删除确认对话框
            if(viewPager == null)return;
            int index = viewPager.getCurrentItem();
            photoAdapter.removeItem(index);
            viewPager.setAdapter(photoAdapter);
            int cnt = photoAdapter.getCount();
            if(cnt > 0){
                index = (index >= cnt) ? (cnt-1) : index;
                viewPager.setCurrentItem(index);
                updateViewState(null);
                if(topView != null){
                    String str = String.format(Locale.ENGLISH, "%d/%d", (index+1), cnt);
                    topView.setTitle(str);
                }
            }else{
                if(topView != null){
                    topView.setTitle("0/0");
                }
            }
            setBottomButtonsEnabled(cnt > 0);
        }else{
            return;
        }
        dialogHelper.dismissDialog();
    }


    /**
     * Left closes the screen. Right shares the file in local mode, or runs handleLoadClick for
     * remote lists.
     */
    @Override
    public void onSideChanged(lxTopView view, Side btnType) {
        switch (btnType){
            case Left:{
                finishActivity();
                break;
            }
            case Right:{
                if(isLocalFile){
                    int pos = viewPager.getCurrentItem();
                    String path = photoAdapter.getItemPath(pos);
                    this.showSrcFile(path);
                }else{
                    handleLoadClick();
                }
                break;
            }
        }
    }

    @Override
    public void onTimeout(int requestCode) {
    }

    /**
     * Null checks let this run even if initBottomView has not found the buttons.
     */
    public final void setBottomButtonsEnabled(boolean enable){
        if(bottomLeftBtn != null) bottomLeftBtn.setEnableTouch(enable);
        if(bottomRightBtn != null) bottomRightBtn.setEnableTouch(enable);
    }

    /**
     * The listeners are attached only while resumed. onPause removes them again, so manager
     * updates and top-bar taps stop reaching a paused screen.
     */
    @Override
    public void onResume(){
        super.onResume();
        topView.listener = this;
        fileInfoManager.setItemListener(this);
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    public final void finishActivity(){
        finish();
    }

    // 横屏竖屏切换监听
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the screen size held by the base class after rotation.
        updateScreenSize();
        Configuration configuration = this.getResources().getConfiguration();
        Log.d("ActPhoto","onConfigurationChanged: " + ( configuration.orientation ==  Configuration.ORIENTATION_PORTRAIT));
    }

    @Override
    public void onStop(){
        super.onStop();
    }


    @Override
    public void onPause() {
        // Detaches before super.onPause, the reverse of the order used in onResume.
        topView.listener = null;
        fileInfoManager.setItemListener(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d("ActPhoto", "onDestroy: ");
        // Closes any open prompt and pending toast before the activity goes away.
        if(dialogHelper != null) dialogHelper.dismissDialog();
        AndroidUtils.cancelToast();
        super.onDestroy();
    }
}
