/*
 * Shares the home and drawer logo image views through one lazily created instance.
 */
package com.symetor.framework.util;

import android.widget.ImageView;

/**
 * LOGO处理工具类，用于组件化
 * 
 */
public class LogoUtil {
	public ImageView _homeLogoIv;
	public ImageView _drawerLogoIv;
	
	public static LogoUtil _logoUtil;
	
	private LogoUtil() {

	}
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static LogoUtil getInstance() {
		if (_logoUtil == null) {
			_logoUtil = new LogoUtil();
		}
		return _logoUtil;
	}

	public void setDefaultLogo() {
	}

	public void setLogo() {
	}
}
