/*
 * Horizontal tab bar that builds an icon ImageView and a caption TextView for each BarItem, splits
 * the bar width evenly between items and slides an indicator strip under the selected one. Items
 * enter through setList or addItem, and setList, addItem and removeItem each end in layoutItems,
 * which sizes the cells from the pixel width and height captured in setLayoutParams. Selection is
 * stored as each BarItem's visible flag: setSelect sets it on the item whose tag is the given
 * object and clears it on the others, and getSelIdx and getSelItem read it back. A tap on either
 * view of an item selects that item through its tag and hands it to selectNotifier.
 */
package com.quarato.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarato.bibicam.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AndroidUtils;
import unnamed.BarItem;
import unnamed.SelectListener;
import unnamed.ViewHandler;

public class lxSelBarView extends FrameLayout implements View.OnClickListener {
    private Context context = null;
    private View rootView = null;
    private FrameLayout btnView = null;
    private FrameLayout selView = null;
    private View selThumb = null;
    private int pendingCount = 2;
    /**
     * Ordered left to right: the item at index i is drawn in the i-th cell, and the same indices
     * are used by indexOf, getSelIdx, getItem and setSelectIdx.
     */
    private final ArrayList<BarItem> items = new ArrayList<>();
    public SelectListener listener = null;
    /**
     * Both stay -1 until setLayoutParams receives fixed pixel sizes, and layoutItems returns early
     * on negative sizes, so nothing is positioned before that.
     */
    private float viewWidth = -1;
    private float viewHeight = -1;
    private int textColor = Color.WHITE;
    private int selectedTextColor = Color.RED;
    private int unselectedTextColor = Color.BLACK;
    /**
     * Holds the x offset the indicator was last moved to. Each new TranslateAnimation starts here,
     * so the strip moves from where it is now rather than from x = 0.
     */
    private float indicatorX = 0;
    private boolean enableTouch = true;
    /**
     * Receives the tapped item from onClick.
     */
    private ViewHandler selectNotifier = new ViewHandler(this);
    public lxSelBarView(@NonNull Context context) {
        super(context);
        initView(context);
    }
    public lxSelBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public lxSelBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context ctx) {
        context = ctx;
        rootView = LayoutInflater.from(ctx).inflate(R.layout.lx_sel_bar_view,
                this, true);
        btnView = rootView.findViewById(R.id.lxSelBarView_BtnView);
        selView = rootView.findViewById(R.id.lxSelBarView_SelView);
        selThumb = rootView.findViewById(R.id.lxSelBarView_SelTh);
        items.clear();
        // The item list is still empty at this point, so this call only records the flag and sets
        // selView's alpha.
        setEnableTouch(enableTouch);
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so only explicit pixel sizes are
        // stored and laid out; any other params keep the earlier sizes.
        if (params.width >= 0 && params.height >= 0) {
            viewWidth = params.width;
            viewHeight = params.height;
            AndroidUtils.setLayoutRect(0, 0,
                    viewWidth, viewHeight,
                    btnView);
            layoutItems(viewWidth, viewHeight);
        }
    }
    public void clearItems() {
        synchronized (items) {
            // Removing through the iterator lets the list shrink while it is being walked. Both
            // child views of each item are detached from btnView before the item is dropped.
            Iterator<BarItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                BarItem it = iterator.next();
                if (it != null) {
                    btnView.removeView(BarItem.getTextView(it));
                    btnView.removeView(BarItem.getImageView(it));
                }
                // No relayout happens here, so the indicator keeps its last offset until the next
                // layoutItems call.
                iterator.remove();
            }
        }
    }

    public ArrayList<BarItem> getList() {
        // Returns the backing list itself, not a copy. Adding to it directly skips the view
        // creation that setList and addItem perform.
        return items;
    }

    public void setList(List<BarItem> list) {
        // The old views are detached first, so calling setList again does not leave duplicate
        // children in btnView.
        clearItems();
        synchronized (items) {
            if (list != null) {
                for (BarItem it : list) {
                    // Null entries are skipped, and so is every entry while context is null, so
                    // the list keeps only the items that received views.
                    if (it != null && context != null) {
                        BarItem.setImageView(it, new ImageView(context));
                        BarItem.getImageView(it).setOnClickListener(this);
                        BarItem.getImageView(it).setImageResource(BarItem.getIconRes(it));
                        BarItem.getImageView(it).setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Both views of an item carry the item's tag object. onClick passes that
                        // object back to setSelect, which matches it by identity.
                        BarItem.getImageView(it).setTag(it.tag);
                        BarItem.getImageView(it).setClickable(enableTouch);
                        BarItem.getImageView(it).setAlpha(enableTouch ? 1F : 0.3F);
                        btnView.addView(BarItem.getImageView(it));
                        BarItem.setTextView(it, new TextView(context));
                        BarItem.getTextView(it).setOnClickListener(this);
                        BarItem.getTextView(it).setGravity(Gravity.CENTER);
                        BarItem.getTextView(it).setTextColor(textColor);
                        BarItem.getTextView(it).setTag(it.tag);
                        BarItem.getTextView(it).setAllCaps(false);
                        BarItem.getTextView(it).setClickable(enableTouch);
                        BarItem.getTextView(it).setAlpha(enableTouch ? 1F : 0.3F);
                        btnView.addView(BarItem.getTextView(it));
                        items.add(it);
                    }
                }
            }
        }
        // Lays out once, after all items are added, rather than once per item.
        layoutItems(viewWidth, viewHeight);
    }

    public void addItem(BarItem itm) {
        if (itm == null || context == null) {
            return;
        }
        synchronized (items) {
            BarItem.setImageView(itm, new ImageView(context));
            BarItem.getImageView(itm).setOnClickListener(this);
            BarItem.getImageView(itm).setImageResource(BarItem.getIconRes(itm));
            BarItem.getImageView(itm).setScaleType(ImageView.ScaleType.FIT_CENTER);
            BarItem.getImageView(itm).setTag(itm.tag);
            BarItem.getImageView(itm).setClickable(enableTouch);
            BarItem.getImageView(itm).setAlpha(enableTouch ? 1F : 0.3F);
            btnView.addView(BarItem.getImageView(itm));
            BarItem.setTextView(itm, new TextView(context));
            BarItem.getTextView(itm).setOnClickListener(this);
            BarItem.getTextView(itm).setGravity(Gravity.CENTER);
            BarItem.getTextView(itm).setTextColor(unselectedTextColor);
            BarItem.getTextView(itm).setTag(itm.tag);
            BarItem.getTextView(itm).setAllCaps(false);
            BarItem.getTextView(itm).setClickable(enableTouch);
            BarItem.getTextView(itm).setAlpha(enableTouch ? 1F : 0.3F);
            btnView.addView(BarItem.getTextView(itm));
            items.add(itm);
            // Relayout happens on every add so that the cells shrink. For example, a 600 px bar
            // going from 3 to 4 items changes each cell from 200 px to 150 px.
            layoutItems(viewWidth, viewHeight);
        }
    }

    @Override
    public void onClick(View view) {
        Log.d("lxSelBarView", "onClick: " + view.getTag());
        // Selects by the tapped view's tag. Because the image and the text of an item share one
        // tag, either view selects the same item.
        setSelect(view.getTag());
        BarItem itm = getSelItem();
        if (itm != null) {
            // Sends only when some item ended up selected. A tag that matches no item clears every
            // selection, and then nothing is sent.
            selectNotifier.send(1, 0, 0, itm, null);
        }
    }

    public void removeItem(BarItem itm) {
        if (itm == null) {
            return;
        }
        synchronized (items) {
            for (BarItem it : items) {
                // Matches by reference, so only the same BarItem instance is removed.
                if (itm == it) {
                    btnView.removeView(BarItem.getTextView(it));
                    btnView.removeView(BarItem.getImageView(it));
                    // The loop breaks right after this removal, because continuing a for-each over
                    // an ArrayList after remove would throw ConcurrentModificationException.
                    items.remove(it);
                    // Clearing the flag means the removed item no longer counts as the selection.
                    // If no item is left selected, layoutItems below marks the first remaining
                    // item.
                    BarItem.setVisible(it, false);
                    BarItem.getTextView(it).setTextColor(unselectedTextColor);
                    break;
                }
            }
            layoutItems(viewWidth, viewHeight);
        }
    }

    public void updateTexts() {
        for (BarItem itm : items) {
            if (itm != null &&
                    BarItem.getTextView(itm) != null) {
                // State 1 shows textRes and any other state shows label, the same rule layoutItems
                // applies.
                if (BarItem.getState(itm) == 1) {
                    BarItem.getTextView(itm).setText(itm.textRes);
                } else {
                    BarItem.getTextView(itm).setText(itm.label);
                }
            }
        }
    }

    // layout button containers
    private void layoutItems(float width, float height) {
        // Skips layout until real pixel sizes are known, since viewWidth and viewHeight start at
        // -1.
        if (width < 0 || height < 0) {
            return;
        }
        int n = items.size();
        // With no items the full width is kept as the cell width, so the indicator geometry below
        // still gets a finite size.
        if (n != 0) {
            width = width / (float)items.size();
        }
        float itw = width;
        float ith = height;
        // Example for a 600 x 100 bar with 3 items: itw = 200, ith = 100, tsz = 50 for the caption
        // band, isz = 60 for the thumb width, and esz = 7 for the indicator height.
        float tsz = ith * 0.5F;
        float isz = itw * 0.3F;
        float esz = ith * 0.07F;
        float posx = 0;
        for (BarItem item : items) {
            if (item != null && BarItem.getTextView(item) != null) {
                // The icon spans the whole cell, and the caption occupies the bottom tsz pixels of
                // the same cell, so the two overlap.
                AndroidUtils.setLayoutRect(posx, 0, itw, ith,
                        BarItem.getImageView(item));
                AndroidUtils.setLayoutRect(posx, height - tsz, itw, tsz,
                        BarItem.getTextView(item));
                posx += itw;
                // The caption text is sized in pixels from the band height, for example 50 / 2.8 ≈
                // 17.9 px.
                BarItem.getTextView(item).setTextSize(TypedValue.COMPLEX_UNIT_PX, tsz / 2.8F);
                if (BarItem.getState(item) == 1) {
                    BarItem.getTextView(item).setText(item.textRes);
                } else {
                    BarItem.getTextView(item).setText(item.label);
                }
            }
        }
        int selIdx = getSelIdx();
        // If no item is selected, the first item is marked as selected and the indicator goes to
        // cell 0. For an empty list, index 0 is used only to place the hidden strip.
        if (selIdx < 0) {
            if (items.size() > 0) {
                BarItem.setVisible(items.get(0), true);
            }
            selIdx = 0;
        }
        // The indicator strip is one cell wide and sits esz * 1.5 above the bottom edge; for a 100
        // px bar that gives y = 89.5 and a height of 7.
        AndroidUtils.setLayoutRect(0, height - esz * 1.5F, itw, esz,
                selView);
        // Centers the thumb inside the strip: (200 - 60) / 2 = 70 px from the strip's left edge,
        // with a corner radius of half its height.
        AndroidUtils.setLayoutRect((itw - isz) / 2.0F, 0, isz, esz,
                selThumb);
        AndroidUtils.setRoundedBackground(textColor, 0,0, esz/2, selThumb);

        // Duration 0 together with fillAfter makes the strip jump to the selected cell at once and
        // stay there after the animation ends. For example, selIdx 2 with 200 px cells gives an
        // offset of 400.
        Animation anim = new TranslateAnimation(indicatorX, selIdx * itw, 0, 0);
        indicatorX = selIdx * itw;
        anim.setFillAfter(true);
        anim.setDuration(0);
        selView.startAnimation(anim);
        // The strip is hidden when there are no items.
        selView.setVisibility((items.size() > 0) ? (View.VISIBLE) : (View.GONE));
    }

    public void setTextColor(int color) {
        textColor = color;
        for (BarItem it : items) {
            if (it != null &&
                    BarItem.getTextView(it) != null) {
                BarItem.getTextView(it).setTextColor(textColor);
            }
        }
        // Recolors the thumb with a corner radius of viewHeight / 22, about 4.5 px for a 100 px
        // bar; the next layoutItems call reapplies esz / 2.
        float isz = viewHeight / 11.0F;
        AndroidUtils.setRoundedBackground(textColor, 0,0, isz/2, selThumb);
    }

    // colors for selected and unselected text
    public void setColors(int select, int unselect) {
        selectedTextColor = select;
        unselectedTextColor = unselect;
        // textColor follows the selected color, so the next layoutItems call paints the thumb in
        // it and setList creates captions in it.
        textColor = selectedTextColor;
        synchronized (items) {
            for (BarItem it : items) {
                if (it != null &&
                        BarItem.getTextView(it) != null) {
                    BarItem.getTextView(it).setTextColor(BarItem.isVisible(it)
                            ? selectedTextColor
                            : unselectedTextColor);
                }
            }
        }
    }
    public void setSelectIdx(int ndx) {
        // Out-of-range indices are ignored and leave the current selection unchanged.
        if (ndx < 0 || ndx >= items.size()) {
            return;
        }
        setSelect(items.get(ndx).tag);
    }

    public void setSelect(Object value) {
        synchronized (items) {
            for (BarItem it : items) {
                if (it != null) {
                    // Compares tags by identity: every item whose tag is this exact object is
                    // marked, and all other items are cleared.
                    BarItem.setVisible(it, it.tag == value);
                    BarItem.getTextView(it).setTextColor(BarItem.isVisible(it)
                                    ? selectedTextColor
                                    : unselectedTextColor);
                }
            }
        }
        // The cell width is recomputed from viewWidth, for example 600 / 3 = 200 px, so the slide
        // lands on the same cell positions that layoutItems uses.
        float itw = viewWidth;
        itw = itw / (float)items.size();
        int ndx = indexOf(value);
        if (ndx >= 0) {
            Animation anim = new TranslateAnimation(indicatorX, ndx * itw, 0, 0);
            indicatorX = ndx * itw;
            anim.setFillAfter(true);
            // Unlike the instant jump in layoutItems, a user-driven selection slides over 200 ms
            // from the last offset.
            anim.setDuration(200);
            selView.startAnimation(anim);
        }
    }
    public int indexOf(Object value) {
        BarItem itm;
        int ndx = 0;
        while (ndx < items.size()) {
            itm = items.get(ndx);
            // Returns the first item whose tag is the same object as value, or -1 if there is
            // none.
            if (itm != null && itm.tag == value) {
                return ndx;
            }
            ++ndx;
        }
        return -1;
    }
    public int getSelIdx() {
        BarItem itm;
        int ndx = 0;
        while (ndx < items.size()) {
            itm = items.get(ndx);
            // Returns the first item carrying the selected mark; getSelItem applies the same rule
            // and returns the item itself.
            if (itm != null && BarItem.isVisible(itm)) {
                return ndx;
            }
            ++ndx;
        }
        return -1;
    }

    public BarItem getItem(int ndx) {
        // Returns null instead of throwing when the index is out of range.
        if (ndx < 0 || ndx >= items.size()) {
            return null;
        }
        return items.get(ndx);
    }
    public BarItem getSelItem() {
        for (BarItem itm : items) {
            if (itm != null && BarItem.isVisible(itm)) {
                return itm;
            }
        }
        return null;
    }
    // switch all buttons to enabled / disabled state
    public void setEnableTouch(boolean enable) {
        // Disabled buttons are dimmed to 30 % alpha and stop taking clicks. Enabling restores full
        // alpha and clickability.
        enableTouch = enable;
        for (BarItem it : items) {
            BarItem.getImageView(it).setClickable(enableTouch);
            BarItem.getImageView(it).setAlpha(enableTouch ? 1F : 0.3F);
            BarItem.getTextView(it).setClickable(enableTouch);
            BarItem.getTextView(it).setAlpha(enableTouch ? 1F : 0.3F);
        }
        // The indicator is dimmed along with the buttons, so the whole bar looks disabled.
        selView.setAlpha(enableTouch ? 1F : 0.3F);
    }
}
