/*
 * Subclasses GridLayout without adding behavior; each constructor passes its arguments straight to
 * the matching GridLayout constructor.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * 矩形布局
 */
public class CcbGridLayout extends GridLayout {

    public CcbGridLayout(Context context) {
        super(context);
    }

    public CcbGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
