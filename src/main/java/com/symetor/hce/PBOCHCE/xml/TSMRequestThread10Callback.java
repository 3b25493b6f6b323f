/*
 * Turns the outcome of a PlatformController request into a Handler message. On success it posts
 * the response string under the code given at construction. On failure it posts
 * TSMRequest.NETWORKERROR, so either result is handled on the handler's own thread.
 */
package com.symetor.hce.PBOCHCE.xml;

import android.os.Handler;
import android.os.Message;

import com.symetor.mobile.platform.PlatformController;

/***
 *回调接口内部类
 */
class TSMRequestThread10Callback implements PlatformController.Callback {
	private final int msgWhat;
	private final Handler handler;

	TSMRequestThread10Callback(TSMRequestThread10 thread, int msgWhat, Handler handler) {
		this.msgWhat = msgWhat;
		this.handler = handler;
	}

	@Override
	public void onFinished(boolean isSuccess, Object response) {

		if (isSuccess) {// 成功

			String result = (String) response;
			Message msg = new Message();
			msg.what = msgWhat;
			msg.obj = result;
			handler.sendMessage(msg);
		} else {
			// 通讯失败
			Message msg = new Message();
			// Failure ignores msgWhat, so the handler gets only NETWORKERROR and the fixed text
			// "Network Error!".
			msg.what = TSMRequest.NETWORKERROR;
			msg.obj = "Network Error!";
			handler.sendMessage(msg);
		}

	}

}
