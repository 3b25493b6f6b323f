/*
 * Callback that is handed the selected Area.
 */
package com.symetor.framework.ui.component.area;

/**
 * 选中地区的回调
 */
public interface OnAreaSelectedListener {

    void onAreaSelected(Area area);
}
