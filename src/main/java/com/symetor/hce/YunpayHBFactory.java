/*
 * Returns whatever YunpayHBImpl.getInstance gives, typed as YunpayHBInterface.
 */
package com.symetor.hce;

import com.symetor.hce.impl.YunpayHBImpl;

/**
 * 云闪付HCE接口的实例
 */
public class YunpayHBFactory {

	public static YunpayHBInterface getInstance() {
		return YunpayHBImpl.getInstance();
	}
}
