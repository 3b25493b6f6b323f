/*
 * Runnable that runs doInBackground on whatever thread executes it and reports to its
 * ResultListener. On success it passes the value; a TransactionException is passed as is; any
 * other throwable is wrapped as a TransactionException with SYSTEM_ERROR. Before notifying, the
 * task is removed from CcbRequestController. If the task was created with showUi, the loading
 * dialog is dismissed afterwards unless isShutDown is set.
 */
package com.symetor.framework.async;

import com.symetor.framework.transaction.CcbRequestController;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.ui.widget.CcbLoadingDialog;
import com.symetor.framework.util.CcbLogger;

public abstract class AsyncTask implements Runnable {
	private static final String TAG = AsyncTask.class.getSimpleName();

	public static final String SYSTEM_ERROR = "系统错误，请联系客服！";
	// 指示可显示转圈UI，默认不显示
	private boolean showUi = false;
	/**
	 * volatile so a write from another thread is visible to the worker's finally block.
	 */
	private volatile boolean isShutDown = false;
	private final ResultListener listener;

	public ResultListener getListener() {
		return listener;
	}

	public AsyncTask(ResultListener listener) {
		super();
		this.listener = listener;
	}

	public AsyncTask(ResultListener listener, boolean showUi) {
		super();
		this.listener = listener;
		this.showUi = showUi;
	}

	/**
	 * With a null listener the task is neither removed from the controller nor reported.
	 * Exceptions from the removal or from the callback are logged and swallowed, so run still
	 * reaches its finally block.
	 */
	private void notifyResult(Object result, TransactionException e) {
		if (listener != null) {
			try {
				CcbRequestController.getInstance()
						.removeRequestAndTask(this);
				listener.onExecuted(result, e);
			} catch (Throwable t) {
				CcbLogger.error(TAG, "Failed to notify result.", t);
			}
		}
	}

	@Override
	public final void run() {
		try {
			CcbLogger.debug(TAG, "doInBackground..."); //$NON-NLS-1$
			Object result = doInBackground();
			CcbLogger.debug(TAG, "notifyResult..."); //$NON-NLS-1$
			notifyResult(result, null);
		} catch (TransactionException e) {
			CcbLogger.error(TAG, "Failed to execute task", e); //$NON-NLS-1$
			notifyResult(null, e);
		} catch (Throwable t) {
			CcbLogger.error(TAG, "Failed to execute task", t); //$NON-NLS-1$
			// Example: a NullPointerException thrown in doInBackground reaches the listener as
			// TransactionException(SYSTEM_ERROR, npe) with a null result.
			notifyResult(null, new TransactionException(SYSTEM_ERROR, t));
		} finally {
			if (showUi && !isShutDown) {
				CcbLoadingDialog.getInstance().dismissLoading();
			}
		}
	}

	protected abstract Object doInBackground() throws TransactionException;
}
