/*
 * A ViewPager whose swiping can be turned off. When disabled, touches are neither intercepted nor
 * handled, while setCurrentItem still changes pages from code.
 */
package com.quarato.frgm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class lgViewPager extends ViewPager {
    private boolean pagerDisabled = false;

    public lgViewPager(@NonNull Context context) {
        super(context);
    }

    public lgViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the inverse, so the default false keeps swiping on until setScroll(false) is called.
     */
    public void setScroll(boolean enabled) {
        pagerDisabled = !enabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pagerDisabled) return super.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here lets child views keep every touch while swiping is disabled.
        if (!pagerDisabled) return super.onInterceptTouchEvent(ev);
        return false;
    }

    @Override
    public void setCurrentItem(int item, boolean smooth) {
        super.setCurrentItem(item, smooth);
    }
}
