/*
 * HorizontalScrollView subclass whose three constructors only forward to the superclass, adding no
 * behavior.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 定制的 HorizontalScrollView
 */
public class CcbHorizontalScrollView extends HorizontalScrollView {

    public CcbHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * The two-argument form is the one layout inflation uses.
     */
    public CcbHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
