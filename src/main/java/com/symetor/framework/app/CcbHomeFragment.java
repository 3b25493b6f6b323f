/*
 * Lazy-loads a fragment's data: loadData runs only when the view exists and the user-visible hint
 * is true. Whichever of onViewCreated or setUserVisibleHint happens last triggers it. Subclasses
 * set up views in onCcbViewCreated and fetch in loadData.
 */
package com.symetor.framework.app;

import android.os.Bundle;
import android.view.View;

public abstract class CcbHomeFragment extends CcbFragment {

    public boolean isVisible = false; // 标识Fragment是否可见
    public boolean isViewCreate = false; // 标识视图是否已经创建

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 懒加载：只在Fragment可见的情况下加载数据
        onCcbViewCreated(view, savedInstanceState);
        // The flag is set only after onCcbViewCreated, so subclass view setup is finished before
        // loadData can run.
        isViewCreate = true;
        onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 重写懒加载方法
     * **/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every true hint calls onVisible, so once the view exists loadData runs again each time
        // the fragment becomes visible.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected final void onVisible(){

        String className = getClass().getName();

        // A hint that arrives before view creation only records isVisible; onViewCreated re-checks
        // both flags later.
        if (isVisible && isViewCreate) {
            loadData();
        }

    }
    protected abstract void loadData();

    /**
     * Fragment 隐藏时回调
     */
    protected void onInvisible() {

    }

    /**
     * onViewCreated 结束后回调此方法
     */
    protected void onCcbViewCreated(View view, Bundle savedInstanceState){


    }

}
