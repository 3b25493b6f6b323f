/*
 * Alarm-driven service that refreshes keys for the default pay card. init sets a one-shot
 * RTC_WAKEUP alarm that starts this service near the stored one-hour key timeout. Each start holds
 * a partial wake lock and calls YunpayHBFactory.updateKey. The callback releases the lock and, on
 * failure or when an update is already running, calls init again if that timeout is less than six
 * hours old. The static bUpdate keeps a second request from leaving while one is pending.
 */
package com.symetor.hce.PBOCHCE.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import Log.MyLog;
import com.symetor.hce.YunpayHBFactory;

public class UpdateKeyService extends Service {

	private static boolean bUpdate = false;
	/**
	 * Static, so every start and callback refers to the same lock; null means none is held.
	 */
	private static PowerManager.WakeLock wakeLock;

	private String defaultCardNo;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.i("onStartCommand be called");
		// 调用密钥相关接口
		updateKey();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 初始化一个每隔三小时进行更新的服务,如果6小时以内有更新行为，那么继续执行。否则就不去更新
	 * 
	 * @param context
	 */
	public final static void init(Context context) {
		// Zero means no one-hour key was ever fetched, so no alarm is set.
		long lukOneHourTimeoutMillis = HCE_LUKModel.getLukOneHourTimeoutMillis(context);
		if (0 == lukOneHourTimeoutMillis) {
			// 没有获取过一小时密钥，不开启
			return;
		}
		MyLog.i("UpdateKeyService\n" + "call init function==");
		Intent i = new Intent(context, UpdateKeyService.class);
		// The same Intent and request code 0 give a matching PendingIntent, so cancel removes an
		// alarm from an earlier init.
		PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
		// 每3小时执行一次
		int criticalTime = 3 * 60 * 60 * 1000;
		long allTime = lukOneHourTimeoutMillis;
		// At most two 3-hour steps. A timeout 4h ago becomes 1h ago, then 2h ahead; one 7h ago
		// stays 1h past, and such an alarm fires at once.
		if (allTime < System.currentTimeMillis()) {
			allTime = allTime + criticalTime;
		}
		if (allTime < System.currentTimeMillis()) {
			allTime = allTime + criticalTime;
		}
		// 随机偏移，前后一小时以内
		int randomOffset = (int) ((Math.random() * 2 - 1) * 60 * 60 * 1000);
		am.set(AlarmManager.RTC_WAKEUP, allTime + randomOffset, pi);
	}

	/**
	 * 调用密钥相关接口,更新密钥
	 */
	private void updateKey() {

		MyLog.i("updateKey function called");

		// Taken before the checks, so each exit must release it: the empty-card path here,
		// otherwise the callbacks or onDestroy.
		acquireWakeLock();
		defaultCardNo = YunpayHBApp.mInstance.getDefaultPayNum();
		if (TextUtils.isEmpty(defaultCardNo)) {
			// 如果默认卡为空，那么说明未激活则不去请求密钥
			releaseWakeLock();
			stopSelf();
			return;
		}
		// A start while bUpdate is true sends nothing and keeps the already-held lock until the
		// pending callback or onDestroy.
		if (!bUpdate) {
			bUpdate = true;
			try {
				YunpayHBFactory.getInstance().updateKey(defaultCardNo, new UpdateKeyCallBack());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// wakeLock
	@SuppressLint("InvalidWakeLockTag")
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UpdateKeyService");
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public class UpdateKeyCallBack implements CallbackAggregation.UpdateKeyCallback {

		@Override
		public void onSuccess() {

			releaseWakeLock();
			bUpdate = false;
		}

		@Override
		public void onFailure(int errorCode, String errorDesc) {
			releaseWakeLock();
			bUpdate = false;

			long lukOneHourTimeoutMillis = HCE_LUKModel.getLukOneHourTimeoutMillis(UpdateKeyService.this);
			// For example, a timeout 2h ago gives 4h ahead of now, so init runs again; a zero
			// timeout never passes.
			if (lukOneHourTimeoutMillis + 6 * 60 * 60 * 1000 > System.currentTimeMillis()) {
				UpdateKeyService.init(UpdateKeyService.this);
			}
		}

		@Override
		public void onUpdating() {
			releaseWakeLock();
			bUpdate = false;

			long lukOneHourTimeoutMillis = HCE_LUKModel.getLukOneHourTimeoutMillis(UpdateKeyService.this);
			if (lukOneHourTimeoutMillis + 6 * 60 * 60 * 1000 > System.currentTimeMillis()) {
				UpdateKeyService.init(UpdateKeyService.this);
			}
		}

	}
}
