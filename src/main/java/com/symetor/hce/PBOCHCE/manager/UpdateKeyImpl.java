/*
 * Static entry points that start a key update through UpdateKey unless the shared
 * YunpayHBApp.isKeyUpdateing flag says one is running. In that case the caller gets onUpdating,
 * and any thrown exception becomes onFailure with code 1.
 */
package com.symetor.hce.PBOCHCE.manager;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;

public class UpdateKeyImpl {

	/**
	 * 更新密钥接口
	 * 
	 * @param cardNo 卡的虚拟卡号、默认卡的主帐号
	 * @param callback
	 */
	public static void updateKey(final String cardNo, CallbackAggregation.UpdateKeyCallback callback) {
		try {
			if (!YunpayHBApp.isKeyUpdateing) {
				new UpdateKey().updateKey(cardNo, callback);
			} else {
				if (callback != null)
					callback.onUpdating();
			}

		} catch (Exception e) {
			// Resets the shared flag before reporting, because while it is true both entry points
			// refuse to start and only call onUpdating.
			YunpayHBApp.isKeyUpdateing = false;
			if (callback != null)
				callback.onFailure(1, e.getMessage());
		}
	}
	
	/**
	 * 更新密钥(新)
	 */
	public static void updateKeyNew(ShouldUpdateDapnBean bean, CallbackAggregation.UpdateKeyCallback callback) {
		try {
			if (!YunpayHBApp.isKeyUpdateing) {
				new UpdateKey().updateKeyNew(bean, callback);
			} else {
				if (null != callback) {
					callback.onUpdating();
				}
			}

		} catch (Exception e) {
			YunpayHBApp.isKeyUpdateing = false;
			// Unlike updateKey, this reports a fixed message instead of the exception's own text.
			if (callback != null)
				callback.onFailure(1, "密钥更新失败");
		}
	}
}
