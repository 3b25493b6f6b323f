/*
 * ListView subclass whose three constructors only forward to the superclass.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 定制的 ListView
 */
public class CcbListView extends ListView {

    public CcbListView(Context context) {
        super(context);
    }

    /**
     * The two-argument form is the one layout inflation uses.
     */
    public CcbListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
