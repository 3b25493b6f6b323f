/*
 * ViewPager subclass with only the code and XML constructors, adding no behavior of its own.
 */
package com.symetor.framework.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 定制的 ViewPager
 */
public class CcbViewpager extends ViewPager {

    public CcbViewpager(Context context) {
        super(context);
    }

    public CcbViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
