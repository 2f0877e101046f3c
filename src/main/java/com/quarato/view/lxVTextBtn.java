/*
 * Button that shows an image above a text caption; the image background and text color switch
 * between a normal pair and a selected pair set by setData and chosen by updateState.
 * setLayoutParams stores the pixel size, and layoutViews splits the square of the shorter side
 * between image and text using imageRatio. Taps arrive on mainView, or on clickView after
 * setClickView(false). onClick drops taps within clickTimeout ms of the last accepted one and
 * calls listener.onButtonTap only while enabled.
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
import unnamed.ButtonListener;

public class lxVTextBtn
        extends FrameLayout
        implements View.OnClickListener {
    private Context context = null;
    private View mainView = null;
    private View clickView = null;
    private ImageView imageView = null;
    private TextView textView = null;
    private boolean selected = false;
    /**
     * -1 means there is no resource: updateState paints a transparent background for any id that
     * is not positive.
     */
    private int normalBgRes = -1;
    private int selectedBgRes = -1;
    private int normalTextColor = 0;
    private int selectedTextColor = 0;
    public ButtonListener listener = null;
    private float paddingTop = 0;
    private float paddingBottom = 0;
    /**
     * The share of the usable height given to the image; the text gets the rest.
     */
    private float imageRatio = 0.65f;
    private float viewWidth = 0;
    private float viewHeight = 0;
    // prevent click receive immediate
    private long lastClickTime = 0;
    /**
     * Time in milliseconds.
     */
    private long clickTimeout = 10;
    private boolean enabled = true;
    public lxVTextBtn(@NonNull Context context) {
        super(context);
        initView(context);
    }
    public lxVTextBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public lxVTextBtn(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context ctx) {
        context = ctx;
        View rootView = LayoutInflater.from(ctx).inflate(R.layout.lx_v_text_btn,
                this, true);
        mainView = rootView.findViewById(R.id.lxVTextBtn_mainView);
        clickView = rootView.findViewById(R.id.lxVTextClickView);
        imageView = rootView.findViewById(R.id.lxVTextBtn_img);
        textView = rootView.findViewById(R.id.lxVTextBtn_text);
        // clickView starts hidden and has no listener, so mainView takes the taps.
        clickView.setOnClickListener(null);
        clickView.setVisibility(GONE);
        mainView.setOnClickListener(this);
    }
    public void setClickView(boolean gone) {
        // false shows clickView and moves the listener from mainView to it; true hides clickView
        // and gives the listener back to mainView.
        clickView.setVisibility(gone ? GONE : VISIBLE);
        clickView.setOnClickListener(gone ? null : this);
        mainView.setOnClickListener(gone ? this : null);
    }
    public String getText() {
        return (textView == null) ? ("") : (textView.getText().toString());
    }
    public void setText(String txt) {
        if (textView != null) {
            textView.setText(txt);
        }
    }
    // set content for button
    public void setData(
            int normalBgResId,
            int selectedBgResId,
            String text,
            int normalColor,
            int selectedColor) {
        if (imageView == null || textView == null) {
            return;
        }
        normalBgRes = normalBgResId;
        selectedBgRes = selectedBgResId;
        normalTextColor = normalColor;
        selectedTextColor = selectedColor;
        textView.setText(text);
        // Reapplies the current selected state so the new resources and colors show at once.
        updateState(selected);
    }
    /**
     * update button state
     */
    public void updateState(boolean sel) {
        selected = sel;
        int resid = normalBgRes;
        int color = normalTextColor;
        if (selected) {
            resid = selectedBgRes;
            color = selectedTextColor;
        }
        // Any id that is not positive falls back to a transparent background, which covers the -1
        // defaults.
        if (resid > 0) {
            imageView.setBackgroundResource(resid);
        } else {
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }
        textView.setTextColor(color);
    }
    public void setImageRatio(float image_ratio) {
        imageRatio = image_ratio;
        // Relayout does nothing until setLayoutParams has supplied positive sizes.
        layoutViews(viewWidth, viewHeight);
    }
    // will layout sub-children in self call-back
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Negative MATCH_PARENT and WRAP_CONTENT values are skipped, so only fixed pixel sizes
        // lead to a layout.
        if (params.width >= 0 && params.height >= 0) {
            viewWidth = params.width;
            viewHeight = params.height;
            layoutViews(viewWidth, viewHeight);
        }
    }
    private void layoutViews(float w, float h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // Example for 200 x 300 with no padding and ratio 0.65: sz = 200, isz = 200, dim = 130 and
        // hgt = 70.
        final float sz = Math.min(w,h);
        final float isz = Math.min(w,h) - (paddingTop + paddingBottom);
        final float dim = isz * imageRatio;
        final float hgt = isz - dim;
        // The click area is a square centered in the view, at (0, 50, 200, 200) in the example.
        // The image, at (35, 0, 130, 130), and the text, at (0, 130, 200, 70), are stacked from
        // the top instead.
        AndroidUtils.setLayoutRect((w - sz) / 2.0F, (h - sz) / 2.0F,
                sz, sz, clickView);
        AndroidUtils.setLayoutRect((w - dim) / 2.0F, paddingTop,
                dim, dim, imageView);
        AndroidUtils.setLayoutRect(0F, paddingTop + dim,
                w, hgt, textView);
        // The text size is set in pixels, for example 70 / 1.5 ≈ 46.7 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                hgt / 1.5f);
    }
    public void setClickTimeOut(long timeout) {
        clickTimeout = timeout;
    }
    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // Only accepted taps update lastClickTime. With a timeout of 500, taps at 1000 and 1600
        // are accepted and a tap at 1300 is dropped.
        if (now - lastClickTime > clickTimeout) {
            lastClickTime = now;
        } else {
            return;
        }
        switch (view.getId()) {
            case R.id.lxVTextBtn_mainView:
            case R.id.lxVTextClickView:
                // The enabled check is still needed because setEnable detaches only mainView's
                // listener, and clickView may still deliver taps.
                if (listener != null && enabled) {
                    listener.onButtonTap(this);
                }
                break;
            default:
                break;
        }
    }
    public void setEnable(boolean enable) {
        enabled = enable;
        setAlpha(enabled ? 1F : 0.3F);
        // Dims the whole button to 30 % alpha when disabled. Enabling reattaches the listener to
        // mainView.
        mainView.setOnClickListener(enabled ? this : null);
    }
}
