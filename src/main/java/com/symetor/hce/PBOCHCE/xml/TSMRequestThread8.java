/*
 * Runs one platform request on a thread of its own. run prepares a Looper, runs the InitData
 * setup, then calls PlatformController with params under CCB_MPREQUEST and a callback given this
 * thread, msgWhat and handler.
 */
package com.symetor.hce.PBOCHCE.xml;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symetor.mobile.platform.PlatformController;
import com.symetor.platform.InitData;

import java.util.HashMap;

/**
 * TSM通讯线程
 *
 */
class TSMRequestThread8 extends Thread {
	private final Context context;
	private final int msgWhat;
	private final Handler handler;
	private final HashMap params;
	

	TSMRequestThread8(Context context, HashMap params, int msgWhat, Handler handler) {
		this.context = context;
		this.params = params;
		this.msgWhat = msgWhat;
		this.handler = handler;
	}

	public void run() 
	{
		super.run();
		Looper.prepare();
		new InitData(context).iniConfig(context);// 初始化报文控制信息
		PlatformController.callInterface(context, params, "CCB_MPREQUEST", new TSMRequestThread8Callback(this, msgWhat, handler));
		// Blocks here handling this thread's messages until its Looper is quit.
		Looper.loop();
	}
}
