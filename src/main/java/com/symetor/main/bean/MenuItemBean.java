/*
 * Holds one menu entry: the icon resource, the title text and the callback to run for it.
 */
package com.symetor.main.bean;

/**
 * 菜单项
 */
public class MenuItemBean {
    public int iconRes;
    public String title;
    public CallBack callBack;

    public MenuItemBean(int iconRes, String title, CallBack callBack) {
        this.iconRes = iconRes;
        this.title = title;
        this.callBack = callBack;
    }

    public interface CallBack {
        void onClick();
    }
}
