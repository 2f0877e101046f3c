/*
 * Drop-down language picker: a title row with an optional icon, and below it a ListView of
 * LanguageItem rows that tapping the title opens and closes. setItems replaces the entries, marks
 * the one matching a given Locale, or else an English entry, and shows its label in the title.
 * setLayoutParams treats the given height as one row and grows the view to the title plus up to
 * four list rows. setItems must therefore come first for the list to be sized to the current
 * items. Item taps go to a MenuItemClickListener built around this view.
 */
package com.quarato.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import unnamed.LanguageAdapter;
import unnamed.LanguageItem;
import unnamed.MenuItemCallback;
import unnamed.MenuItemClickListener;
import unnamed.ShareUtils;
import unnamed.ViewFactory;

// 自定义下拉菜单
public class lxMenuView extends FrameLayout implements View.OnClickListener {
    /**
     * Static accessors expose the private adapter, title view and list toggle to code outside the
     * class.
     */
    public static LanguageAdapter getAdapter(lxMenuView self) {
        return self.adapter;
    }

    public static void setMenuListVisible(lxMenuView self, boolean visible) {
        self.setListVisible(visible);
    }

    public static TextView getTitleView(lxMenuView self) {
        return self.titleView;
    }

    private Context context = null;
    private ImageView iconView = null;
    private TextView titleView = null;
    private LanguageAdapter adapter = null;
    private ListView listView = null;
    /**
     * Backing list handed to the adapter; setItems edits it in place and then notifies the
     * adapter.
     */
    private final List<LanguageItem> items = new ArrayList<>();
    public MenuItemCallback listener = null;

    private boolean hasIcon = false;
    // 行高度
    private float rowHeight = 0;
    private int padding = 0;

    public lxMenuView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public lxMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public lxMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        this.context = context;
        iconView = ViewFactory.createImageView(this.context, this, 0, true);
        titleView = ViewFactory.createTextView(this.context, this, null,
                0xFF3E4649, 0, this);
        listView = new ListView(this.context);
        addView(listView);
        listView.setOnItemClickListener(new MenuItemClickListener(this));
        adapter = new LanguageAdapter(
                this.context,
                items
        );
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        setListVisible(false);
    }

    @Override
    public void onClick(View v) {
        if (v != titleView)
            return;
        // Any state other than VISIBLE counts as closed, so a tap then opens the list.
        boolean visible = listView.getVisibility() != VISIBLE;
        setListVisible(visible);
    }

    public void setItems(int iconRes, Locale currentLocale, LanguageItem... items) {
        // hasIcon only affects title padding, which is applied in setLayoutParams.
        hasIcon = (iconRes != 0);
        iconView.setImageResource(iconRes);
        this.items.clear();
        // Cleared first, so the title stays empty when neither pass finds a match.
        titleView.setText(null);
        if (items != null && items.length > 0)
            this.items.addAll(Arrays.asList(items));
        boolean checked = false;
        if (currentLocale != null) {
            String lan = currentLocale.getLanguage();
            String country = currentLocale.getCountry();
            for (LanguageItem item : this.items) {
                // Without a country, the first item whose language equals, or is a prefix of, the
                // locale's language wins; with a country, both language and country must match.
                // For example a zh_TW locale picks only a zh/TW item, while plain zh picks the
                // first zh item of any country.
                if (TextUtils.isEmpty(country)) {
                    if (lan.equals(item.locale.getLanguage())
                            || lan.startsWith(item.locale.getLanguage())) {
                        titleView.setText(item.label);
                        item.checked = true;
                        checked = true;
                        Log.i("lxBtnTextView", "set 1: " + item.label + "  " + item.locale);
                        break;
                    }
                    else
                        Log.d("lxBtnTextView", "set 2: " + item.label + "  " + item.locale);
                } else {
                    if (country.equals(item.locale.getCountry())
                            && lan.equals(item.locale.getLanguage())) {
                        titleView.setText(item.label);
                        item.checked = true;
                        checked = true;
                        Log.i("lxBtnTextView", "set 1: " + item.label + "  " + item.locale);
                        break;
                    }
                    else
                        Log.d("lxBtnTextView", "set 2: " + item.label + "  " + item.locale);
                }
            }
        }
        // Fallback: the first item whose language is English, or a prefix of that code, is marked
        // and shown.
        if (!checked) {
            for (LanguageItem item : this.items) {
                if (Locale.ENGLISH.getLanguage().equals(item.locale.getLanguage())
                        || Locale.ENGLISH.getLanguage().startsWith(item.locale.getLanguage())) {
                    titleView.setText(item.label);
                    item.checked = true;
                    Log.i("lxBtnTextView", "set 3: " + item.label + "  " + item.locale);
                    break;
                }
                else
                    Log.d("lxBtnTextView", "set 4: " + item.label + "  " + item.locale);
            }
        }
        // Refreshes the rows, but the view height set in setLayoutParams is not recomputed here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Negative sizes are applied as they are, without the row layout below.
        if (params.width < 0 || params.height < 0) {
            super.setLayoutParams(params);
            return;
        }
        float width = params.width;
        float height = params.height;
        rowHeight = height;
        // For a 40 px row: padding 6 and title font 16 px.
        padding = (int) (0.15f * rowHeight);
        int rowCount = Math.min(adapter.getCount(), 4); //最多显示 4 行

        // Title row plus visible rows plus 1 px; 40 px rows with 6 items give 4 visible rows and
        // 201 px. The caller's params object is changed in place.
        params.height = (int) ((rowCount + 1) * rowHeight) + 1;
        super.setLayoutParams(params);

        ViewFactory.setFrameMargin(0, 0, width, height, titleView);
        // The icon is a square of one row height at the left edge, which is why the title is
        // padded left by the full height when an icon is set.
        ViewFactory.setFrameMargin(0, 0, height, height, iconView);
        // The list starts one row down and is rowCount rows tall.
        ViewFactory.setFrameMargin(0, height, width, rowCount * height, listView);
        // Rows get the same height as the title.
        adapter.setItemHeight(rowHeight);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.40f);
        titleView.setPadding(hasIcon ? (int) height : padding, 0, padding, 0);
        iconView.setPadding(padding, padding, padding, padding);
        ShareUtils.drawRoundedBackground(
                Color.TRANSPARENT, 1,
                0xFF3E4649,
                height / 2,
                titleView
        );
    }

    private void setListVisible(boolean visible) {
        listView.setVisibility(visible ? VISIBLE : GONE);
        // An open list gets a rounded backing drawn on this view, a closed list a transparent one.
        // rowHeight is 0 before the first layout, so the corners are square until then.
        ShareUtils.drawRoundedBackground(
                visible ? 0xEEAAAAAA : Color.TRANSPARENT,
                0,
                0,
                rowHeight / 2,
                this
        );
    }
}
