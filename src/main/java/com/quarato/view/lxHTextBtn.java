/*
 * Horizontal icon-and-text button laid out by hand inside a FrameLayout inflated from
 * lx_h_text_btn. The size, label, style and scale setters all funnel into layoutContent, which
 * sizes the icon from the shorter side, sets the font size, measures the text and centers icon
 * plus text. A tap on mainView goes to listener; then mainView is made unclickable and a
 * TextBtnEnableTask is posted to run after 500 ms.
 */
package com.quarato.view;

import android.content.Context;
import android.os.Handler;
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
import unnamed.TextBtnClickCallback;
import unnamed.TextBtnEnableTask;

// 自定义文字按钮（横向）
public class lxHTextBtn extends FrameLayout implements View.OnClickListener {
    public static View getMainView(lxHTextBtn self) {
        return self.mainView;
    }

    private Context context = null;
    private View mainView = null;
    private ImageView imageView = null;
    private TextView textView = null;

    private boolean selected = false;

    private int imageRes = -1;
    private int imageSelRes = -1;
    private int normalTextColor = 0;
    private int selTextColor = 0;

    public TextBtnClickCallback listener = null;

    /**
     * Stays -1 until explicit pixel sizes arrive, so layoutContent does nothing before then.
     */
    private float viewWidth = -1;
    private float viewHeight = -1;
    private float iconSize = 0;
    private float textHeight = 0;
    // 文字缩小比例
    private float textScale = 0.66f;
    // 图标与文字间距比例
    private float indicatorScale = 0.25f;

    public lxHTextBtn(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public lxHTextBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public lxHTextBtn(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // 初始化视图
    private void initView(Context con) {
        context = con;
        View view = LayoutInflater.from(context).inflate(R.layout.lx_h_text_btn, this, true);
        mainView = view.findViewById(R.id.lxHTextBtn_mainView);
        imageView = view.findViewById(R.id.lxHTextBtn_img);
        textView = view.findViewById(R.id.lxHTextBtn_text);
        // 注册点击事件
        mainView.setOnClickListener(this);
        textView.setSingleLine(false);
    }

    // 设置激活状态
    public void setEnableTouch(boolean enable) {
        // Disabling removes the click listener, so neither onClick nor listener is reached, and
        // dims mainView to 30% opacity.
        if (mainView != null) {
            mainView.setAlpha(enable? 1: 0.3f);
            mainView.setOnClickListener(enable ? this : null);
        }
        if (textView != null) {
            textView.setEnabled(enable);
        }
        if (imageView != null) {
            imageView.setEnabled(enable);
        }
    }

    // 获取文字
    public String getText() {
        return textView == null ? "" : textView.getText().toString();
    }

    // 设置文字
    public void setLabel(String text) {
        textView.setText(text);
        layoutContent(viewWidth, viewHeight);
    }

    public void setStyle(int image, int imageSel, String text, int textColor, int textColorSel) {
        if (imageView == null || textView == null)
            return;
        imageRes = image;
        imageSelRes = imageSel;
        normalTextColor = textColor;
        selTextColor = textColorSel;
        textView.setText(text);
        applySelected(selected);
    }

    // 设置选择状态
    public void applySelected(boolean selected) {
        // Image resources start at -1, so state drawables are only set once setStyle has supplied
        // two positive ids.
        this.selected = selected;
        // Selected swaps the two resources, so the selected look shows until pressed.
        if (imageRes > 0 && imageSelRes > 0)
            AndroidUtils.setStateBackground(context, imageView, selected ? imageSelRes : imageRes, selected ? imageRes : imageSelRes);
        // Text colors are swapped the same way as the images on selection.
        AndroidUtils.setTextColorStates(context, textView, selected ? selTextColor : normalTextColor, selected ? normalTextColor : selTextColor);
        layoutContent(viewWidth, viewHeight);
    }

    // 设置图标布局
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params.width < 0 || params.height < 0)
            return;
        this.viewWidth = params.width;
        this.viewHeight = params.height;
        layoutContent(viewWidth, viewHeight);
    }

    public void setTextScl(float val) {
        this.textScale = val;
        layoutContent(viewWidth, viewHeight);
    }

    public void setIndScl(float val) {
        this.indicatorScale = val;
        layoutContent(viewWidth, viewHeight);
    }

    public void refreshLayout() {
        layoutContent(viewWidth, viewHeight);
    }

    // 绘制内容
    private void layoutContent(float width, float height) {
        if (imageView == null || textView == null)
            return;
        if (width < 0 || height < 0)
            return;
        float size = Math.min(width, height);
        // The icon side is half the shorter side, capped at half the stored width, and the text
        // box starts at the same height. Example 300 x 100: icon 50, font 50 * 0.66 = 33 px.
        iconSize = Math.min(viewWidth / 2, size * 0.5f);
        textHeight = iconSize;

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight * textScale);
        float textWid = AndroidUtils.measureTextWidth(textView);

        float spaceX = iconSize + textWid;
        // Continuing with text 150 px wide: spaceX 200, contentX 50, indPad 12.5, so the icon
        // spans 43.75 to 93.75 and the text starts at 106.25, both 25 px from the top.
        float contentX = (width - spaceX) / 2;
        float indPad = iconSize * indicatorScale;
        // 判断内容是否大于容器
        if (contentX - indPad / 2 < 0) {
            // When the pair does not fit, the icon moves to x 0, the text takes the remaining
            // width and full height, and its top padding keeps its last value. Otherwise a
            // negative top padding of 20% of the font size shifts the glyphs up.
            textWid = width - iconSize - indPad / 2;
            textHeight = height;
            contentX = indPad / 2;
        } else {
            // 设置字体内边距
            textView.setPadding(0, (int) (-0.2f * textHeight * textScale), 0, 0);
        }

        // 设置布局
        AndroidUtils.setLayoutRect(contentX - indPad / 2, (height - iconSize) / 2, iconSize, iconSize, imageView);
        AndroidUtils.setLayoutRect(contentX + iconSize + indPad / 2, (height - textHeight) / 2, textWid, textHeight, textView);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.lxHTextBtn_mainView)
            return;
        // Taps on mainView are not delivered while it is unclickable; this is set before the
        // callback runs.
        mainView.setClickable(false);
        if (listener != null)
            listener.onButtonClick(this);
        // new Handler() binds to the looper of the calling thread, the UI thread for a click, so
        // the task runs there 500 ms later.
        new Handler().postDelayed(new TextBtnEnableTask(this), 500);
    }
}
