package com.symetor.framework.pageConfig.controller;

import android.content.Context;

import java.util.HashMap;

public class BaseJumpController {

	/**
	 * 页面跳转跳转方法
	 * 子类根据实际情况进行页面跳转
	 * @param activity    Activtiy实例
	 * @param extraParams 子类可能需要传递的参数
	 */
	public void start(Context activity, HashMap<String, Object> extraParams) {
		return;
	}
}
