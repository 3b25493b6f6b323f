/*
 * Clickable text span that draws its text in a colour taken from the skin tool at construction, or
 * one passed in. It forwards clicks to ccbOnClick but ignores repeats within MIN_CLICK_DELAY_TIME
 * milliseconds.
 */
package com.symetor.framework.ui.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

/**
 * 点击事件
 */
public abstract class CcbClickableSpan extends ClickableSpan {

	private boolean collect = true;
	int change_color = CcbSkinColorTool.getInstance().getSkinColor();

	/**
	 * Public and mutable, so the window can be changed for each span.
	 */
	public long MIN_CLICK_DELAY_TIME = 800;

	private long lastClickTime = 0;

	boolean flag_underline = false;
	boolean flag_shadowLayer = false;

	public CcbClickableSpan() {
	}
	public CcbClickableSpan(int change_color,boolean flag_shadowLayer,boolean flag_underline) {
		this.change_color = change_color;
		this.flag_shadowLayer = flag_shadowLayer;
		this.flag_underline = flag_underline;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(change_color);
		ds.setUnderlineText(flag_underline);//是否显示下划线
		// With the shadow flag on, any shadow already on the paint is kept, not added.
		if (!flag_shadowLayer){
			ds.clearShadowLayer();
		}
	}

	@Override
	public void onClick(View widget) {
		MbsLogManager.logD("CcbClickableSpan点击事件触发");
		long currentTime = System.currentTimeMillis();
		// Example: a click accepted at time T blocks further clicks until after T+800. Ignored
		// clicks do not move lastClickTime, so a rapid burst is only blocked until 800 ms after
		// the accepted one.
		if ( ( currentTime - lastClickTime ) > MIN_CLICK_DELAY_TIME ) {
			//说明不是双击，可以执行单击事件
			lastClickTime = currentTime;
			ccbOnClick(widget);
		}
	}

	public abstract void ccbOnClick(View widget);

}
