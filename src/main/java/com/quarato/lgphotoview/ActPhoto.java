/*
 * Shows a swipeable full-screen pager of photos and videos whose paths arrive in the launching
 * intent. For files held on a camera it also shows download progress, a locked-original panel,
 * copy-to-album and print controls. onCreate reads the extras, binds and sizes the views, fills
 * lgPhotoAdapter and opens at the selected path. The shared GpUtil instance reports item changes
 * through onItemChanged, which, like onCreate, clearDownload and onConfirm, reruns
 * updateDownloadState to recompute visibility and progress for the page on screen. Top-bar and
 * bottom-bar buttons share, cancel or start downloads by the item's fileState, and deletion goes
 * through a confirm prompt answered in onConfirm.
 */
package com.quarato.lgphotoview;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarato.activity.ActivityBasic;
import com.quarato.activity.ActivityMain;
import com.quarato.activity.lgApplication;
import com.quarato.bibicam.R;
import com.quarato.frgm.lgViewPager;
import com.quarato.view.lxHTextBtn;
import com.quarato.view.lxTopView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import unnamed.AndroidUtils;
import unnamed.CamDevice;
import unnamed.CopyToAlbumClickListener;
import unnamed.FileItem;
import unnamed.FileUtils;
import unnamed.GpUtil;
import unnamed.ItemListener;
import unnamed.PhotoPageChangeListener;
import unnamed.PrintClickListener;
import unnamed.PromptCallback;
import unnamed.PromptDialog;
import unnamed.ShareUtils;
import unnamed.Side;
import unnamed.SideListener;
import unnamed.SrcPercentClickListener;
import unnamed.TextBtnClickCallback;

public class ActPhoto extends ActivityBasic implements ItemListener, PromptCallback,TextBtnClickCallback, SideListener {
    /**
     * Shared singleton that finds FileItem entries by path and reports device and printer status;
     * while resumed it delivers item changes to this activity.
     */
    private GpUtil downloadManager = GpUtil.getInstance();      //下载以及删除服务
    private boolean hasBottomBar = false;                       //是否显示底部栏

    private String selectedItem = null;                         //当前选中项.
    private String[] pathList = null;                           //路径列表(总)
    /**
     * Set in onCreate: false when there is no intent, and true when the intent lacks the extra;
     * when true the download bar, lock panel and download actions stay hidden or unused.
     */
    private boolean localFile = true;

    private lxTopView topView = null;

    //图片显示区域视图
    private lgViewPager viewPager = null;
    private lgPhotoAdapter photoAdapter = null;

    //下部载入视图  进度条 进度百分比  (本机图片没有此视图)
    private FrameLayout loadView = null;
    private View loadLine = null, loadBar = null;
    private TextView loadText = null;

    //底部按钮
    private FrameLayout bottomView = null;
    private View bottomLine = null;
    private lxHTextBtn leftButton = null, rightButton = null;

    private FrameLayout srcImageView = null;                    //解锁原图的视图
    private ProgressBar progressBar = null;                     //进度条
    private TextView srcPercentText = null;                     //原图进度百分比

    private TextView copyToAlbumButton = null;
    private TextView printButton = null;

    //尺寸的一些常量
    private float topBarHeight = 0f;                             //顶部工具栏高度
    //布局信息
    private ViewPager.OnPageChangeListener pageListener = new PhotoPageChangeListener(this);    //改变

    /**
     * Last fileState seen by updateLockState; inside this class it is read only for logging in
     * onItemChanged.
     */
    private int downloadState = -1;      //按钮状态

    private PromptDialog dialogManager = PromptDialog.getInstance();   //全局只有一个,最多只有一个提示框

    /**
     * Static entry points that let other classes invoke private actions or read private fields,
     * given an ActPhoto instance.
     */
    public static void performRightAction(ActPhoto photo) {
        photo.onRightAction();
    }

    public static void refreshDownloadState(ActPhoto photo, FileItem item) {
        photo.updateDownloadState(item);
    }

    public static lgViewPager getViewPager(ActPhoto photo) {
        return photo.viewPager;
    }

    public static lgPhotoAdapter getPhotoAdapter(ActPhoto photo) {
        return photo.photoAdapter;
    }

    public static GpUtil getDownloadManager(ActPhoto photo) {
        return photo.downloadManager;
    }

    public static boolean isLocalFile(ActPhoto photo) {
        return photo.localFile;
    }

    public static lxTopView getTopView(ActPhoto photo) {
        return photo.topView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScreenSize();
        Log.d(tag, "onConfigurationChanged: " + (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent keeps the earlier one; the extras are read only in onCreate, so a new
        // intent does not reload the pager.
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        tag = "ActPhoto";
        super.onCreate(savedInstanceState);

        //布局
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Keeps the screen on and lets the viewer appear over the lock screen and wake the
        // display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.act_photo);
        AndroidUtils.setFullScreen(this, true);

        //获取数据    Start
        Intent intent = getIntent();
        // With no intent at all: no bottom bar, no selection, no paths, and camera-file mode.
        hasBottomBar = intent != null && intent.getBooleanExtra("eHasBtmBtnKey", false);
        selectedItem = intent == null ? null : intent.getStringExtra("eCurSelItem");
        pathList = intent == null ? null : intent.getStringArrayExtra("ePathListKey");
        //是不是本机文件
        localFile = intent != null && intent.getBooleanExtra("eIsLocadFile", true);
        //数据获取     End

        bindTopViews();
        bindBottomViews();

        layoutViews();

        Log.i(tag, "CurSelItem:" + selectedItem + "  " + (pathList == null ? 0 : pathList.length));

        if (pathList != null && pathList.length > 0) {
            photoAdapter.setItems(Arrays.asList(pathList), null);

            // indexOfPath gives -1 for an empty path and -2 for one not in the list; for camera
            // files the item's full or thumbnail path is matched instead, since the list may hold
            // either form.
            int select = photoAdapter.indexOfPath(selectedItem);
            FileItem item = downloadManager.findItem(selectedItem);
            if (item != null && !localFile) {   //相机历史文件
                select = photoAdapter.indexOfEitherPath(item.filePath, item.thumbnailPath);
            }

            // Any miss opens page 0 and an index past the end opens the last page; e.g. -2 with
            // five paths opens page 0 titled "1/5".
            if (select < 0) {
                select = 0;
            } else if (select >= pathList.length) {
                select = pathList.length - 1;
            }

            topView.setTitle((select + 1) + "/" + pathList.length);
            viewPager.setCurrentItem(select);      //(可以滑动)
        }

        // With no items the bottom buttons cannot be touched.
        setButtonsEnabled(photoAdapter.getCount() > 0);

        updateDownloadState(null);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Top-bar taps and download callbacks are routed here while resumed and detached again in
        // onPause.
        topView.listener = this;
        downloadManager.setItemListener(this);
    }

    @Override
    public void onPause() {
        topView.listener = null;
        downloadManager.setItemListener(null);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {      //只被调用一次
        Log.d(tag, "onDestroy: ");

        // Closes any open prompt and toast and unregisters from the application's activity list
        // before the activity goes.
        dialogManager.dismissDialog();
        AndroidUtils.cancelToast();
        lgApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    //顶部栏视图
    private void bindTopViews() {
        topView = findViewById(R.id.ActPhotoTopView);

        topView.setTitle("0/0");
        topView.getLeftButton().setBackgroundResource(R.mipmap.top_icon_return);
        topView.getRightButton().setBackgroundResource(R.mipmap.setup_shear_nor);
        topView.getLeftButton().setVisibility(View.VISIBLE);

        topView.getRightButton().setVisibility(View.VISIBLE);

        loadView = findViewById(R.id.ActPhotoLoadView);
        loadLine = findViewById(R.id.ActPhotoLoadLine);
        loadBar = findViewById(R.id.ActPhotoLoadPres);
        loadText = findViewById(R.id.ActPhotoLoadText);

        srcImageView = findViewById(R.id.ActPhotoSrcImgView);
        progressBar = findViewById(R.id.ActPhotoProgressBar);
        srcPercentText = findViewById(R.id.ActPhotoSrcPercentText);

        srcPercentText.setOnClickListener(new SrcPercentClickListener(this));

        // The progress line and percent label only serve camera files, so local viewing hides them
        // from the start.
        loadBar.setVisibility(localFile ? View.GONE : View.VISIBLE);
        loadText.setVisibility(localFile ? View.GONE : View.VISIBLE);

        viewPager = findViewById(R.id.ActPhotoViewPager);
        photoAdapter = new lgPhotoAdapter(this);
        viewPager.setAdapter(photoAdapter);
        viewPager.addOnPageChangeListener(pageListener);

        loadText.setText("0%");

        //复制到相册按钮
        copyToAlbumButton = findViewById(R.id.ActPhotoViewCopy2AlbumBtn);
        copyToAlbumButton.setClickable(true);
        copyToAlbumButton.setOnClickListener(new CopyToAlbumClickListener(this));

        printButton = findViewById(R.id.ActPhotoViewPrintBtn);
        // Print shows while a printer is attached and printing is enabled app-wide;
        // updateDownloadState reapplies this with a file-type check added.
        printButton.setVisibility(downloadManager.isPrinterAttached() && ActivityMain.printEnabled ? View.VISIBLE : View.GONE);
        printButton.setClickable(true);
        printButton.setOnClickListener(new PrintClickListener(this));
    }

    //下部栏视图
    private void bindBottomViews() {
        bottomView = findViewById(R.id.ActPhotoBtmView);
        bottomLine = findViewById(R.id.ActPhotoBtmTLine);
        leftButton = findViewById(R.id.ActPhotoBtmLBtn);
        rightButton = findViewById(R.id.ActPhotoBtmRBtn);

        // This visibility decides the bottom height that layoutViews reserves.
        bottomView.setVisibility(hasBottomBar ? View.VISIBLE : View.GONE);

        int textColor = AndroidUtils.getColorCompat(this, R.color.TextColor3);
        int colorSel = AndroidUtils.getColorCompat(this, R.color.TextColorSel);

        leftButton.setStyle(R.mipmap.my_btn_delete, R.mipmap.my_btn_delete_pressed,
                getString(R.string.BotmView_DeleteBtn), textColor, colorSel);
        rightButton.setStyle(R.mipmap.my_btn_share, R.mipmap.my_btn_share_pressed,
                getString(R.string.BotmView_ShareBtn), textColor, colorSel);

        // Both buttons report to onButtonClick, which tells them apart by reference.
        leftButton.listener = this;
        rightButton.listener = this;
    }

    //尺寸布局
    private void layoutViews() {
        // Places every view in absolute pixels from the screen size. For a height of 667 the
        // bottom bar is min(49,150)=49 and, when shown, the bottom area is 49 + 2*(49/15) ≈ 55.5;
        // the top bar is the status bar height plus min(53.36,150).
        float width = screenWidth;  //当前设备的宽

        float height = screenHeight;
        float topViewHeight = AndroidUtils.getStatusBarHeight(this)  //状态栏高度
                + Math.min(height * 0.08f, 150);


        topBarHeight = topViewHeight;

        float bottomBarHeight = Math.min(49f * height / 667f, 150);
        float shareHeight = bottomBarHeight / 15;
        // A third of the top bar; it sets the height of the percent label, copy button, lock panel
        // and print button, and scales their text.
        float loadViewheight = topViewHeight / 3;

        float bottomViewHeight = bottomView.getVisibility() == View.VISIBLE ?
                shareHeight * 2 + bottomBarHeight : 0;

        AndroidUtils.setLayoutRect(0, 0, width, topViewHeight, topView);

        AndroidUtils.setLayoutRect(0, topViewHeight, width, 3, loadView);
        AndroidUtils.setLayoutRect(0, 1, width, 1, loadLine);
        // Starts zero wide; updateDownloadState widens it to screenWidth * progress / 100.
        AndroidUtils.setLayoutRect(0, 0, 0, 3, loadBar);
        AndroidUtils.setLayoutRect(0, topViewHeight, width, loadViewheight, loadText);

        float barsWidth = width * 0.4f;

        // The copy button and lock panel share one rect, 40% of the width, centred, two
        // load-heights above the bottom. updateDownloadState never shows both together, since the
        // copy button requires the panel to be hidden.
        AndroidUtils.setLayoutRect((width - barsWidth) / 2f, height - loadViewheight * 2, barsWidth, loadViewheight, copyToAlbumButton);
        AndroidUtils.setLayoutRect((width - barsWidth) / 2f, height - loadViewheight * 2, barsWidth, loadViewheight, srcImageView);

        AndroidUtils.setLayoutRect(0, 0, barsWidth, loadViewheight, progressBar);
        AndroidUtils.setLayoutRect(0, 0, barsWidth, loadViewheight, srcPercentText);

        // The pager fills the space between the top bar and the bottom area.
        AndroidUtils.setLayoutRect(0, topViewHeight, width, height - topViewHeight - bottomViewHeight + 2, viewPager);

        AndroidUtils.setLayoutRect(0, height - bottomViewHeight, width, bottomViewHeight, bottomView);
        AndroidUtils.setLayoutRect(0, 0, width, 1, bottomLine);
        AndroidUtils.setLayoutRect(0, 1, width / 2, bottomViewHeight, leftButton);
        AndroidUtils.setLayoutRect(width / 2, 1, width / 2, bottomViewHeight, rightButton);
        loadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadViewheight * 0.55f);
        srcPercentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadViewheight * 0.5f);

        // Half the bar width, 10 px in from the right edge, on the same row as the copy button.
        AndroidUtils.setLayoutRect(width - 10 - barsWidth / 2, height - loadViewheight * 2, barsWidth / 2, loadViewheight, printButton);
        printButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadViewheight * 0.5f);
    }

    @Override
    public void onSideChanged(lxTopView topView, Side side) {
        // Left closes the viewer. Right shares the current page in local mode; for camera files it
        // goes through onRightAction's state switch.
        switch (side) {
            case Left:
                closeActivity();
                break;
            case Right:
                if (localFile) {
                    int curItem = viewPager.getCurrentItem();
                    shareItem(photoAdapter.getItemPath(curItem));
                } else {
                    onRightAction();
                }
                break;
            default:
                break;
        }
    }

    //退出页面
    private void closeActivity() {
        finish();
    }

    //顶部右按钮的动作
    private void onRightAction() {
        // Acts on the current page: waiting or downloading items are cancelled, finished ones are
        // shared, and any other state starts a download. A page with no known FileItem does
        // nothing.
        int curItem = viewPager.getCurrentItem();
        String path = photoAdapter.getItemPath(curItem);

        FileItem item = downloadManager.findItem(path);

        if (item == null) {
            return;
        }

        switch (item.fileState) {
            case 0:     //等待下载
            case 1:     //下载中
                clearDownload(item);
                break;
            case 2:     //下载完成
                shareItem(path);
                break;
            default:
                startDownload(item);
                break;
        }
    }

    //分享
    private void shareItem(String path) {
        // Returns quietly if the pager has not been set up.
        if (photoAdapter == null || viewPager == null) {
            return;
        }

        int curItem = viewPager.getCurrentItem();
        Log.i(tag, "分享: " + curItem + "  " + path);

        // Sharing goes ahead only when isDeviceReady reports false; when it reports true, a "not
        // share" toast is shown and nothing is shared.
        boolean offLine = !downloadManager.isDeviceReady();
        Log.d(tag, "lxHTextBtnOnClick: 分享: " + offLine);
        if (!offLine) {
            AndroidUtils.showToast(this, getString(R.string.ShowMsg_NotShare));
            return;
        }

        //是否是图片
        if (AndroidUtils.isLastSegmentIn(path, "jpeg", "jpg", "png", "gif")) {
            ArrayList<String> imageList = new ArrayList<>();
            imageList.add(path);
            Log.d(tag, "onShareBtn image: "
                    + ShareUtils.shareImages(this, imageList, getString(R.string.AlbumChooserTitle_ShareImg), 200));
        } else if (AndroidUtils.isLastSegmentIn(path, "mov", "mp4", "avi", "3gp")) { //是否为视频
            Log.d(tag, "onShareBtn video: "
                    + ShareUtils.shareVideo(this, path, getString(R.string.AlbumChooserTitle_ShareRec)));
        }
    }

    //清楚正在下载的图片
    private void clearDownload(FileItem item) {
        // Only waiting or downloading items are reset: the stopped flag is raised, state goes back
        // to -1, progress to 0, and the partial file is deleted. The display refresh runs in every
        // case.
        if (item != null && (item.fileState == 0 || item.fileState == 1)) {
            item.stopped = true;  //取消下载
            item.fileState = -1;
            item.progress = 0;      //进度条进度置0
            FileUtils.deleteFile(item.filePath);    //删除文件
        }
        updateDownloadState(null);  //更新下载状态
    }

    private void startDownload(FileItem item) {
        // Requires a ready device. An idle (-1) camera item is then marked waiting (0) and both
        // percent labels reset to 0%; items in other states, or stored locally, are left as they
        // are.
        if (!downloadManager.isDeviceReady()) {   //相机未连接
            AndroidUtils.showToast(this, getString(R.string.ShowMsg_DisCnt));
            return;
        }

        if (item != null && !item.isLocal) {    //判断不是 (不是本机文件、待下载)
            if (item.fileState == -1) {
                item.fileState = 0;

                //加载状态设置 0%
                loadText.setText(String.format(Locale.ENGLISH, "%.0f%%", 0f));
                srcPercentText.setText(String.format(Locale.ENGLISH, "%.0f%%", 0f));
            }
        }
    }

    //设置按钮是否可用(可被点击的)
    private void setButtonsEnabled(boolean enable) {
        // The null checks let this run even before bindBottomViews.
        if (leftButton != null)
            leftButton.setEnableTouch(enable);
        if (rightButton != null)
            rightButton.setEnableTouch(enable);
    }

    //收到 状态callBack
    @Override
    public void onButtonClick(lxHTextBtn button) {
        if (button == null)
            return;
        Log.i(tag, "lxHTextBtnOnClick:   " + button.getText());

        // Delete asks first; request code 101 is what onConfirm checks before removing the page.
        if (button == leftButton) {  //点击删除按钮
            dialogManager.showPrompt(this, this, 101,
                    getString(R.string.lgDPrompt_MakeSureDelFile));
        } else {
            if (button == rightButton) { //分享
                int curItem = viewPager.getCurrentItem();
                shareItem(photoAdapter.getItemPath(curItem));
            }
        }
    }

    /**
     * Rebuilds the download UI from the FileItem matching the current page's path.
     */
    private void updateDownloadState(FileItem item) {
        int curItem = viewPager.getCurrentItem();
        String path = photoAdapter.getItemPath(curItem);


        FileItem targetItem = downloadManager.findItem(path);

        // Progress shows for a camera file that has a FileItem and is not idle; the lock panel
        // shows for such a file until its state is 2. So an idle item shows the panel but no
        // progress bar, and a finished one shows the bar at 100% and, for jpg/png/jpeg, the copy
        // button.
        boolean loadVisible = !(targetItem == null ||
                targetItem.isLocal ||   //是不是本地
                targetItem.fileState == -1 ||
                localFile);  //是本机文件
        boolean srcHidden = targetItem == null ||
                targetItem.isLocal ||
                targetItem.fileState == 2 ||   //已经下载完成
                localFile;

        boolean isLocalPic = AndroidUtils.isLastSegmentIn(path, "jpg", "png", "jpeg");

        loadBar.setVisibility(loadVisible ? View.VISIBLE : View.GONE);
        loadText.setVisibility(loadVisible ? View.VISIBLE : View.GONE);
        srcImageView.setVisibility(srcHidden ? View.GONE : View.VISIBLE);
        copyToAlbumButton.setVisibility(srcHidden && isLocalPic ? View.VISIBLE : View.GONE);

        Log.d(tag, "onUpdataDloadState: " + targetItem + " path:[" + isLocalPic + "] " + path);

        // Print also needs the current file to be an image, judged by its FileItem or by a jpg,
        // png or jpeg path.
        printButton.setVisibility(downloadManager.isPrinterAttached() && ActivityMain.printEnabled
        && ((targetItem != null && targetItem.isImage()) || (AndroidUtils.isLastSegmentIn(path, "jpg", "png", "jpeg"))) ?
                View.VISIBLE : View.GONE);

        if (targetItem != null) {
            //若图片不在下载  设置为100%完成  在下载时  <100  >0
            float progressFixed = targetItem.fileState == 2
                    ? 100 : targetItem.progress < 0 ? 0 : targetItem.progress > 100 ? 100 : targetItem.progress;

            if (loadVisible) {
                // E.g. screenWidth 1080 at 40% gives a 432 px bar.
                AndroidUtils.setLayoutRect(0, 0, screenWidth * progressFixed / 100, 3, loadBar);
                loadText.setText(String.format(Locale.ENGLISH, "%.0f%%", progressFixed));   //进度百分比
                //原图百分比
                srcPercentText.setText(String.format(Locale.ENGLISH, "%.0f%%", progressFixed));
            }

            if (!srcHidden) {
                progressBar.setProgress((int) progressFixed);
                Log.d(tag, "onUpdataDloadState: " + progressFixed + "  DlState:" + targetItem.fileState);
            }

            if (!targetItem.isLocal) {
                updateLockState(targetItem);
            }
        }
    }

    //更新解锁状态
    private void updateLockState(FileItem item) {
        // No lock handling in local mode. Otherwise the top-right share button is clickable and
        // opaque only once the file is finished, and dimmed to 0.3 alpha before that.
        if (localFile) {
            return;
        }

        downloadState = item.fileState;

        topView.getRightButton().setClickable(item.fileState == 2);
        topView.getRightButton().setAlpha(item.fileState == 2 ? 1f : 0.3f);

        switch (item.fileState) {
            case 0:
            case 1:
            case 2:
                break;
            // Idle items show the unlock prompt with the file size. sizeKb * 1024L is computed in
            // long, so large sizes do not overflow int; e.g. 2048 KB becomes 2,097,152 bytes.
            default:
                //显示下载原图文本
                srcPercentText.setText(getString(R.string.ActPhoto_lockSrcImg)
                        + " (" + AndroidUtils.formatFileSize(item.sizeKb * 1024L) + ")");
                break;
        }
    }

    @Override
    public void onItemSelected(int requestCode, Map.Entry<String, Integer> selectItem) {

    }

    //超时未点击提示对话框，将执行此函数关闭该提示框
    @Override
    public void onTimeout(int requestCode) {
        dialogManager.dismissDialog();
    }

    @Override
    public void onDismissed(int requestCode) {

    }

    @Override
    public void onConfirm(int requestCode) {
        //删除本地文件
        if (requestCode != 101) {
            return;
        }
        //用户点击提示框的"确定"按钮，删除本地文件
        if (viewPager == null) {
            return;
        }
        //获取当前的显示页面的位置
        final int pathPos = viewPager.getCurrentItem();
        //Adapter中删除本地文件
        photoAdapter.removeItem(pathPos);
        viewPager.setAdapter(photoAdapter);

        int count = photoAdapter.getCount();
        if (count > 0) {
            // Stays on the same index, or moves to the new last page when the last page was
            // removed; e.g. removing index 3 of 4 leaves 3 items and opens index 2, titled "3/3".
            int curPos = pathPos >= count ? count - 1 : pathPos;
            viewPager.setCurrentItem(curPos);
            updateDownloadState(null);
            if (topView != null) {
                topView.setTitle(curPos + 1 + "/" + count);
            }
        } else {
            if (topView != null) {
                topView.setTitle("0/0");
            }
        }
        setButtonsEnabled(count > 0);
        dialogManager.dismissDialog();
    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onItemChanged(CamDevice camDevice, FileItem item) {
        if (item == null) {
            return;
        }

        Log.d(tag, "下载--> : " + item.index + " " + item.name + " " + item.progress + "  Dlstate:" + downloadState);

        updateDownloadState(item);

        // A finished download calls notifyDataSetChanged so the adapter's getItemPosition can swap
        // thumbnail pages for the downloaded file.
        if (item.fileState == 2 || item.progress >= 100.0d) {
            photoAdapter.notifyDataSetChanged();
        }
    }
}
