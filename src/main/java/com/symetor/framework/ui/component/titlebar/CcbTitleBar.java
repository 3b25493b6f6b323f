/*
 * Provides a title bar layout built on CcbRelativeLayout; all three constructors call the shared
 * init method after the parent constructor, and init has an empty body, so the bar adds no
 * behaviour of its own.
 */
package com.symetor.framework.ui.component.titlebar;

import android.content.Context;
import android.util.AttributeSet;

import com.symetor.framework.ui.widget.CcbRelativeLayout;

/**
 * 标题栏
 *
 */
public class CcbTitleBar extends CcbRelativeLayout {
    /**
     * 初始化实例
     */
    public CcbTitleBar(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化实例
     */
    public CcbTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化实例
     */
    public CcbTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }
}
