/*
 * Turns horizontal touches into a float between minValue and maxValue and passes it to listener
 * with a phase code. Moves shift value by the finger's travel from where value already sits. On
 * release value keeps that dragged result, or after ten or fewer moves jumps to touchValue, the
 * absolute position recomputed on every event.
 */
package com.quarato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quarato.bibicam.R;

import unnamed.ValueListener;

// 手势检测
public class lgTouchView extends FrameLayout {
    public ValueListener listener = null;//控件改变事件
    public float maxValue = 1;
    public float minValue = 0;
    public boolean longPressed;
    public float value = 0;
    public boolean enabled = false;
    /**
     * Phase reported to the listener: 1 down, 2 move, 3 up or cancel, and 0 for any other action,
     * which also suppresses the callback.
     */
    public int touchState = 0;

    public float touchValue = 0; //触摸的当前值
    // 检测移动多少次判断是否触发长按效果
    private int moveCount;
    private float viewWidth = 0;
    private float viewHeight = 0;
    private float lastX = 0;//上一个事件位置
    private FrameLayout touchLayout = null;

    public lgTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchLayout =
                LayoutInflater.from(context).inflate(R.layout.view_touch, this, true).findViewById(R.id.View_TouchLayout);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit pixel sizes are stored here;
        // onTouchEvent takes the laid-out width.
        if (params.width < 0 || params.height < 0)
            return;
        viewWidth = params.width;
        viewHeight = params.height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass result is ignored; returning true below keeps this view receiving the
        // move and up events of the gesture.
        super.onTouchEvent(event);
        float x = event.getX();
        viewWidth = getWidth();

        // Maps x across the width onto the range. For example, width 200, x 50 and range 0..1 give
        // 0.25, and range 1..3 gives 1.5.
        touchValue = x / viewWidth * (maxValue - minValue) + minValue;
        // During a drag x can fall outside the view, so the mapped value is clamped to the range.
        if (touchValue < minValue)
            touchValue = minValue;
        else if (touchValue > maxValue)
            touchValue = maxValue;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchState = 1;
                lastX = x;
                moveCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                moveCount++;
                if (moveCount > 200)
                    moveCount = 200;
                touchState = 2;
                // Relative drag: value becomes a pixel offset, the x delta is added, and the sum
                // is mapped back. With range 0..1 and width 200, value 0.5 is 100 px; moving 20 px
                // gives 120 px, so 0.6.
                float movedX = (value - minValue) / (maxValue - minValue) * viewWidth + (x - lastX);
                value = movedX / viewWidth * (maxValue - minValue) + minValue;
                if (value < minValue)
                    value = minValue;
                else if (value > maxValue)
                    value = maxValue;
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = 3;
                // moveCount is read before being reset, so the flag describes the gesture that
                // just ended.
                longPressed = moveCount > 10;
                moveCount = 0;
                if (!longPressed)
                    value = touchValue;
                break;
            default:
                touchState = 0;
                moveCount = 0;
                break;
        }
        if (listener != null && touchState > 0)
            listener.onValueChanged(value, touchState);
        return true;
    }
}
