/*
 * Applies the same time throttle to AdapterView item clicks. onItemClick forwards to
 * ccbOnItemClick only when more than MIN_CLICK_DELAY_TIME ms have passed since the last forwarded
 * click.
 */
package com.symetor.framework.ui.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * ListView的onItemClick点击事件封装 防止点击控件连续点击多次执行多次操作
 */

public abstract class CcbOnItemClickListener implements AdapterView.OnItemClickListener {
	// 点击两次之间的时间间隔
	public long MIN_CLICK_DELAY_TIME = 800;

	// 上次点击的时间
	private long lastClickTime = 0;

	public CcbOnItemClickListener() {
		super();
	}

	public CcbOnItemClickListener(long delayTime) {
		super();
		MIN_CLICK_DELAY_TIME = delayTime;
	}

	public abstract void ccbOnItemClick(AdapterView<?> parent, View view, int position, long id);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long currentTime = System.currentTimeMillis();
		// A rejected click leaves lastClickTime unchanged, so the gap is counted from the last
		// accepted click, not from the last tap.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			ccbOnItemClick(parent, view, position, id);
		}
	}

}
