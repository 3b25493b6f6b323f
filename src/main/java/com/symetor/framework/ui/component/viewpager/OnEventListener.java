/*
 * Single no-argument callback for a view pager event.
 */
package com.symetor.framework.ui.component.viewpager;

/**
 * 事件回调：在最后一页继续左滑时触发
 */
public interface OnEventListener {

    void onEvent();
}
