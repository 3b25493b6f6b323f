/*
 * Moves every onExecuted call onto a handler's thread, which is the main looper when none is
 * given. A null exception goes to onSuccess. Otherwise the loading dialog is dismissed and onError
 * is called, which shows an error dialog by default.
 */
package com.symetor.framework.async;

import android.os.Handler;
import android.os.Looper;

import com.symetor.framework.ui.widget.CcbLoadingDialog;
import com.symetor.framework.util.CcbDialogUtils;
import com.symetor.framework.util.CcbLogger;

/**
 * UI线程回调类 <br>
 * 封装回调类，所有的callback会在指定Handler的线程执行，可以是任意的handler，不指定时使用主线程, <br>
 * 调用实例：new UiResultListener<Object>() <br>
 * {<>} <br>
 * 
 * 
 */
public abstract class UiResultListener<T> extends ResultListener<T> {

	private static final String TAG = UiResultListener.class.getSimpleName();

	private Handler handler;

	public UiResultListener() {
		this(null);
	}

	public UiResultListener(Handler handler) {
		super();
		// A null handler is replaced with a main-looper Handler; the log line below prints the
		// argument, so it shows null in that case.
		if (handler == null) {
			this.handler = new Handler(Looper.getMainLooper());
		} else {
			this.handler = handler;
		}
		CcbLogger.debug(TAG, "Handler:[" + handler + "]");
	}

	protected abstract void onSuccess(T result);

	@Override
	public final void onExecuted(final T result, final Exception e) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				CcbLogger.debug(TAG, "onExecuted(" + result + "," + e + ")...");
				if (e != null) {
					CcbLoadingDialog.getInstance().dismissLoadingDialog();
					// A SecurityException from this package still dismisses the loading dialog but
					// skips onError, so no error dialog is shown.
					if (!(e instanceof com.symetor.framework.transaction.SecurityException)) {
						UiResultListener.this.onError(e);
					}
				} else {
					UiResultListener.this.onSuccess(result);
				}
			}
		});
	}

	/**
	 * 出错的时候默认弹出错误提示框，子类可以重写该方法来改变这种缺省的行为。
	 */
	protected void onError(Exception e) {
		CcbDialogUtils.showError(e);
	}

	/**
	 * 重载登录后需要执行的方法
	 */
	protected void afterLogin() {

	}

	/**
	 * 登陆取消后走的方法
	 */
	protected void onLoginCancelled() {

	}
}
