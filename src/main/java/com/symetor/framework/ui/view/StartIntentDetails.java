/*
 * Immutable description of one menu entry. The constructor arguments are stored as given and read
 * back through the getters.
 */
package com.symetor.framework.ui.view;

import android.os.Bundle;

/**
 * 菜单项：标题、图标、是否显示分隔线，以及点击后启动的界面
 */
public class StartIntentDetails {

    private final String title;

    /** 图标资源，-1 为无图标 */
    private final int descriptionId;

    private final boolean showLine;

    private final Class<?> activityClass;

    private final Bundle bundle;

    /**
     * No argument is checked, so a null title, class or bundle passes straight through to the
     * getters.
     */
    public StartIntentDetails(String title, int descriptionId, boolean showLine, Class<?> activityClass, Bundle bundle) {
        this.title = title;
        this.descriptionId = descriptionId;
        this.showLine = showLine;
        this.activityClass = activityClass;
        this.bundle = bundle;
    }

    public String getTitle() {
        return title;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    public boolean getShowLine() {
        return showLine;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
