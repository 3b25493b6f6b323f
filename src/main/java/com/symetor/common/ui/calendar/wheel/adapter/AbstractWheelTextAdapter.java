/*
 * Base for wheel-picker adapters: subclasses supply each row's text by index and the row count,
 * and the context is kept for their use.
 */
package com.symetor.common.ui.calendar.wheel.adapter;

import android.content.Context;

/**
 * 滚轮选择器的文字适配器：每一行的文字与行数
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();
}
