/*
 * Relays a PlatformController result to a Handler. A success is logged and posted as a String with
 * the caller's message code. A failure is posted as TSMRequest.NETWORKERROR with "Network Error!".
 */
package com.symetor.hce.PBOCHCE.xml;

import android.os.Handler;
import android.os.Message;

import Log.MyLog;
import com.symetor.mobile.platform.PlatformController;

/***
 *回调接口内部类
 */
class TSMRequestThread6Callback implements PlatformController.Callback {
	private final int msgWhat;
	private final Handler handler;

	TSMRequestThread6Callback(TSMRequestThread6 thread, int msgWhat, Handler handler) {
		this.msgWhat = msgWhat;
		this.handler = handler;
	}

	@Override
	public void onFinished(boolean isSuccess, Object response) {

		if (isSuccess) {// 成功
			MyLog.i("dpan查询fpan，MP5315收到报文："+response);
			String result = (String) response;
			Message msg = new Message();
			msg.what = msgWhat;
			msg.obj = result;
			handler.sendMessage(msg);
		} else {
			// 通讯失败
			Message msg = new Message();
			// The failure code comes from TSMRequest, not from the caller, so msg.what alone does
			// not show which request's network call failed.
			msg.what = TSMRequest.NETWORKERROR;
			msg.obj = "Network Error!";
			handler.sendMessage(msg);
		}

	}

}
