/*
 * Base fragment for pager pages that turns visibility hints into onVisible and onInvisible
 * callbacks, so a subclass loads its data in lazyLoad when its page is shown rather than when the
 * pager creates it offscreen.
 */
package com.symetor.framework.app;

import android.util.Log;

/**
 * 实现fragment懒加载机制
 * 什么叫懒加载，即对Fragment中数据和控件的延迟加载。
 * <p>
 * 当使用ViewPager+Fragment形式会出现缓存Fragment，为了解决offscreenpagelimit 带来的问题，
 * 采用Fragment.setUserVisibleHint()方法，监听到Fragment的状态。
 * <p>
 * 从而来判断Fragment是不是被显示出来了。若显示，则进行数据加载，
 */

public abstract class CcbChannelFragment extends CcbFragment {

    public String mParam1;
    public String mParam2;
    public boolean isVisible = false;//UI可见标识
    /**
     * Starts at -1; this class never changes it.
     */
    public int initStatus = -1;//数据初始化状态

    /**
     * 当fragment显示或隐藏时的回调
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first so getUserVisibleHint already reflects the new value; isVisible then
        // mirrors it.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 当fragment由不可见->可见时
     */
    protected void onVisible() {
        Log.i("TAG", "Fragment数据的缓加载 " + getClass().getName());

        // Runs on every change to visible, not only the first, so a subclass that should load once
        // must track that itself.
        lazyLoad();
    }

    protected abstract void lazyLoad();

    /**
     * 当fragment由可见到不可见的回调
     */
    protected void onInvisible() {

    }

}
