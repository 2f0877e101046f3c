/*
 * Backs a GridView with FileItems. loadFolder fills the list from a directory, getView sizes each
 * newly inflated cell, and bindView paints a cell from its item. Selection lives in each item's
 * checked flag, which selectByMode, the checked-item queries and the bulk actions all walk.
 * setItems, setSelectMode, selectByMode, removeChecked and reload end in refresh, which re-sorts
 * the list and makes the grid rebind. Thumbnails that load late reach their cell through
 * BitmapLoadCallbackImpl, matched on the path tag that bindView sets.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.quarato.bibicam.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * Null until setItems or loadFolder supplies a list; while it is null, most methods return an
     * empty result or false.
     */
    private List<FileItem> items = null;
    private LayoutInflater inflater = null;
    private Context context = null;

    /**
     * Package-visible so that BitmapLoadCallbackImpl can find thumbnail views among the grid's
     * children by tag.
     */
    GridView gridView = null;
    private float defaultWidth = 0;
    /**
     * Set to the computed column size whenever getView inflates a cell, and passed to
     * ThumbnailCache as the target size; it is 0 by 0 until then.
     */
    private Point cellSize = new Point(0, 0);

    private boolean selectMode = false;
    private String folderPath = null;   // 当前加载的文件夹路径

    public ImageGridAdapter(Context context,GridView gridView,float defaultWidth) {
        this.defaultWidth = defaultWidth;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.gridView = gridView;
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so refresh sorts that same list in
     * place.
     */
    public void setItems(List<FileItem> items) {
        this.items = items;
        refresh();
    }

    private void refresh() {
        sortItems();
        this.notifyDataSetChanged();
    }

    /**
     * Uses FileItem's natural ordering, and locks the list so the other locked walks never see it
     * mid-sort.
     */
    public void sortItems() {
        if (items != null) {
            synchronized (items) {
                Collections.sort(this.items);
            }
        }
    }


    @Override
    public String toString() {
        if (items == null) { return null; }
        for (int i = 0; i < items.size(); i++) {
            FileItem item = items.get(i);
            if(item == null) { continue; }
            Log.i("lgGridApt", String.format(Locale.ENGLISH, "List[%3d]: %s", i, item.toString()));
        }
        return super.toString();
    }

    public boolean isSelectMode() { return selectMode; }

    /**
     * Entering and leaving select mode both clear every check (mode 0) before the grid redraws.
     */
    public void setSelectMode(boolean enable) {
        this.selectMode = enable;
        selectByMode(0);
        refresh();
    }

    //  已选中且状态为 -1 的项改为 0
    public void queueCheckedItems() {
        // Only the flags change here; the grid shows them after the next refresh or refreshItem.
        if (items == null) { return; }
        synchronized (items) {
            for (FileItem item: items) {
                if(item == null) { continue; }
                if (!item.checked) { continue; }
                if (item.fileState != -1) { continue; }
                item.fileState = 0;
            }
        }
    }

    /**
     * The -1 state set here is the one queueCheckedItems turns back into 0 for checked items.
     */
    public void cancelCheckedItems() {
        if (items == null) { return; }
        synchronized (items) {
            for (FileItem item: items) {
                if(item == null) { continue; }

                // 已选中且状态为 0 或 1 的项：停止、重置进度并删除本地文件
                if (!item.checked) { continue; }
                // Example: a checked item in state 1 is reset to -1, while one already at -1, or
                // in any other state, is skipped.
                if (item.fileState != 0 && item.fileState != 1) { continue; }

                item.stopped = true;
                item.fileState = -1;
                item.progress = 0f;
                // The item stays in the list and only its local file is deleted; the cleared
                // progress shows once the cell is rebound.
                FileUtils.deleteFile(item.filePath);

            }
        }
    }

    /**
     * Stops at the first checked item and ignores nulls; an empty or missing list gives false.
     */
    public boolean hasCheckedItem() {
        if (items == null) { return false; }
        for (FileItem item : items) {
            if (item == null) { continue; }
            if (item.checked) { return true; }
        }
        return false;
    }

    public boolean hasUncheckedItem() {
        if (items == null) { return false; }
        for (FileItem item : items) {
            if (item == null) { continue; }
            if (!item.checked) { return true; }
        }
        return false;
    }

    /**
     * Returns whether at least one item is checked afterwards, and refreshes the grid whenever a
     * list exists.
     */
    public boolean selectByMode(int mode) {
        // 0:取消选择
        // 1:勾选
        // 2:反选
        // 3:全选
        if (items == null) { return false; }
        boolean hasChecked = false;

        // Mode 3 checks every item if any is unchecked, and otherwise unchecks them all. Example:
        // three items with one unchecked all become checked and true is returned; a second call
        // unchecks all three and returns false.
        if (mode == 3) {
            boolean hasUnchecked = hasUncheckedItem();
            for (FileItem item : items) {
                if (item == null) {
                    continue;
                }
                item.checked = hasUnchecked;
                if (item.checked) {
                    hasChecked = true;
                }
            }
        } else {
            hasChecked = false;
            for (FileItem item : items) {
                if (item == null) {
                    continue;
                }
                // Modes 0 and 1 set every flag to false or true; any other value, 2 included,
                // inverts each flag.
                if (mode == 0 || mode == 1) {
                    item.checked = (mode == 1);
                } else {
                    item.checked = !item.checked;
                }
                if (item.checked) {
                    hasChecked = true;
                }
            }
        }
        refresh();
        return hasChecked;
    }

    public int getCheckedCount() {
        if (items == null) { return 0; }
        int count = 0;
        synchronized (items) {
            for (FileItem item : items) {
                if (item == null) { continue; }
                if (item.checked) { count++; }
            }
        }
        return count;
    }

    public FileItem getFirstChecked() {
        if (items == null) { return null; }
        synchronized (items) {
            for (FileItem item : items) {
                if (item == null) { continue; }
                if (item.checked) { return item; }
            }
        }
        return null;
    }

    /**
     * Removal goes through the iterator, which is the only way to drop elements in this loop
     * without a ConcurrentModificationException. Each checked item has deleteFiles called first.
     * The FileItem that gp.findItem returns for the same path, if any, goes back to state -1 with
     * progress 0.
     */
    public void removeChecked(GpUtil gp) {
        if (items == null) { return; }
        synchronized (items) {
            Iterator<FileItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                FileItem item = iterator.next();
                if (item == null) { continue; }
                if(item.checked) {
                    if(gp != null) {
                        FileItem gpItem = gp.findItem(item.filePath);
                        if(gpItem != null) {
                            gpItem.fileState = -1;
                            gpItem.progress = 0f;
                        }
                    }
                    item.deleteFiles();
                    iterator.remove();
                }
            }
        }
        refresh();
    }

    /**
     * Splits checked items whose file still exists by extension: mov, mp4 and avi go to movList,
     * and jpg, png and jpeg go to jpgList. Example: a checked a.mp4 goes to movList, and a checked
     * b.gif goes to neither. Both lists are added to without null checks.
     */
    public void collectFiles(List<String> jpgList, List<String> movList) {
        if (items == null) { return; }
        for (FileItem item : items) {
            if (item == null) { continue; }
            if (!item.checked) { continue; }
            if (!FileUtils.fileExists(item.filePath)) { continue; }
            if(AndroidUtils.isLastSegmentIn(item.filePath, "mov", "mp4", "avi")) {
                movList.add(item.filePath);
            } else if (AndroidUtils.isLastSegmentIn(item.filePath, "jpg", "png", "jpeg")) {
                jpgList.add(item.filePath);
            }
        }
    }

    /**
     * Either list may be null. When both are given they stay index-aligned, because a name is
     * added exactly when a path is. The extension test uses filePath, but the value stored is
     * getPath(), and items whose getPath() is empty are skipped.
     */
    public void collectImagePaths(ArrayList<String> pathList,ArrayList<String> nameList) {
        if (items == null) { return; }
        for (FileItem item : items) {
            if (item == null) { continue; }
            if (!item.checked) { continue; }
            if(!AndroidUtils.isLastSegmentIn(item.filePath, "jpg", "png", "jpeg")) { continue; }
            String path = item.getPath();
            if(TextUtils.isEmpty(path)) { continue; }
            if(pathList != null) { pathList.add(path); }
            if(nameList != null) { nameList.add(item.name); }
        }
    }

    /**
     * Covers every item, checked or not, and skips empty paths; with no list it returns an empty
     * array.
     */
    public String[] getAllPaths() {
        List<String> pathList = new ArrayList<>();
        if (items != null) {
            for (FileItem item : items) {
                if(item == null) { continue; }
                String path2 = item.getPath();
                if(TextUtils.isEmpty(path2)) { continue; }
                pathList.add(path2);
                Log.d("lgGridApt", "getPathArray: " + path2);
            }
        }
        return pathList.toArray(new String[0]);
    }

    /**
     * 加载该目录的文件列表
     * @param folderPath 文件夹路径
     * @param clear 是否先清空当前列表
     * @return 0代表成功，负数代表失败
     */
    public int loadFolder(String folderPath, boolean clear) {
        // folderPath is kept even when validation fails, so reload retries the same path. Return
        // codes: -1 for an empty path, -2 if it is missing, -3 if it is not a directory, -4 if the
        // listing fails (File.list gives null on an I/O error).
        this.folderPath = folderPath;
        synchronized (this) {
            if (folderPath == null || folderPath.equals("")) {
                return -1;
            }

            if (items == null) {
                items = new ArrayList<>();
            }

            // Clearing happens before the existence checks, so a missing folder with clear set
            // still leaves an empty list.
            if (clear) {
                items.clear();
            }

            if (!FileUtils.fileExists(folderPath)) {
                Log.e("lgGridApt", "件夹路径 异常/不存在：" + folderPath);
                return -2;
            }

            File folder = new File(folderPath);
            if(!folder.isDirectory()) {
                Log.e("lgGridApt", "不是文件夹路径：" + folderPath);
                return -3;
            }

            String[] files = folder.list();
            if(files == null) { return -4; }
            Log.i("lgGridApt", "   文件夹: [" + files.length + "] : " + folderPath);

            int index = 0;
            for (String fn : files) {
                if (!AndroidUtils.isLastSegmentIn(fn, "avi", "mov", "mp4", "png", "jpg", "jpeg", "gif")) { continue; }
                if ((fn.contains("PICT") && fn.indexOf("PICT") == 0)
                        || (fn.contains("MOVI") && fn.indexOf("MOVI") == 0)) { continue; }  // 跳过以 PICT / MOVI 开头的文件
                long szFile = FileUtils.getFileSize(AndroidUtils.joinPath(folderPath, fn));
                Log.i("lgGridApt", String.format(Locale.ENGLISH, "      ++> Name:%s  %s", fn, szFile));
                // index advances for every accepted file, duplicates included. Example: with a.jpg
                // already listed, a.jpg and b.jpg get indices 0 and 1, and only b.jpg, at index 1,
                // is added.
                FileItem item = new FileItem(index++, fn, folderPath);
                // containsName returns 0 only for a name not yet listed, so a reload without
                // clearing adds only new files and keeps existing items with their flags and
                // progress.
                if (containsName(fn) == 0) { this.items.add(item); }

            }
        }

        // 按名称排序
        Collections.sort(this.items, new NameComparator(this));
        return 0;
    }

    /**
     * Exact, case-sensitive match against each item's name: 1 if found, 0 if absent, -1 if there
     * is no list or the name is empty.
     */
    public int containsName(String fileName) {
        if (items == null || TextUtils.isEmpty(fileName)) { return -1; }
        for (FileItem item : items) {
            if (fileName.equals(item.name)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Does nothing until a folder has been loaded. Otherwise it appends new files and refreshes,
     * which re-sorts the list by FileItem's natural order.
     */
    public void reload() {
        if(TextUtils.isEmpty(folderPath)) { return; }
        loadFolder(folderPath, false);
        refresh();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : (position >= 0 && position < items.size() ? items.get(position) : null);
    }

    /**
     * Positions double as ids, so an id follows the current sort rather than the file.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Items that are not ready report themselves disabled, so the grid does not treat taps on them
     * as item clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        return position >= 0 && position < items.size() && items.get(position).isReady();
    }

    /**
     * A new cell gets its geometry once, when it is inflated; a recycled cell keeps its geometry
     * and is only rebound. Example: parent width 1080, 3 columns and spacing 10 give colW = (1080
     * - 20) / 3 ≈ 353.3 and colH = 353.3 * 0.7 + 10 ≈ 257.3. That makes txPad ≈ 54.4, szBtn ≈
     * 64.3, szMBtn ≈ 77.2 and a text size of about 27.2 px.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.lx_grid_item, parent, false);
            convertView.setTag(holder);

            holder.frameView = convertView.findViewById(R.id.lxGlViewItemMView);
            holder.thumbnail = convertView.findViewById(R.id.lxGlViewItemImg);
            holder.typeIcon = convertView.findViewById(R.id.lxGlViewItemTyImg);
            holder.checkIcon = convertView.findViewById(R.id.lxGlViewItemSelImg);
            holder.nameText = convertView.findViewById(R.id.lxGlViewItemText);
            holder.percentText = convertView.findViewById(R.id.lxGlViewPercentText);
            holder.sizeText = convertView.findViewById(R.id.lxGlViewSizeText);

            int nCols = gridView.getNumColumns();
            float gridW = parent.getWidth();
            float spacing = gridView.getHorizontalSpacing();
            // Before the first layout the parent is 0 wide, so defaultWidth is used instead.
            if (gridW == 0) { gridW = this.defaultWidth; }
            float colW = (gridW - (nCols - 1) * spacing) / nCols;
            float colH = colW * 0.7f + spacing;

            float txPad = colW / 6.5f;
            float szBtn = colH / 4.0f;
            float szMBtn = szBtn * 1.2f;

            AndroidUtils.setLayoutSize(0, 0, colW, colH, convertView);
            AndroidUtils.setLayoutRect(0, 0, colW, colH - spacing, holder.thumbnail);

            // Centres the type icon over the thumbnail area, which leaves out the bottom spacing.
            AndroidUtils.setLayoutRect((colW - szMBtn) / 2, ((colH - spacing) - szMBtn) / 2, szMBtn, szMBtn, holder.typeIcon);

            AndroidUtils.setLayoutRect(colW - szBtn - spacing, spacing, szBtn, szBtn, holder.checkIcon);

            // The name fills the bottom strip, of height txPad, and the size and percent share the
            // strip just above it.
            AndroidUtils.setLayoutRect(0, colH - spacing - txPad, colW, txPad, holder.nameText);
            AndroidUtils.setLayoutRect(0, colH - spacing - txPad * 2, colW, txPad, holder.sizeText);
            AndroidUtils.setLayoutRect(0, colH - spacing - txPad * 2, colW, txPad, holder.percentText);

            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txPad / 2);
            holder.percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txPad / 2);
            holder.sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txPad / 2);

            holder.nameText.setPadding((int) (spacing / 2), 0, 0, 0);
            holder.percentText.setPadding(0, 0, (int) (spacing / 2), 0);
            holder.sizeText.setPadding((int) (spacing / 2), 0, 0, 0);

            this.cellSize.set((int) colW, (int) colH);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position >= 0 && position < items.size()) {
            bindView(holder, items.get(position));
        }
        return convertView;
    }

    /**
     * Rebinds only the visible cells whose holder shows this exact item, matched by reference;
     * cells off screen pick up the change in getView.
     */
    public void refreshItem(FileItem item) {
        if (gridView == null || item == null) {
            return;
        }
        int count = gridView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = gridView.getChildAt(i);
            if (view == null || (! (view.getTag() instanceof ViewHolder))) {
                continue;
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder.item == item) {
                bindView(holder, item);
            }
        }
    }

    public void bindView(ViewHolder holder, FileItem item) {
        if (items == null || holder == null || item == null) {
            return;
        }
        holder.item = item;
        holder.nameText.setText(item.displayName);
        holder.sizeText.setText(item.sizeText);
        holder.nameText.setTextColor(item.errorCode == -1 ? Color.RED : Color.WHITE);
        holder.percentText.setText(String.format(Locale.ENGLISH, "%.1f%%", item.progress));

        {
            String filePath = item.thumbnailPath;
            // The tag is set before loadThumb so BitmapLoadCallbackImpl can find this view. Once
            // the cell is rebound to another path, a late bitmap for the old path no longer
            // matches it.
            holder.thumbnail.setTag(filePath);

            Bitmap bitmap = ThumbnailCache.getInstance().loadThumb(filePath, this.cellSize, new BitmapLoadCallbackImpl(this));
            if (bitmap != null) {
                holder.thumbnail.setImageBitmap(bitmap);
            } else {
                holder.thumbnail.setImageBitmap(null);
                holder.thumbnail.setBackgroundResource(R.mipmap.grid_def_img);
            }
        }

        boolean bVideo = AndroidUtils.isLastSegmentIn(item.name, "mov", "3gp", "avi", "mp4");
        holder.checkIcon.setBackgroundResource(item.checked ? R.mipmap.album_icon_checked : R.mipmap.album_icon_default);
        holder.checkIcon.setVisibility(this.selectMode ? View.VISIBLE : View.GONE);
        holder.typeIcon.setVisibility(bVideo ? View.VISIBLE : View.GONE);

        // Progress shows only for non-local items in state 0 or higher. It is white when within
        // 0.001 of 100 and red otherwise; for example, 99.95 is red and 100.0 is white.
        holder.percentText.setVisibility(!item.isLocal && item.fileState >= 0 ? View.VISIBLE : View.GONE);
        holder.percentText.setTextColor(Math.abs(item.progress - 100) < 0.001f ? Color.WHITE : Color.RED);

        int bgColor = (!item.isLocal && Math.abs(item.progress - 100) < 0.001f)  ?  0x5500FF00 : 0x55000000;
        holder.nameText.setBackgroundColor(bgColor);
        // Cells whose item is not ready are drawn at 30% opacity, matching isEnabled.
        holder.frameView.setAlpha(item.isReady() ? 1.0f : 0.3f);
    }

}
