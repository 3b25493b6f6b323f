/*
 * Measures the grid with an AT_MOST height far larger than any screen, so it reports the full
 * height of its rows instead of scrolling.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CcbNoScrollGridView extends CcbGridView {
    public CcbNoScrollGridView(Context context) {
        super(context);
    }

    public CcbNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbNoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size within the MeasureSpec size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
