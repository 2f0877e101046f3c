/*
 * Placeholder panel with an image, a message and a button, inflated from lx_empty_view. Nothing is
 * positioned until setLayoutParams receives explicit pixel sizes. At that point all three children
 * are sized and placed from the smaller side of the view, and the button's text size, colors and
 * background are set. Button clicks go to an EmptyViewClickListener built around this view, and
 * the static getButtonView gives access to the private button.
 */
package com.quarato.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarato.bibicam.R;

import unnamed.AndroidUtils;
import unnamed.EmptyViewClickCallback;
import unnamed.EmptyViewClickListener;

public class lxEmptyView extends FrameLayout {
    public static TextView getButtonView(lxEmptyView self) {
        return self.buttonView;
    }

    private Context context = null;
    private View contentView = null;
    private ImageView imageView = null;
    private TextView textView = null;
    private TextView buttonView = null;
    public EmptyViewClickCallback listener = null;//点击事件

    private float viewWidth = 0;
    private float viewHeight = 0;
    private float unitSize = 0;
    private float fillSize = 0;

    public lxEmptyView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public lxEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public lxEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.lx_empty_view, this, true);
        imageView = contentView.findViewById(R.id.lxEmptyViewimg);
        textView = contentView.findViewById(R.id.lxEmptyViewText);
        buttonView = contentView.findViewById(R.id.lxEmptyViewBtn);
        buttonView.setOnClickListener(new EmptyViewClickListener(this));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // MATCH_PARENT and WRAP_CONTENT leave the children as inflated.
        if (params.width < 0 || params.height < 0)
            return;
        viewWidth = params.width;
        viewHeight = params.height;
        // 图片按 480:382 比例缩放，文字和按钮高度随图片高度变化
        float aspectH = 382;
        float aspectW = 480;
        // Example for 500 x 800: size 200, imgH about 159.2, txtH about 47.8, btnH about 52.5,
        // txtX about 15.9.
        float size = 0.4f * Math.min(viewWidth, viewHeight);
        float imgW = size;
        float imgH = size * aspectH / aspectW;
        float txtH = imgH * 0.3f;
        float txtX = txtH / 3;
        float btnH = imgH * 0.33f;
        // The image is lifted by btnH from where the image-plus-text block would be centered, and
        // the text starts right at the image's bottom edge; in the example both are about 403.2,
        // with the image top about 244.0.
        float txtY = (viewHeight - imgH - txtH) / 2 + imgH - btnH;
        // The button sits one btnH below the text box, which is 2 * txtH tall: in the example the
        // text ends near 498.7 and the button starts near 551.2.
        float btnY = (viewHeight - imgH - txtH) / 2 + imgH + txtH * 2;

        AndroidUtils.setLayoutRect((viewWidth - imgW) / 2, (viewHeight - imgH - txtH) / 2 - btnH, imgW, imgH, imageView);
        AndroidUtils.setLayoutRect(txtX, txtY, viewWidth - txtX * 2, txtH * 2, textView);
        AndroidUtils.setLayoutRect((viewWidth - imgW) / 2, btnY, imgW, btnH, buttonView);
        // Font sizes are half the heights computed above, in pixels, so they follow the view size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtH / 2);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnH / 2);
        // Button styling is redone on each explicit resize because one of its arguments depends on
        // btnH.
        AndroidUtils.setRoundedBackground(AndroidUtils.getColorCompat(context, R.color.mainYellow), 0, 0, btnH / 2, buttonView);
        AndroidUtils.setTextColorStates(context, buttonView, Color.WHITE, Color.BLACK);
    }

    public void setImage(int res) {
        imageView.setBackgroundResource(res);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setBtnText(String text) {
        buttonView.setText(text);
    }

    public void setContent(int res, String text, String btnText) {
        setImage(res);
        setText(text);
        setBtnText(btnText);
    }

    public void setButtonHidden(boolean hidden) {
        buttonView.setVisibility(hidden ? GONE : VISIBLE);
    }

}
