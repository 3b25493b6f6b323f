/*
 * A ListView that measures itself at the full height of all its rows, so it can sit inside a
 * scrolling parent without an inner scroll area of its own.
 */
package com.symetor.framework.security.openservice.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class CornerListView extends ListView {

    public CornerListView(Context context) {
        super(context);
    }

    public CornerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only delegates, so touch interception is the same as in ListView.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps the mode in the top two bits of the int, so the largest size it can
        // hold is Integer.MAX_VALUE >> 2. AT_MOST with that bound lets ListView report the sum of
        // its row heights as its height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST); //使得ListView完全显示
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


}
