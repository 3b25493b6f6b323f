/*
 * Wraps Spinner with constructors that only pass their arguments through. The `mode` overloads
 * pick Spinner's dialog or drop-down presentation, and no behavior is added or changed.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * 框架Spinner
 */

public class CcbSpinner extends Spinner {

    public CcbSpinner(Context context) {
        super(context);
    }

    public CcbSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CcbSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CcbSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }
}
