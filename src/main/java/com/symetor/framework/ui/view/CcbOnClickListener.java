/*
 * Wraps View.OnClickListener so that a subclass's ccbOnClick runs only when more than
 * MIN_CLICK_DELAY_TIME milliseconds have passed since the last accepted click, and quicker repeat
 * taps are dropped.
 */
package com.symetor.framework.ui.view;

import android.view.View;

/**
 * @ClassName: CcbOnClickListener
 * @Function: View的onClick点击事件封装 防止按钮等点击控件连续点击多次执行多次操作
 */

public abstract class CcbOnClickListener implements View.OnClickListener {
    //是否进行收集
    private boolean collect = true;

    // 点击两次之间的时间间隔
    public long MIN_CLICK_DELAY_TIME = 800;

    // 上次点击的时间
    private long lastClickTime = 0;

    public CcbOnClickListener() {
        super();
    }

    public CcbOnClickListener(long delayTime) {
        super();
        MIN_CLICK_DELAY_TIME = delayTime;
    }

    public CcbOnClickListener(long delayTime, boolean collect) {
        super();
        MIN_CLICK_DELAY_TIME = delayTime;
        this.collect = collect;
    }

    public abstract void ccbOnClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strictly greater-than on wall-clock milliseconds. With the default
        // 800, clicks at 1000 and 1800 run only the first, while a click at 1801 passes.
        // lastClickTime starts at 0, so the first click always passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            ccbOnClick(v);
        }
    }
}
