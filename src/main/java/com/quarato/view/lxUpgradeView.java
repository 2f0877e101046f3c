/*
 * Shows a centered panel with a progress bar above a text line, sized entirely from the pixel size
 * passed to setLayoutParams. setProgess forwards values to the bar. A ClickListener built with
 * this view is set on the whole view.
 */
package com.quarato.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarato.bibicam.R;

import unnamed.AndroidUtils;
import unnamed.ClickListener;

public class lxUpgradeView extends FrameLayout {
    private View               rootView    = null;
    private FrameLayout        contentView = null;
    private ProgressBar        progressBar = null;
    private TextView           progressText = null;


    public lxUpgradeView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public lxUpgradeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public lxUpgradeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context ctx) {
        rootView = LayoutInflater.from(ctx).inflate(R.layout.lx_upgrade_view,
                this, true);
        contentView = rootView.findViewById(R.id.lxUpgradeView);
        progressBar = rootView.findViewById(R.id.lxUpgradeProBar);
        progressText = rootView.findViewById(R.id.lxUpgradeText);
        setOnClickListener(new ClickListener(this));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Ignores negative MATCH_PARENT and WRAP_CONTENT values, so the panel is laid out only for
        // fixed pixel sizes.
        if (params.width >= 0 && params.height >= 0) {
            float w = (float)params.width;
            float h = (float)params.height;

            // Example on a 1080 x 1920 view: 70 % of the width is 756, which is capped at 700, so
            // sw = 700, sh = 350, ph = UnitH = 175, barH ≈ 58.3, btW = 560 and margin = 17.5.
            float sw = Math.min(w * 0.7F, 700);
            float sh = sw / 2.0F;
            float ph = sh / 2;
            float UnitH = sh / 2;
            float barH = UnitH / 3;
            float btW = sw * 0.8F;
            float margin = UnitH * 0.1F;

            // Centers the panel, which places it at (190, 785) in the example.
            AndroidUtils.setLayoutRect(
                    (w - sw) / 2, (h - sh) / 2, sw, sh, contentView);

            // The bar sits in the upper half of the panel and ends one margin above the midline,
            // at y = 175 - 58.3 - 17.5 ≈ 99.2.
            AndroidUtils.setLayoutRect((sw - btW) / 2, ph - barH - margin, btW, barH, progressBar);

            AndroidUtils.setLayoutRect(0, ph, sw, UnitH, progressText);
            // The text fills the lower half, and its size equals the bar height in pixels.
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, barH);
            progressText.setPadding(5, (int)margin, 5, 0);

            AndroidUtils.setRoundedBackground(0xFF333333, 1, 0xFF999999, ph / 6.0F, contentView);
        }
    }

    public void setProgess(int val) {
        // The value is read against the ProgressBar's own maximum.
        progressBar.setProgress(val);
    }

}
