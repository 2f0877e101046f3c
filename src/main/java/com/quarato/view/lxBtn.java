/*
 * Button that keeps a selected flag and redraws its background and text color from it. setSel,
 * toggle and the setup methods all end in applyVisualState. In logic mode that method sets one
 * fixed background resource; otherwise it hands both resources to ShareUtils.setStateBackground in
 * an order chosen by the flag, and then it picks the text color. selectTime stamps the moment of
 * selection, and setEnable detaches or restores the click listener that setOnClickListener
 * recorded.
 */
package com.quarato.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

import unnamed.ShareUtils;

// 自定义按钮视图
public class lxBtn extends Button {
    private Context context = null;
    private boolean selected = false;
    private boolean modeFlag = false;
    // 是否激活
    private boolean enabled = true;
    // 点击切换的背景、图标资源
    private int selBgRes = 0;
    private int normalBgRes = 0;
    // 选中状态时间
    public long selectTime = 0;
    public boolean flag = false;
    // 标记
    public Object tag = null;
    private int normalTextColor = 0;
    private int selTextColor = 0;
    private OnClickListener clickListener = null;

    public lxBtn(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public lxBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public lxBtn(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Builds an unselected, non-logic-mode button with a transparent background and no padding,
     * and adds it to panel when one is given.
     */
    public static lxBtn create(@NonNull Context context, ViewGroup panel, boolean selected, String name, int colorN, int colorS, OnClickListener clickListener) {
        lxBtn b = new lxBtn(context);
        b.setContent(selected, false, name, colorN, colorS);
        b.setBackgroundColor(Color.TRANSPARENT);
        b.setPadding(0, 0, 0, 0);
        b.setOnClickListener(clickListener);
        if (panel != null)
            panel.addView(b);
        return b;
    }

    // 设置状态背景资源
    public void setBackgrounds(boolean select, int selResId, int normalResId) {
        // Returns early when neither the flag nor the resources change; unlike setState it leaves
        // modeFlag as it is.
        if (selected == select && selResId == this.selBgRes && normalResId == this.normalBgRes)
            return;
        selBgRes = selResId;
        normalBgRes = normalResId;
        setSel(select);
    }

    public void setState(boolean sel, boolean mode, int selResId, int normalResId) {
        if (selected == sel && selBgRes == selResId && normalBgRes == normalResId)
            return;
        selBgRes = selResId;
        normalBgRes = normalResId;
        modeFlag = mode;
        setSel(sel);
    }

    public void applyStyle(boolean selected, boolean mode, int normalTextColor, int selectTextColor) {
        this.setAllCaps(false);
        this.modeFlag = mode;
        this.normalTextColor = normalTextColor;
        this.selTextColor = selectTextColor;
        setSel(selected);
    }

    // 设置状态
    public void setContent(boolean selected, boolean mode, String text, int normalTextColor, int selectTextColor) {
        setText(text);
        applyStyle(selected, mode, normalTextColor, selectTextColor);
    }

    // 获取选择状态
    public boolean getSel() {
        return selected;
    }

    // 切换状态
    public boolean toggle() {
        setSel(!selected);
        return selected;
    }

    // 设置选择状态并设置背景、图标
    public void setSel(boolean sel) {
        selected = sel;
        // Set to 0 on deselection, so a non-zero value means the button is currently selected.
        selectTime = selected ? System.currentTimeMillis() : 0;
        if (context == null)
            return;
        // 设置背景
        setMode(modeFlag);
    }

    public boolean getIsEnable() {
        return enabled;
    }

    // 设置激活状态
    public void setEnable(boolean enable) {
        enabled = enable;
        // Calling super bypasses the override below, so clickListener is not overwritten with null
        // and enabling again restores the one last set.
        super.setOnClickListener(enabled ? clickListener : null);
        setAlpha(enable? 1: 0.3f);
        applyVisualState(modeFlag);
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        super.setOnClickListener(clickListener);
        // Kept so setEnable can reattach it after disabling.
        this.clickListener = clickListener;
    }

    public void setMode(boolean logicMode) {
        modeFlag = logicMode;
        applyVisualState(modeFlag);
    }

    private void applyVisualState(boolean logicMode) {
        // Backgrounds are left untouched until at least one resource id is non-zero, and text
        // color is only applied when there is text.
        if (normalBgRes != 0 || selBgRes != 0) {
            if (logicMode) {
                if (selected)
                    setBackgroundResource(normalBgRes);
                else
                    setBackgroundResource(selBgRes);
            } else {
                // Outside logic mode both ids are passed, with the pair swapped when selected.
                if (selected)
                    ShareUtils.setStateBackground(context, this, normalBgRes, selBgRes);
                else
                    ShareUtils.setStateBackground(context, this, selBgRes, normalBgRes);
            }
        }
        if (!TextUtils.isEmpty(getText()))
            setTextColor(selected ? selTextColor : normalTextColor);
    }
}
