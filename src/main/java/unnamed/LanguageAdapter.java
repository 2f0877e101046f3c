/*
 * Adapter for a language list, building each row in code as a FrameLayout holding a label and a
 * divider. Rows are sized from itemHeight, and the checked item's label is drawn red. Selection
 * state lives in each LanguageItem's checked flag, not in the adapter. Callers change it through
 * clearChecked plus the item flag, then call notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 语言选择
 */

public class LanguageAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<LanguageItem> items = null;//基本信息
    private LanguageItem selectedItem = null;//选中信息
    /**
     * Row height in pixels, 60 until setItemHeight is called.
     */
    private int itemHeight = 60;

    public LanguageAdapter(Context context, List<LanguageItem> items)
    {
        this.context   = context;
        this.inflater   = LayoutInflater.from(context);
        this.items      = items;

        // items.size() is read here, so the list must be non-null when the adapter is built.
        Log.i("LanguageApt","LanguageApt: "+this.items.size());
    }

    /**
     * The float is truncated, e.g. 45.7 becomes 45, and the list is asked to redraw.
     */
    public void setItemHeight(float height)
    {
        this.itemHeight = (int) height;
        this.notifyDataSetChanged();
    }

    /**
     * This only resets the flags; it does not notify, so the caller must call notifyDataSetChanged
     * to update colors.
     */
    public void clearChecked()
    {
        if(this.items==null)
            return;

        for(LanguageItem item:this.items)
            item.checked = false;
    }

    @Override
    public int getCount() {
        return this.items==null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        if(this.items==null || i<0 || i>=this.items.size())
            return null;

        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 重用convertView
        LanguageViewHolder holder = null;
        if (convertView == null) {
            FrameLayout view = new FrameLayout(this.context);
            convertView = view;
            holder = new LanguageViewHolder();

            // 创建视图
            holder.labelView  = ViewFactory.createTextView(this.context,view,null,Color.WHITE,0,null);
            // The divider is a 0xFF999999 strip; getView hides it for row 0, so lines appear only
            // between rows.
            holder.divider   = ViewFactory.createFrameLayout(this.context,view,0xFF999999);

            //设置控件大小
            float nWidth = parent.getWidth();
            // Sizes are worked out only when a row is first built. The integer division means
            // height 60 gives a 20 px margin, so the divider is 1 px tall, starts 20 px in and is
            // width-40 wide.
            float margin = this.itemHeight/3;

            //初始化控件
            ViewFactory.setListSize(nWidth,this.itemHeight,convertView);
            ViewFactory.setFrameMargin(0,0,nWidth, this.itemHeight,holder.labelView);
            ViewFactory.setFrameMargin(margin,0, nWidth-2*margin,1, holder.divider);
            // The text is 40% of the row height, e.g. 60 / 2.5 = 24 px.
            holder.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.itemHeight / 2.5f);

            //关联holder
            convertView.setTag(holder);
        } else {
            holder = (LanguageViewHolder) convertView.getTag();
        }

        //更新内容
        Object  object  = getItem(position);
        if(object instanceof LanguageItem) {
            LanguageItem item = (LanguageItem)object;
            holder.labelView.setText(item.label);
            // Checked items are red; all others use dark gray 0xFF3E4649.
            holder.labelView.setTextColor(item.checked ? Color.RED : 0xFF3E4649);
        }

        //视图可见
        holder.divider.setVisibility(position==0?View.GONE:View.VISIBLE);

        return convertView;
    }
}
