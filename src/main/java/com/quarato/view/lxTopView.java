/*
 * Title bar with a left button, a title and a right button, placed below the status bar height
 * reported by AndroidUtils. setLayoutParams records the pixel size and derives buttonSize, then
 * layoutViews positions all four children. setRlBtnType switches the button width, padding and
 * alignment and lays out again. Taps on either button become a Side.Left or Side.Right call on
 * listener.
 */
package com.quarato.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarato.bibicam.R;

import unnamed.AndroidUtils;
import unnamed.Side;
import unnamed.SideListener;

public class lxTopView extends FrameLayout implements View.OnClickListener {
    private Context context = null;
    private View rootView = null;
    private View statusView = null;
    private Button leftButton = null;
    private TextView titleView = null;
    private Button rightButton = null;
    public SideListener listener = null;
    /**
     * These start at 0 so that layoutViews does nothing until setLayoutParams supplies positive
     * sizes. Calling setRlBtnType before that only stores the type.
     */
    private float viewWidth = 0;
    private float viewHeight = 0;
    private float statusBarHeight = 0;
    private float buttonSize = 0;
    /**
     * 0 gives square buttons with centered text. Any other value doubles the button width, pads
     * the text inward and aligns it to the outer edge.
     */
    private int btnType = 0;

    public lxTopView(@NonNull Context context) {
        super(context);
        initView(context);
    }
    public lxTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public lxTopView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context ctx) {
        context = ctx;
        rootView = LayoutInflater.from(ctx).inflate(R.layout.lx_top_view,
                this, true);
        statusView = rootView.findViewById(R.id.lxTopViewStv);
        leftButton = rootView.findViewById(R.id.lxTopViewLeft);
        titleView = rootView.findViewById(R.id.lxTopViewTitle);
        rightButton = rootView.findViewById(R.id.lxTopViewRight);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // The status strip starts hidden, although layoutViews still gives it a one-pixel rect.
        statusView.setVisibility(View.GONE);
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Negative MATCH_PARENT and WRAP_CONTENT values are ignored, so only fixed pixel sizes
        // lead to a layout.
        if (params.width >= 0 && params.height >= 0) {
            viewWidth = params.width;
            viewHeight = params.height;
            statusBarHeight = AndroidUtils.getStatusBarHeight(context);
            // Example: a 1080 x 200 bar with a 60 px status bar gives buttonSize = min(1080, 200)
            // - 60 = 140.
            buttonSize = Math.min(viewWidth,viewHeight) - statusBarHeight;
            layoutViews(viewWidth, viewHeight);
        }
    }
    public int getRlBtnType() {
        return btnType;
    }
    public void setRlBtnType(int type) {
        btnType = type;
        layoutViews(viewWidth, viewHeight);

    }
    private void layoutViews(float width, float height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // With buttonSize 140, each button is 140 px wide for type 0 and 280 px wide for any other
        // type.
        float wid = (btnType == 0)
                ? buttonSize
                : buttonSize * 2.0F;
        AndroidUtils.setLayoutRect(0, statusBarHeight, width, 1,
                statusView);
        // The title fills the space between the two buttons: 1080 - 2 * 140 = 800 px for type 0,
        // or 1080 - 560 = 520 px otherwise.
        AndroidUtils.setLayoutRect(wid, statusBarHeight, width - (2.0F * wid), buttonSize,
                titleView);
        AndroidUtils.setLayoutRect(0, statusBarHeight, wid, buttonSize,
                leftButton);
        AndroidUtils.setLayoutRect(width - wid, statusBarHeight, wid, buttonSize,
                rightButton);
        // Text sizes are in pixels taken from the row height: for buttonSize 140 the title is 56
        // px and the buttons are 50 px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                buttonSize / 2.5F);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                buttonSize / 2.8F);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                buttonSize / 2.8F);
        // A non-zero type pads the button text by 20 % of buttonSize, which is 28 px for a 140 px
        // row, on the outer side only.
        int px = ((btnType == 0) ? 0 : (int)(buttonSize * 0.2F));
        leftButton.setPadding(px, 0, 0, 0);
        rightButton.setPadding(0, 0, px, 0);
        leftButton.setGravity(((btnType == 0) ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL));
        rightButton.setGravity(((btnType == 0) ? Gravity.CENTER : Gravity.END | Gravity.CENTER_VERTICAL));
    }
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. When listener is null, taps are ignored.
        switch(view.getId()) {
            case R.id.lxTopViewLeft:
                if (listener != null) {
                    listener.onSideChanged(this, Side.Left);
                }
                break;
            case R.id.lxTopViewRight:
                if (listener != null) {
                    listener.onSideChanged(this, Side.Right);
                }
                break;
            default:
                break;
        }
    }
}
