/*
 * Adds a switch to SlidingPaneLayout that stops touch from dragging the pane. While canSlide is
 * false, both touch hooks return false without reaching the superclass, so its gesture handling
 * never sees an event; setCanSlide can flip this at any time.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * 抽屉布局：可关闭手势滑动，关闭后只能用代码打开、关闭
 */
public class CcbSlidingPaneLayout extends SlidingPaneLayout {

    /** 是否允许手势滑动 */
    private boolean canSlide = true;

    public CcbSlidingPaneLayout(Context context) {
        super(context);
    }

    public CcbSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so with sliding off the superclass is not called at all, rather
        // than called and overruled.
        return canSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSlide && super.onTouchEvent(ev);
    }
}
