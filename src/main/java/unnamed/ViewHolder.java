/*
 * Caches a grid cell's child views so getView and refreshItem skip repeated lookups. item holds
 * the FileItem last bound, which refreshItem compares against.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    public FrameLayout frameView;

    public ImageView thumbnail;    // 视频图 or 图片
    public ImageView typeIcon;     // 类型
    public ImageView checkIcon;    // 选中图标
    public TextView nameText;      // 文件名
    public TextView percentText;  // 百分比
    public TextView sizeText;     // 文件大小

    public FileItem item = null;
}
