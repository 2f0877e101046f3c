/*
 * Shows saved files from FileItem.getSaveFolder() in a grid, with an empty-state view when there
 * are none, and runs a selection (edit) mode with a bottom bar of cancel, delete, share and print
 * buttons. Taps either open the photo viewer or toggle an item's check, and long presses flip edit
 * mode. Edit-mode changes go to the FrgmListener when one is set; otherwise setEditMode is called
 * directly. Sharing is a small queue: shareNext is called again from onShareResult. Deleting goes
 * through a PromptDialog, whose prompt id 300 is answered in onConfirm.
 */
package com.quarato.frgm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AndroidUtils;
import unnamed.ButtonListener;
import unnamed.EmptyViewClickCallback;
import unnamed.FileItem;
import unnamed.GpUtil;
import unnamed.ImageGridAdapter;
import unnamed.PromptCallback;
import unnamed.PromptDialog;
import unnamed.ShareUtils;
import unnamed.ViewHolder;

/**
 * Acts as its own grid click handler, prompt callback, empty-view callback and bottom-button
 * listener, so every user action funnels into the methods below.
 */
public class FrgmAlbum extends FrgmBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PromptCallback, EmptyViewClickCallback, ButtonListener
{

    private Activity	activity	= null;
    private GpUtil		config		= GpUtil.getInstance();

    private lxEmptyView emptyView = null;
    public	GridView	gridView  = null;
    private ImageGridAdapter adapter = null;

    private FrameLayout btmView = null;
    private View btmLine = null;


    private List<lxVTextBtn> bottomBtns = new ArrayList<>();
    private lxVTextBtn	btnCancel,  btnShare, btnDelete, btnPrint;
    private float   bottomHeight          = 0;


    /**
     * Shares and records waiting to be shared, filled by adapter.collectFiles and drained by
     * shareNext.
     */
    private FileItem				 selectedItem = null;
    private final ArrayList<String>  shareImages                        = new ArrayList<>();
    private final ArrayList<String>  shareRecords                       = new ArrayList<>();
    private PromptDialog             promptDialog                       = PromptDialog.getInstance();




    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
        // Kept from onCreate because initBtmView, the adapter and every toast or activity start
        // use it.
        activity = getActivity();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.e("FrgmAlbum", "onCreateView: ");
        View view = inflater.inflate(R.layout.frgm_album, container, false);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float width = metrics.widthPixels;
        // The margin is 2.5% of screen height; on a 1920-pixel-high screen spaceX is 48, so the
        // grid sits 24 pixels in on each side and is width - 48 wide.
        float spaceX = metrics.heightPixels * 0.025F;
        float height = ActivityMain.viewPagerHeight;

        // Must run before updateBtmLayout below, which reads bottomHeight and lays out the buttons
        // created here.
        initBtmView(view, width, height);

        emptyView = view.findViewById(R.id.FrgmAlbumEmptyView);
        emptyView.listener = this;
        emptyView.setContent(R.mipmap.my_icon_bg, getString(R.string.EmptyView_DlFileText), getString(R.string.EmptyView_DlFileBtn));
        AndroidUtils.setLayoutRect(spaceX / 2, spaceX / 2, width - spaceX, height - spaceX, emptyView);

        gridView = view.findViewById(R.id.FrgmAlbumGridView);
        AndroidUtils.setLayoutRect(spaceX / 2, spaceX / 2, width - spaceX, height - spaceX, gridView);

        this.gridView.setOnItemLongClickListener(this);
        this.gridView.setOnItemClickListener(this);

        this.gridView.setNumColumns(AndroidUtils.isLargeScreen(activity) ? 3 : 2);// 3 columns on large screens, 2 otherwise
        this.gridView.setHorizontalSpacing((int) (spaceX / 2));
        this.gridView.setVerticalSpacing(0);

        // The adapter gets the grid's inner width, width - spaceX, the same width used in
        // setLayoutRect above.
        this.adapter = new ImageGridAdapter(activity, this.gridView, width - spaceX);
        adapter.loadFolder(FileItem.getSaveFolder(), true);
        this.gridView.setAdapter(adapter);
        Log.w("FrgmAlbum", "InitGridView: [" + mode + "] 加载列表:" + adapter.getCount());

        // Starts out of edit mode, so the bottom bar is hidden and the grid gets the full pager
        // height.
        updateBtmLayout(false);

        return view;
    }

    private void initBtmView(View view, float screenWidth, float viewHeight)
    {
        // On early return the button fields stay null; updateTexts checks btnCancel for exactly
        // this case.
        if (view == null || screenWidth < 0 || viewHeight < 0)
            return;

        // The bar is 11% of the pager height, capped at 170: a 1200-pixel pager gives 132, and a
        // 2000-pixel one gives 220, cut to 170.
        bottomHeight = viewHeight * 0.11F;
        bottomHeight = Math.min(bottomHeight, 170);
        Log.d("FrgmAlbum", "InitBtmView: " + bottomHeight + "  " + viewHeight * 0.11F);

        btmView = view.findViewById(R.id.FrgmAlbumBtmView);
        btmLine = view.findViewById(R.id.FrgmAlbumBtmTLine);

        int backColor = AndroidUtils.getColorCompat(activity, R.color.mainYellow);

        // Tags 0 to 3 set here are what updateBtmBtns uses to tell cancel (0) and print (3) from
        // the others.
        btnCancel = createButton(activity, btmView, 0, R.mipmap.btmv_cancel, R.mipmap.btmv_cancel, getString(R.string.lgDBtn_Cancel) /*"取消"*/, Color.DKGRAY, backColor);
        btnDelete = createButton(activity, btmView, 1, R.mipmap.btmv_delete, R.mipmap.btmv_delete, getString(R.string.BotmView_DeleteBtn) /*"删除"*/, Color.DKGRAY, backColor);
        btnShare = createButton(activity, btmView, 2, R.mipmap.btmv_share, R.mipmap.btmv_share, getString(R.string.BotmView_ShareBtn) /*"分享"*/, Color.DKGRAY, backColor);
        btnPrint = createButton(activity, btmView, 3, R.mipmap.btmv_printf, R.mipmap.btmv_printf, getString(R.string.ChoesMsg_Printing) /*"打印"*/, Color.DKGRAY, backColor);

        btnCancel.listener = this;
        btnDelete.listener = this;
        btnShare.listener = this;
        btnPrint.listener = this;

        // The list order fixes the left-to-right order of the bar in updateBtmLayout.
        bottomBtns.clear();
        bottomBtns.add(btnCancel);
        bottomBtns.add(btnDelete);
        bottomBtns.add(btnShare);
        bottomBtns.add(btnPrint);

        // The bar is pinned to the bottom of the pager area, with a one-pixel line along its top
        // edge.
        AndroidUtils.setLayoutRect(0, viewHeight - bottomHeight, screenWidth, bottomHeight, btmView);
        AndroidUtils.setLayoutRect(0, 0, screenWidth, 1, btmLine);
    }


    @Override
    public void onResume()
    {
        // Refreshes the empty-state visibility and reports the count each time the fragment comes
        // back to the front.
        updateEmptyView();
        if (adapter != null)
            adapter.notifyDataSetChanged();

        super.onResume();
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Returning true consumes the long press, so a press blocked for lack of storage
        // permission triggers no ordinary click either.
        if (this.listener != null && (this.listener).hasStoragePermission() == false)
            return true;

        // Flips the current state: a long press in normal mode enters edit mode, and one in edit
        // mode leaves it.
        boolean isEdit = (adapter.isSelectMode() == false);

        if (listener != null)
            listener.onEditModeChange(this, isEdit);
        else
            setEditMode(isEdit);

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Log.d("FrgmAlbum", "onItemClick: " + position);

        if (listener != null && listener.hasStoragePermission() == false)
            return;

        try
        {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null)
                Log.w("FrgmAlbum", "onItemClick V: " + holder.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        FileItem item = (FileItem) adapter.getItem(position);
        if (item == null)
            return;

        if (adapter.isSelectMode())
        {
            // In edit mode a tap only toggles this item's check, then re-enables or disables the
            // bar buttons from the new selection.
            item.checked = !item.checked;
            adapter.refreshItem(item);

            updateBtmBtns(adapter.hasCheckedItem());
            Log.i("FrgmAlbum", "GridAdp 编辑: " + position + "  " + item.toString());
        }
        else
        {
            Bundle bundle = null;
            try
            {
                bundle = new Bundle();
                bundle.putBoolean("eHasBtmBtnKey", false);
                bundle.putBoolean("eIsLocadFile", true);
                bundle.putString("eCurSelItem", item.filePath);
                // The viewer gets every path plus the tapped one, so it can page through the whole
                // folder starting at this item.
                bundle.putSerializable("ePathListKey", adapter.getAllPaths());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            AndroidUtils.startActivityClearTop(activity, ActPhoto.class, bundle);
        }
    }


    public void refresh()
    {
        if ( adapter == null )
            return;

        // Re-reads the folder, then updates empty versus grid visibility to match.
        adapter.reload();
        updateEmptyView();
    }

    private void updateEmptyView()
    {
        int count = adapter.getCount();
        boolean hasItem = (count > 0);
        // The empty view and the grid are shown exclusively: exactly one of them is visible.
        emptyView.setVisibility(hasItem ? View.GONE : View.VISIBLE);
        gridView.setVisibility(hasItem ? View.VISIBLE : View.GONE);

        // Every count change is reported to the listener through onCountChanged.
        if (listener != null)
            listener.onCountChanged(this);
    }


    @Override
    public int getCount()
    {
        // Reports 0 until onCreateView has built the adapter.
        return (adapter != null) ? adapter.getCount() : 0;
    }

    @Override
    public boolean isEditMode()
    {
        return (adapter != null) && adapter.isSelectMode();
    }

    @Override
    public void setEditMode(boolean isEdit)
    {
        Log.d("FrgmAlbum", "setEdit: " + isEdit);
        if (adapter == null)
            return;

        adapter.setSelectMode(isEdit);
        updateBtmLayout(isEdit);
    }

    private void updateBtmBtns(boolean isHasSel)
    {
        for (lxVTextBtn button : bottomBtns)
        {
            Object tag = button.getTag();
            int tagInt = (tag instanceof Integer) ? (int) tag : -1;

            // Cancel is always enabled. Print needs exactly one checked image. Delete and share
            // need at least one checked item.
            if (tagInt == 0)
                button.setEnable(true);
            else if (tagInt == 3)
            {
                // printing is only possible for a single selected image
                FileItem sel = (adapter.getCheckedCount() == 1) ? adapter.getFirstChecked() : null;
                boolean isImage = sel != null && sel.isImage();
                button.setEnable(isImage);
            }
            else
                button.setEnable(isHasSel);
        }
    }

    private void updateBtmLayout(boolean isEdit)
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float width = metrics.widthPixels;
        float height = metrics.heightPixels;
        float spaceT = height * 0.025F;
        float viewHgt = ActivityMain.viewPagerHeight;

        // In edit mode the grid shrinks by the bar height so the bar does not cover its last row.
        float bottomY = isEdit ? bottomHeight : 0;
        AndroidUtils.setLayoutRect(spaceT / 2, spaceT / 2, width - spaceT, viewHgt - bottomY - spaceT, gridView);

        // Print stays in both bottomBtns and btmView only while a printer is attached and
        // ActivityMain.printEnabled is set. Re-adding appends it, so it stays rightmost.
        boolean print = config.isPrinterAttached() && (ActivityMain.printEnabled);
        if (print)
        {
            if (!bottomBtns.contains(btnPrint))
            {
                bottomBtns.add(btnPrint);
                btmView.addView(btnPrint);
            }
        }
        else
        {
            if (bottomBtns.contains(btnPrint))
            {
                bottomBtns.remove(btnPrint);
                btmView.removeView(btnPrint);
            }
        }

        float btnOffX = 0;
        // The buttons split the screen width evenly: on a 1080-pixel screen, four buttons are 270
        // wide each, or 360 each when print is dropped.
        float btnWidth = width / bottomBtns.size();
        for (lxVTextBtn button : bottomBtns)
        {
            AndroidUtils.setLayoutRect(btnOffX, 0, btnWidth, bottomHeight, button);
            btnOffX += btnWidth;
        }

        // Entering edit mode starts with no selection, so only cancel is enabled until an item is
        // checked.
        updateBtmBtns(false);
        btmView.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        Log.d("FrgmAlbum", "onSetBtyViewState: " + width + "x" + height + "   size:" + bottomBtns.size());
    }


    @Override
    public void onEmptyClick(lxEmptyView view)
    {
        if (listener != null)
            listener.onEmptyButtonClick(this);
    }

    @Override
    public ImageGridAdapter getAdapter()
    {
        return adapter;
    }


    @Override
    public void updateTexts()
    {
        // Does nothing if the buttons were never created, as when onCreateView has not run.
        if (btnCancel == null)
            return;

        btnCancel.setText(getString(R.string.lgDBtn_Cancel));       //"取消"
        btnDelete.setText(getString(R.string.BotmView_DeleteBtn));      //"删除"
        btnShare.setText(getString(R.string.BotmView_ShareBtn));        //"分享"
        btnPrint.setText(getString(R.string.ChoesMsg_Printing));


        emptyView.setText(getString(R.string.EmptyView_DlFileText));
        emptyView.setBtnText(getString(R.string.EmptyView_DlFileBtn));
    }

    @Override
    public void toggleAll()
    {
        if ( adapter != null )
        {
            // Selects all when any item is unchecked (mode 1); once everything is checked it
            // clears all (mode 0).
            boolean check = adapter.hasUncheckedItem();
            adapter.selectByMode(check ? 1 : 0);
            updateBtmBtns(adapter.hasCheckedItem());
        }
    }

    private void shareNext()
    {
        // Images go out together in one share. Records go out one at a time, each removed after
        // sending. For two images and two records, successive calls share both images, then the
        // first record, then the second, and the fourth call ends edit mode.
        if (shareImages.size() > 0)
        {
            AndroidUtils.showToast(activity, getString(R.string.AlbumChooserTitle_ShareImg));//分享图片
            // Request code 200 marks the share; each return is expected through onShareResult,
            // which calls this method again.
            int ret = ShareUtils.shareImages(activity, shareImages, getString(R.string.AlbumChooserTitle_ShareImg), 200);
            Log.d("FrgmAlbum", "onShareFile image: " + ret);
            shareImages.clear();
        }
        else if (shareRecords.size() > 0)
        {
            String path = shareRecords.get(0);
            ArrayList<String> list = new ArrayList<>();
            list.add(shareRecords.get(0));
            int ret = ShareUtils.shareVideos(activity, list, getString(R.string.AlbumChooserTitle_ShareRec), 200);//分享视频
            Log.d("FrgmAlbum", "onShareFile void: " + ret);
            try
            {
                File f = new File(path);
                AndroidUtils.showToast(activity, getString(R.string.AlbumChooserTitle_ShareRec) + ":" + f.getName());
            }
            catch (Exception e)
            {
            }
            shareRecords.remove(0);
        }
        else
        {
            Log.d("FrgmAlbum", "分享: 结束");
            if (listener != null)
                listener.onEditModeChange(this, false);
            else
                setEditMode(false);
        }
    }


    @Override
    public void onButtonTap(lxVTextBtn button)
    {
        if (button == btnCancel)
        {
            if (listener != null)
                listener.onEditModeChange(this, false);
            else
                setEditMode(false);
        }
        else if (button == btnShare)
        {
            // Sharing is refused while config.isDeviceReady() returns true; the toast explains why
            // and edit mode is kept.
            boolean can = !config.isDeviceReady();
            Log.d("FrgmAlbum", "lxHTextBtnOnClick: 分享: " + can);
            if (!can)
            {
                AndroidUtils.showToast(activity, getString(R.string.ShowMsg_NotShare));
                return;
            }

            shareImages.clear();
            shareRecords.clear();

            adapter.collectFiles(shareImages, shareRecords);
            shareNext();
        }
        else if (button == btnDelete)
        {
            // Deletion waits for confirmation; id 300 comes back to onConfirm.
            promptDialog.showPrompt(activity, this, 300, getString(R.string.lgDPrompt_MakeSureDelFile));
        }
        else if (button == btnPrint)
        {
            Log.d("FrgmAlbum", "lxVTextBtnOnClick: mPrintfBtn");
            ArrayList<String> pathList = new ArrayList<String>();
            // Only the first list is filled; passing null for records leaves them out of the print
            // list.
            adapter.collectFiles(pathList, null);
            printImages(pathList);

            if (listener != null)
                listener.onEditModeChange(this, false);
            else
                setEditMode(false);
        }
    }

    /**
     * Each return from a share chooser advances the queue, ending edit mode once it is empty.
     */
    public void onShareResult(int ret, Intent data)
    {
        shareNext();
        Log.d("FrgmAlbum", "onActivityResult: 分享图片回来  ret:" + ret);
    }

    @Override
    public void onConfirm(int ret)
    {
        switch (ret)
        {
        case 300:
            Log.d("FrgmAlbum", "lxHTextBtnOnClick: 删除");
            // Deletes the checked files through the adapter, then leaves edit mode and shows the
            // empty state if nothing is left.
            adapter.removeChecked(config);

            if (listener != null)
                listener.onEditModeChange(this, false);
            else
                setEditMode(false);

            updateEmptyView();
            break;
        }
        // The dialog is dismissed for every id, including ones the switch does not handle.
        promptDialog.dismissDialog();
    }

    @Override
    public void onCancel(int param)
    {

    }

    @Override
    public void onDismissed(int param)
    {

    }

    @Override
    public void onTimeout(int param)
    {

    }

    @Override
    public void onItemSelected(int vId, Map.Entry<String, Integer> item)
    {

    }


    private void printImages( ArrayList<String> list )
    {
        if ( list == null )
            return;

        for ( int i = 0; i < list.size(); ++i )
        {
            Log.i("FrgmAlbum", String.format(Locale.ENGLISH, "%d %s", i, list.get(i)));
        }

        Bundle bundle = new Bundle();

        // The print screen gets paths only, with a null name list and image type 1.
        bundle.putStringArrayList("eImageNameKey", null);
        bundle.putStringArrayList("eImagePathKey", list);
        bundle.putInt("eImageTypeKey", 1);

        AndroidUtils.startActivityClearTop(activity, ActivityPrintf.class, bundle);
    }


}
