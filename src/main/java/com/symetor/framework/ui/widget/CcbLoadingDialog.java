/*
 * Shows one shared, non-cancelable progress dialog on the main thread and counts requests for it
 * with a queue of contexts. Callers get the singleton through getInstance, which also rereads the
 * default timeout and countdown offsets from the request controller. showLoading records the
 * context and posts MESSAGE_SHOW, whose handler builds the dialog and schedules a timed
 * MESSAGE_RESET and an optional countdown. Each dismissLoading polls one queued context and posts
 * MESSAGE_DISMISS, which closes the dialog only once the queue is empty. A reset, from the timeout
 * or the back key, cancels pending tasks and requests, drops every pending message and empties the
 * queue.
 */
package com.symetor.framework.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.async.AsyncTaskExecutor;
import com.symetor.framework.transaction.CcbRequestController;
import com.symetor.framework.util.CcbUtils;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 全局进度框
 * <p>
 * 同一个实例被不同Activity引用到后，使用之前请设置对当前Activity的引用
 */
public class CcbLoadingDialog {
	private static final int MESSAGE_DISMISS = 0xff00;
	private static final int MESSAGE_RESET = 0xff01;
	private static final int MESSAGE_SHOW = 0xff02;
	private static final int MESSAGE_COUNTDOWN = 0xff03;
	private static final String TAG = "CcbLoadingDialog";
	/**
	 * Created together with mQueue inside getInstance, so the queue exists whenever the instance
	 * does.
	 */
	private static CcbLoadingDialog mCcbLoadingDialog;
	/**
	 * Volatile because isShow can read it from any thread while the handler replaces it on the
	 * main thread.
	 */
	private volatile Dialog dlg = null;
	private Context mContext;
	private TextView mTipTextView;
	/**
	 * Each entry stands for one outstanding show request. Duplicates are kept, so an Activity that
	 * shows twice needs two dismissLoading calls before the dialog closes.
	 */
	private static Queue<Context> mQueue;
	/**
	 * Milliseconds until the MESSAGE_RESET posted by MESSAGE_SHOW fires. It is set by
	 * showLoading(long) or showLoadingDialog before the show is posted.
	 */
	private long mDelayTime;
	/**
	 * Bound to the main looper, so dialog work runs on the UI thread whichever thread calls the
	 * public methods.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_RESET: {
				MbsLogManager.logD("=======================MESSAGE_RESET BEGIN=====================");
				// Acts only while the dialog is visible, so a reset that arrives after the dialog
				// has closed does nothing.
				if (dlg != null && dlg.isShowing()) {
					AsyncTaskExecutor.getInstance().cancel();
					// obj is true for the timeout reset posted by MESSAGE_SHOW. The back-key path
					// sends an empty message, so obj is null and isCancel is false.
					boolean isCancel = msg.obj != null ? (boolean) msg.obj : false;
					CcbRequestController.getInstance().shutDownAllRequest(isCancel);
					if (isCancel) {
						CcbRequestController.getInstance().finishNotShownAct();
					}
					reset();
					MbsLogManager.logD("=======================MESSAGE_RESET END=====================");
				}
				break;
			}
			case MESSAGE_DISMISS: {
				MbsLogManager.logD("=======================current loading queue size=====================" + mQueue.size());
				printQueue();
				// Another request still holds the dialog, so it stays up until a later
				// dismissLoading posts MESSAGE_DISMISS again.
				if (mQueue.size() > 0) {
					return;
				}
				dismiss();
				break;
			}
			case MESSAGE_SHOW: {
				// createLoadingDialog queues mContext even when a dialog is already up, so the
				// first request is counted here and not in showLoading.
				createLoadingDialog(mContext);
				// Dropping earlier timers restarts the timeout from this show, so the dialog lasts
				// mDelayTime after the latest show.
				removeMessages(MESSAGE_RESET);
				removeMessages(MESSAGE_COUNTDOWN);
				msg = obtainMessage();
				msg.what = MESSAGE_RESET;
				msg.obj = true;
				sendMessageDelayed(msg, mDelayTime);
				if (showCountDown) {
					Message msgCountDown = obtainMessage();
					// The countdown starts at the seconds left after the offset. For example,
					// mDelayTime 30000 with an offset of 10000 gives 20, first shown 10 seconds
					// after the show.
					msgCountDown.arg1 = (int) ((mDelayTime - delayShowCountDownTimeOffset) / 1000);
					msgCountDown.what = MESSAGE_COUNTDOWN;
					sendMessageDelayed(msgCountDown, delayShowCountDownTimeOffset);
				}
				MbsLogManager.logD("=======================MESSAGE_SHOW=====================");
				break;
			}
			case MESSAGE_COUNTDOWN: {
				// Without a dialog view no tick is shown and no further tick is scheduled.
				if (mTipTextView == null) {
					return;
				}
				int time = msg.arg1;
				try {
					mTipTextView.setVisibility(View.VISIBLE);
					mTipTextView.setText(String.format("%s", time));
				} catch (Exception e) {
					MbsLogManager.logE(e.toString());
				}
				// Ticks keep rescheduling until dismiss, reset or a new MESSAGE_SHOW removes the
				// pending MESSAGE_COUNTDOWN.
				Message msgCountDown = obtainMessage();
				msgCountDown.arg1 = time - 1;
				msgCountDown.what = MESSAGE_COUNTDOWN;
				sendMessageDelayed(msgCountDown, 1000);
				break;
			}
			}
		}
	};
	/**
	 * Both are the controller's values times 1000, in the milliseconds the handler uses. They are
	 * refreshed on every getInstance call.
	 */
	private static long DELAY_DISMISS_TIME_OFFSET;
	/**
	 * The three-argument showLoading also overwrites this static, and the change lasts until the
	 * next getInstance call.
	 */
	private static long delayShowCountDownTimeOffset;
	private boolean showCountDown = true;

	private CcbLoadingDialog() {

	}

	/**
	 * Synchronized so the instance and queue are created once. The offsets are reread on each
	 * call, so controller changes take effect at the next getInstance.
	 */
	public synchronized static CcbLoadingDialog getInstance() {
		if (mCcbLoadingDialog == null) {
			mCcbLoadingDialog = new CcbLoadingDialog();
			mQueue = new LinkedBlockingQueue<>();
		}
		DELAY_DISMISS_TIME_OFFSET = CcbRequestController.getInstance().getLoadingDismissTime("") * 1000;
		delayShowCountDownTimeOffset = CcbRequestController.getInstance().getDelayShowCountdown("") * 1000;
		return mCcbLoadingDialog;
	}

	/**
	 * Runs on the main thread from MESSAGE_SHOW. The context is queued before the visibility
	 * check, so every handled show adds one queue entry.
	 */
	private synchronized void createLoadingDialog(final Context context) {
		mQueue.offer(context);
		if (dlg != null && dlg.isShowing()) {
			return;
		}
		MbsLogManager.logD(String.format("=======================%s loading add=====================", context.toString()));
		printQueue();
		CcbUtils.printCallStack();
		dlg = new AlertDialog.Builder(context, R.style.Ccb_Theme_Dialog).create();
		dlg.show();
		final View dialogView = LayoutInflater.from(context).inflate(R.layout.ccbloading_dialog, null);
		try {
			ProgressBar mProgress_Bar = (ProgressBar) dialogView.findViewById(R.id.progressBar2);
		} catch (Exception e) {
			MbsLogManager.logE(e.toString());
		}
		mTipTextView = (TextView) dialogView.findViewById(R.id.tipLabel);
		// The dialog is not cancelable, so this listener is the only way the back key can end it,
		// through a reset.
		dlg.setOnKeyListener(mCancelKeyListener);
		dlg.setCancelable(false);
		dlg.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		dlg.getWindow().setContentView(dialogView, params);
		MbsLogManager.logD("======================= show loading dialog=====================");

	}

	public synchronized void showLoading() {
		showLoading(-1);
	}
	/**
	 * 显示loading，可设置是否显示倒计时及倒计时开始前的延迟（毫秒）
	 */
	public synchronized void showLoading(boolean showCountDown, long delayShowCountDownTimeOffset, long delayTime) {
		this.showCountDown = showCountDown;
		this.delayShowCountDownTimeOffset = delayShowCountDownTimeOffset;
		showLoading(delayTime);
	}
	/**
	 * 显示loading，timeOffset毫秒后自动重置；-1表示使用默认时长
	 * 
	 */
	public synchronized void showLoading(long timeOffset) {
		// -1 selects the default. For example, showLoading(-1) with a controller dismiss time of
		// 30 gives 30000 ms.
		mDelayTime = -1 == timeOffset ? DELAY_DISMISS_TIME_OFFSET : timeOffset;
		// When there is no top activity the null check below drops the request.
		showLoading(ActivityManager.getInstance().getTopActivity());
	}
	/**
	 * 显示loading
	 */
	public synchronized void showLoading(final Context cxt) {
		if (cxt == null) {
			return;
		}
		// Showing for another context first drops the old dialog, all pending messages and all
		// queued requests.
		if (mContext != cxt) {
			reset();
		}
		mContext = cxt;
		// With no visible dialog the context is queued later by createLoadingDialog. Otherwise it
		// is queued here, so each handled call adds one entry.
		if (dlg == null || !dlg.isShowing()) {
			// Time 0 is already past, so the message is handled as soon as the main looper reaches
			// it.
			handler.sendEmptyMessageAtTime(MESSAGE_SHOW, 0);
		} else {
			MbsLogManager.logD(String.format("=======================%s has loading no handle=====================", cxt.toString()));
			mQueue.offer(cxt);
			MbsLogManager.logD(String.format("=======================%s loading add=====================", cxt.toString()));
			printQueue();
		}
		CcbUtils.printCallStack();
	}

	/**
	 * Removes every pending message, the show and timeout included, before closing, so none fire
	 * afterwards.
	 */
	private void reset() {
		handler.removeCallbacksAndMessages(null);
		dismiss();
		mQueue.clear();
	}

	/**
	 * 从队列中移除一个loading请求，队列为空时dismiss
	 *
	 * @return 队列中是否有被移除的请求
	 */
	public synchronized boolean dismissLoading() {
		boolean isDismiss = false;
		if (mQueue.size() > 0) {
			Context cxt = mQueue.poll();
			MbsLogManager.logD(String.format("=======================%s loading remove=====================", cxt.toString()));
			isDismiss = true;
		}
		// The close is checked 100 ms later. A show that arrives in that window refills the queue
		// and keeps the dialog up.
		handler.sendEmptyMessageDelayed(MESSAGE_DISMISS, 100);
		CcbUtils.printCallStack();
		return isDismiss;
	}

	public synchronized void dismissLoadingDialogImmediatly(final Context context) {
		// Compares by identity. The dialog closes at once only when this context is the sole
		// queued request; otherwise the counted, delayed path runs.
		if (mQueue.size() == 1 && mQueue.peek() == context) {
			mQueue.poll();
			MbsLogManager.logI("dismissLoadingDialogImmediatly, context : " + context);
			dismiss();
		}else {
			dismissLoading();
		}
	}

	/**
	 * Closes regardless of the queue and leaves the queue unchanged.
	 */
	public synchronized void dismiss() {
		if (dlg == null) {
			return;
		}
		handler.removeMessages(MESSAGE_COUNTDOWN);
		dlg.dismiss();
		dlg.cancel();
		// Clearing the field makes the next MESSAGE_SHOW build a new dialog.
		dlg = null;
		MbsLogManager.logD("======================= dismiss loading dialog=====================");
	}

	private void printQueue() {
		for (Context cxt : mQueue) {
			MbsLogManager.logD("======mQueue loading======" + cxt.toString());
		}
	}

	/**
	 * show方法会触发handler,所以需要设置dialog的key监听回调必须调方法
	 *
	 * @param cxt
	 * @param onKeyListener
	 */
	public synchronized void show(Context cxt, final DialogInterface.OnKeyListener onKeyListener) {
		// The dialog opens for the top activity with the default timeout.
		showLoading(-1);
		// The runnable runs after MESSAGE_SHOW on the same looper, so it finds the dialog and
		// replaces mCancelKeyListener with the caller's listener.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dlg != null) {
					dlg.setOnKeyListener(onKeyListener);
				}
			}
		});
	}

	public boolean isShow() {
		if (dlg != null) {
			return dlg.isShowing();
		}
		return false;
	}

	public Context getContext() {
		return mContext;
	}

	public void clearContext() {
		if (mContext != null) {
			reset();
		}
	}

	/**
	 * Returning true consumes the back key. Otherwise the event passes on and the dialog stays up.
	 */
	private DialogInterface.OnKeyListener mCancelKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && CcbRequestController.getInstance().canShutDownRequest()) {
				// Sent without obj, so this reset does not finish activities that were not shown.
				handler.sendEmptyMessageAtTime(MESSAGE_RESET, 0);
				return true;
			} else {
				return false;
			}
		}
	};

	public boolean dismissLoadingDialog() {
		return dismissLoading();
	}

	public void showLoadingDialog(Context activity) {
		// Uses the default timeout but keeps whatever showCountDown was set last.
		mDelayTime = DELAY_DISMISS_TIME_OFFSET;
		showLoading(activity);
	}
}
