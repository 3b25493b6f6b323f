/*
 * Provides a title bar button built on CcbButton that carries an integer position marker. The
 * marker starts at 0 and is stored and returned as given, with no range check. Nothing in the
 * class itself reads it, so callers decide what it means.
 */
package com.symetor.framework.ui.component.titlebar;

import android.content.Context;
import android.util.AttributeSet;

import com.symetor.framework.ui.widget.CcbButton;

/**
 * 标题栏按钮
 *
 */
public class CcbTitleBarButton extends CcbButton {
	/** 位置标识 */
	private int position;

	/**
	 * 初始化实例
	 */
	public CcbTitleBarButton(Context context) {
		super(context);
	}

	/**
	 * 初始化实例
	 */
	public CcbTitleBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化实例
	 */
	public CcbTitleBarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 获取位置标识
	 * 
	 * @return 位置标识
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * 设置位置标识
	 * 
	 * @param position 位置标识
	 */
	public void setPosition(int position) {
		this.position = position;
	}
}
