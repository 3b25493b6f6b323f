/*
 * Single method returning the component's view, built against the given Context.
 */
package com.symetor.framework.util;

import android.content.Context;
import android.view.View;

/**
 * 能提供自身视图的组件
 */
public interface IViewable {
    View getView(Context context);
}
