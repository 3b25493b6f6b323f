/*
 * Fragment base that carries display settings: a title, a tag object, and flags for the back
 * button, search and assistant. It also has hooks that a hosting activity calls for back presses
 * and results. The settings do nothing inside this class; a host reads them.
 */
package com.symetor.framework.app;

import android.app.Fragment;

/**
 * 框架的 Fragment 基类：带一个标题，由TitledActivity承载时按其标题栏设置显示
 */
public class CcbFragment extends Fragment {

    private String title;

    private Object pageTag;

    /**
     * The back button shows by default; search and assistant start hidden.
     */
    private boolean showBackButton = true;

    private boolean showSearch;

    private boolean showAssistant;

    /**
     * 标题栏返回键点击后的回调
     */
    public FragmentBack fragmentBack;

    public interface FragmentBack {
        void onBackClick();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getPageTag() {
        return pageTag;
    }

    public void setPageTag(Object pageTag) {
        this.pageTag = pageTag;
    }

    public boolean isShowBackButton() {
        return showBackButton;
    }

    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    public boolean isShowSearch() {
        return showSearch;
    }

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    public boolean isShowAssistant() {
        return showAssistant;
    }

    public void setShowAssistant(boolean showAssistant) {
        this.showAssistant = showAssistant;
    }

    /**
     * 返回键：返回true表示已处理，承载的Activity不再关闭
     */
    public boolean onBackPressFragment() {
        // By default back presses are not handled.
        return false;
    }

    /**
     * 承载的Activity收到的结果
     */
    public void onResult(Object result) {
    }
}
