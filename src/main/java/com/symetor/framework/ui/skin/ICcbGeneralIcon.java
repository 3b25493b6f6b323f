package com.symetor.framework.ui.skin;

/**
 * 可切换图标的控件：按图标名称取带主题后缀的图标
 */
public interface ICcbGeneralIcon {

    /** 是否应用通用图标 */
    boolean isGeneralIcon();

    /** 重新取图标 */
    void onIconChange();
}
