/*
 * Measures the expandable list with an AT_MOST height far larger than any screen, so it reports
 * the full height of its rows and can sit inside a scrolling parent.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class CcbNoScrollExpandableListView extends ExpandableListView {
    public CcbNoScrollExpandableListView(Context context) {
        super(context);
    }

    public CcbNoScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbNoScrollExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size within the MeasureSpec size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
