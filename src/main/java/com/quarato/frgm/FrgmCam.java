/*
 * A fragment page that shows camera files in a grid, with an empty view instead whenever the grid
 * has no items or the device is not ready. A long press toggles select mode, which shows a bottom
 * bar of cancel, cancel-download, download and print buttons and shortens the grid by the bar's
 * height. In select mode a tap flips an item's checked flag and re-evaluates the buttons;
 * otherwise a tap opens the photo viewer with every path. Mode changes go through the listener
 * when one is set, so the owner can react, and otherwise straight to setEditMode. The views exist
 * only after onCreateView, which is why most public setters return early while the adapter or
 * views are null.
 */
package com.quarato.frgm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.quarato.activity.ActivityMain;
import com.quarato.activity.ActivityPrintf;
import com.quarato.bibicam.R;
import com.quarato.lgphotoview.ActPhoto;
import com.quarato.view.lxEmptyView;
import com.quarato.view.lxVTextBtn;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AndroidUtils;
import unnamed.ButtonListener;
import unnamed.EmptyViewClickCallback;
import unnamed.FileItem;
import unnamed.FileUtils;
import unnamed.GpUtil;
import unnamed.ImageGridAdapter;
import unnamed.PromptCallback;
import unnamed.PromptDialog;
import unnamed.ViewHolder;

/**
 * The fragment is its own grid click, long-click, prompt, empty-view and button listener, so this
 * one instance is registered with each of those views.
 */
public class FrgmCam extends FrgmBase
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
               PromptCallback, EmptyViewClickCallback, ButtonListener {
    
    private Activity            activity      = null;
    /**
     * Shared singleton that is read for device readiness and printer attachment each time the
     * layout or empty view is refreshed.
     */
    private GpUtil        config        = GpUtil.getInstance();
    
    private lxEmptyView         emptyView     = null;
    public  GridView            gridView      = null;
    private ImageGridAdapter    adapter       = null;
    
    private FrameLayout         bottomView    = null;
    private View                bottomLine    = null;
    private lxVTextBtn          cancelBtn     = null;
    private lxVTextBtn          downloadBtn   = null;
    private lxVTextBtn          cancelDownloadBtn  = null;
    private lxVTextBtn          printBtn      = null;
    /**
     * The list order fixes the left-to-right order in the bar, and printBtn is removed from or
     * re-added at the end depending on whether a printer is available.
     */
    private List<lxVTextBtn>    bottomButtons = new ArrayList<>();
    /**
     * Zero until initBottomView runs, and then used both as the bar's height and as the amount the
     * grid shrinks in edit mode.
     */
    private float               bottomHeight  = 0;
    
    /**
     * The item that onConfirm acts on; onConfirm and onItemSelected reset it to null, so each
     * confirmation acts on it only once.
     */
    private FileItem            pendingItem   = null;     // 正在处理文件
    private PromptDialog loading    = PromptDialog.getInstance();     // 加载提示
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here and used later as the context for the buttons, the adapter and every
        // activity start.
        this.activity = getActivity();
    }
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e("FrgmCam","onCreateView: ");
        // View
        View root = inflater.inflate(R.layout.frgm_album, container, false);
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // Here height is the pager's height, not the screen's. The margin is 2.5% of the screen
        // height: with heightPixels 1920 the margin is 48, so views are inset 24 px on each side.
        float width = metrics.widthPixels, height = ActivityMain.viewPagerHeight;
        float margin = metrics.heightPixels * 0.025f;
        
        // 底部按钮栏
        this.initBottomView(root, width, height);
        
        // 空视图
        this.emptyView = root.findViewById(R.id.FrgmAlbumEmptyView);
        this.emptyView.listener = this;
        this.emptyView.setContent(
            R.mipmap.my_icon_bg,
            getString(R.string.EmptyView_CamFileText),
            getString(R.string.EmptyView_CamFileBtn));
        // The empty view and the grid get the same rectangle and overlap, so refreshEmptyView uses
        // visibility to decide which one shows.
        AndroidUtils.setLayoutRect(margin / 2f, margin / 2f,
            width - margin, height - margin, emptyView);
        
        // 列表
        this.gridView = root.findViewById(R.id.FrgmAlbumGridView);
        AndroidUtils.setLayoutRect(margin / 2f, margin / 2f,
            width - margin, height - margin, gridView);
        this.gridView.setOnItemLongClickListener(this);
        this.gridView.setOnItemClickListener(this);
        // 方格
        int numColumns = AndroidUtils.isLargeScreen(activity) ? 3 : 2;
        gridView.setNumColumns(numColumns);
        // The horizontal spacing is half the margin, so a margin of 48 gives 24 px between
        // columns.
        gridView.setHorizontalSpacing((int) (margin / 2f));
        gridView.setVerticalSpacing(0);
        // 适配器
        this.adapter = new ImageGridAdapter(activity, gridView, width - margin);
        this.gridView.setAdapter(adapter);
    
        Log.w("FrgmCam", "InitGridView: ["+ mode + "] 加载列表:" + adapter.getCount());
        
        // 底部按钮栏
        this.updateBottomLayout(false);
        return root;
    }
    
    private void initBottomView(View root, float width, float height) {
        // A null root or negative size leaves bottomHeight at 0 and the buttons null, which
        // updateTexts checks for.
        if (root == null || width < 0 || height < 0) return;
        // The bar is 11% of the pager height, capped at 170 px. For example, 1200 gives 132,
        // and 2000 gives 220, which is capped to 170.
        this.bottomHeight = Math.min(height * 0.11f, 170f);
        Log.d("FrgmCam", "InitBtmView: " + bottomHeight + "  " + height * 0.1f + "  " + height * 0.09f);
        this.bottomView = root.findViewById(R.id.FrgmAlbumBtmView);
        this.bottomLine = root.findViewById(R.id.FrgmAlbumBtmTLine);
        int hlColor = AndroidUtils.getColorCompat(this.activity, R.color.mainYellow);
        this.cancelBtn      = FrgmBase.createButton(activity, bottomView, 0,R.mipmap.btmv_cancel, R.mipmap.btmv_cancel, getString(R.string.lgDBtn_Cancel), Color.DKGRAY, hlColor);
        this.cancelDownloadBtn   = FrgmBase.createButton(activity, bottomView, 1,R.mipmap.btmv_canceldownload, R.mipmap.btmv_canceldownload, getString(R.string.ChoesMsg_disdownload), Color.DKGRAY, hlColor);
        this.downloadBtn   = FrgmBase.createButton(activity, bottomView, 2,R.mipmap.btmv_download, R.mipmap.btmv_download,getString(R.string.BotmView_DownloadBtn), Color.DKGRAY, hlColor);
        this.printBtn  = FrgmBase.createButton(activity, bottomView, 3, R.mipmap.btmv_printf, R.mipmap.btmv_printf, getString(R.string.ChoesMsg_Printing), Color.DKGRAY, hlColor);
        this.cancelBtn.listener = this;
        this.cancelDownloadBtn.listener = this;
        this.downloadBtn.listener = this;
        this.printBtn.listener = this;
        // Cleared first so that a second onCreateView does not list the buttons twice.
        this.bottomButtons.clear();
        this.bottomButtons.add(cancelBtn);
        this.bottomButtons.add(cancelDownloadBtn);
        this.bottomButtons.add(downloadBtn);
        this.bottomButtons.add(printBtn);
        // The bar sits at the bottom of the pager, so a pager height of 1200 with a 132 px bar
        // puts its top at y 1068. The divider is a 1 px line along the bar's top edge.
        AndroidUtils.setLayoutRect(0, height - bottomHeight, width, bottomHeight, bottomView);
        AndroidUtils.setLayoutRect(0, 0, width, 1f, bottomLine);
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
        // Re-checks device readiness and the item count against the views, then redraws the grid
        // cells.
        this.refreshEmptyView();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The new mode is the opposite of the current one, so each long press toggles select mode.
        boolean edit = !adapter.isSelectMode();
        if (listener != null) {
            listener.onEditModeChange(this, edit);
        } else {
            this.setEditMode(edit);
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
    
    @Override
    public void updateTexts() {
        // The buttons exist only after initBottomView, so calling this before the view is created
        // does nothing.
        if (cancelBtn == null) return;
        cancelBtn.setText(getString(R.string.lgDBtn_Cancel));
        cancelDownloadBtn.setText(getString(R.string.ChoesMsg_disdownload));
        downloadBtn.setText(getString(R.string.BotmView_DownloadBtn));
        printBtn.setText(getString(R.string.ChoesMsg_Printing));
        this.emptyView.setText(config.isDeviceReady() ?
            R.string.EmptyView_CamFileEmpty : R.string.EmptyView_CamFileText);
        this.emptyView.setBtnText(getString(R.string.EmptyView_CamFileBtn));
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("FrgmCam", "onItemClick: " + position);
        
        // The view's tag is read only for logging, and a failed cast is caught so that it cannot
        // stop the click.
        try {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                Log.w("FrgmCam", "onItemClick V: " + holder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        FileItem item = (FileItem) adapter.getItem(position);
        if (item == null) return;
        
        // 编辑模式, 选中
        if (adapter.isSelectMode()) {
            // The item is redrawn in place, and the action buttons are enabled only while at least
            // one item is checked.
            item.checked = !item.checked;
            adapter.refreshItem(item);
            this.setButtonsEnabled(adapter.hasCheckedItem());
            Log.i("FrgmCam", "GridAdp 编辑: " + position + "  " + item.toString());
        } else {
            // 非编辑模式, 打开大图
            Bundle bundle = null;
            try {
                // If building the bundle throws, the viewer is still started, with a partial
                // bundle.
                bundle = new Bundle();
                bundle.putBoolean("eHasBtmBtnKey", false);
                bundle.putBoolean("eIsLocadFile", false);
                bundle.putString("eCurSelItem", item.getPath());
                Log.d("FrgmCam", "onItemClick: "+item.getPath());
                bundle.putSerializable("ePathListKey", adapter.getAllPaths());
            } catch (Exception e) {
                e.printStackTrace();
            }
            AndroidUtils.startActivityClearTop(this.activity, ActPhoto.class, bundle);
        }
    }
    
    @Override
    public int getCount() {
        // Reports 0 before the view exists.
        return adapter != null ? adapter.getCount() : 0;
    }
    
    @Override
    public boolean isEditMode() {
        return adapter != null && adapter.isSelectMode();
    }
    
    @Override
    public void setEditMode(boolean edit) {
        Log.d("FrgmCam", "setEdit: " + edit);
        // Before onCreateView there is no adapter and the call is ignored.
        if (adapter == null) return;
        adapter.setSelectMode(edit);
        this.updateBottomLayout(edit);
    }
    
    @Override
    public void setItems(List<FileItem> items) {
        if (adapter == null) return;
        adapter.setItems(items);
        // New items can empty or fill the grid, so the empty view is re-evaluated.
        this.refreshEmptyView();
    }
    
    private void updateBottomLayout(boolean isEdit) {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        float width = metrics.widthPixels, height = ActivityMain.viewPagerHeight;
        // In edit mode the grid gives up the bar's height. With a pager of 1200, a margin of 48
        // and a bar of 132, the grid height is 1200 − 132 − 48 = 1020 instead of 1152.
        float bottomY = isEdit ? this.bottomHeight : 0;
        float margin = metrics.heightPixels * 0.025f;
        AndroidUtils.setLayoutRect(margin / 2f, margin / 2f,
            width - margin, height - bottomY - margin, gridView);
        // The print button appears only when a printer is attached and printing is enabled. The
        // contains checks keep it from being added or removed twice from the list and the bar.
        if (config.isPrinterAttached() && ActivityMain.printEnabled) {
            if (!bottomButtons.contains(printBtn)) {
                this.bottomButtons.add(printBtn);
                this.bottomView.addView(printBtn);
            }
        } else {
            if (bottomButtons.contains(printBtn)) {
                this.bottomButtons.remove(printBtn);
                this.bottomView.removeView(printBtn);
            }
        }
        // The buttons share the width equally, so a width of 1080 gives 270 each for four buttons
        // and 360 each for three.
        float itemW = width / bottomButtons.size();
        float itemL = 0;
        for (lxVTextBtn btn : bottomButtons) {
            AndroidUtils.setLayoutRect(
                itemL, 0, itemW, bottomHeight, btn);
            itemL += itemW;
        }
        // A fresh layout starts with the selection-dependent buttons disabled, although
        // setButtonsEnabled still applies its per-tag rules.
        this.setButtonsEnabled(false);
        this.bottomView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }
    
    private void setButtonsEnabled(boolean enabled) {
        for (lxVTextBtn btn : bottomButtons) {
            Object tag = btn.getTag();
            // A tag that is not an Integer gives -1, which falls through to the enabled argument.
            int mode = tag instanceof Integer ? (int) tag : -1;
            if (mode == 0) {
                btn.setEnable(true);
            } else if (mode == 3) {
                // The tag-3 button is enabled only when exactly one item is checked and that item
                // is an image.
                FileItem item = adapter.getCheckedCount() == 1 ?
                    adapter.getFirstChecked() : null;
                btn.setEnable(item != null && item.isImage());
            } else {
                btn.setEnable(enabled);
            }
        }
    }
    
    public void refreshEmptyView() {
        // The two visibility expressions are exact complements, so the grid shows only with items
        // and a ready device, and the empty view shows in every other case.
        boolean hasGrid = adapter.getCount() > 0;
        Log.d("FrgmCam", "onSetEmptyViewState: " + adapter.getCount());
        this.emptyView.setVisibility(hasGrid && config.isDeviceReady() ? View.GONE : View.VISIBLE);
        this.gridView.setVisibility(!hasGrid || !config.isDeviceReady() ? View.GONE : View.VISIBLE);
        this.emptyView.setText(config.isDeviceReady() ?
            R.string.EmptyView_CamFileEmpty : R.string.EmptyView_CamFileText);
        // The empty view's button is hidden once the device is ready, so it is offered only while
        // the device is not ready.
        this.emptyView.setButtonHidden(config.isDeviceReady());
    }
    
    public void reloadAdapter() {
        if (adapter != null) {
            // The items are sorted before notifying, so the grid redraws in the new order.
            adapter.sortItems();
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void setConnected(boolean connected) {
        Log.d("FrgmCam", "setCntState: " + connected + " " + AndroidUtils.isMainThread());
        // Connection changes can arrive before the views exist, and they are ignored until then.
        if (this.emptyView == null || this.gridView == null) return;
        this.refreshEmptyView();
    }
    
    @Override
    public void setEmptyText(String text) {
        if (this.emptyView == null) return;
        this.emptyView.setText(text);
    }
    
    @Override
    public void toggleAll() {
        if (adapter != null) {
            // selectByMode gets 1 while any item is unchecked and 0 once all are checked, and the
            // buttons then follow the resulting selection.
            boolean check = adapter.hasUncheckedItem();
            adapter.selectByMode(check ? 1 : 0);
            this.setButtonsEnabled(adapter.hasCheckedItem());
        }
    }
    
    @Override
    public ImageGridAdapter getAdapter() {
        return adapter;
    }
    
    @Override
    public void onEmptyClick(lxEmptyView emptyView) {
        if (listener != null) {
            listener.onEmptyButtonClick(this);
        }
    }
    
    @Override
    public void onButtonTap(lxVTextBtn btn) {
        // The cancel button has no action of its own; like every other button, it falls through to
        // leave edit mode below.
        if (btn == this.cancelBtn) {
        } else if (btn == this.cancelDownloadBtn) {
            Log.d("FrgmCam", "lxHTextBtnOnClick: 取消下载");
            adapter.cancelCheckedItems();
        } else if (btn == this.downloadBtn) {
            Log.d("FrgmCam", "lxHTextBtnOnClick: 下载");
            adapter.queueCheckedItems();
        } else if (btn == this.printBtn) {
            // The adapter fills both lists, which printImages passes on unchanged as parallel
            // extras.
            ArrayList<String> filePaths = new ArrayList<>();
            ArrayList<String> fileNames = new ArrayList<>();
            adapter.collectImagePaths(filePaths, fileNames);
            this.printImages(filePaths, fileNames);
        }
        if (listener != null) {
            listener.onEditModeChange(this, false);
        } else {
            this.setEditMode(false);
        }
    }
    
    @Override
    public void onConfirm(int requestCode) {
        // The loading prompt is dismissed first, even when there is no pending item.
        loading.dismissDialog();
        if (this.pendingItem == null) return;
        // Request code 200 resumes the pending item and 201 cancels it. Any other code does
        // nothing, but the item is still cleared.
        switch (requestCode) {
            case 200:
                this.resumeDownload(pendingItem);
                break;
            case 201:
                this.cancelDownload(pendingItem);
                break;
        }
        this.pendingItem = null;
    }
    
    @Override
    public void onItemSelected(int requestCode, Map.Entry<String, Integer> item) {
        loading.dismissDialog();
        if (this.pendingItem == null) return;
        this.pendingItem = null;
    }
    
    @Override
    public void onCancel(int requestCode) {
    }
    
    @Override
    public void onDismissed(int requestCode) {
    }
    
    @Override
    public void onTimeout(int requestCode) {
    }
    
    private void cancelDownload(FileItem item) {
        if (item == null) return;
        // Only items in state 0 or 1 are stopped. They are marked -1 with progress 0 and their
        // file is deleted, while other states are only redrawn.
        if (item.fileState == 0 || item.fileState == 1) {
            item.stopped = true;
            item.fileState = -1;
            item.progress = 0;
            FileUtils.deleteFile(item.filePath);
        }
        adapter.refreshItem(item);
    }
    
    private void resumeDownload(FileItem item) {
        if (item == null) return;
        // Only state -1 is set back to 0. The item is redrawn in every case.
        if (item.fileState == -1) {
            item.fileState = 0;
        }
        adapter.refreshItem(item);
    }
    
    private void printImages(ArrayList<String> filePaths, ArrayList<String> fileNames) {
        if (filePaths == null || fileNames == null) return;
        // The paths and names are only logged here.
        for (int i = 0; i < filePaths.size(); i++) {
            Log.i("FrgmCam", String.format(Locale.ENGLISH, "%d %s", i, filePaths.get(i)));
        }
        for (int i = 0; i < fileNames.size(); i++) {
            Log.i("FrgmCam", String.format(Locale.ENGLISH, "%d %s", i, fileNames.get(i)));
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("eImageNameKey", fileNames);
        bundle.putStringArrayList("eImagePathKey", filePaths);
        // The two lists go to the print screen under separate keys, along with a type of 0.
        bundle.putInt("eImageTypeKey", 0);
        AndroidUtils.startActivityClearTop(activity, ActivityPrintf.class, bundle);
    }
}
