/*
 * Started service that reads from HCECardModel which cards need a key update and, if any do, hands
 * them to YunpayHBFactory.updateKeyNew. It stops itself when there is nothing to update, when the
 * call throws, or when the callback reports any outcome.
 */
package com.symetor.hce.PBOCHCE.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import Log.MyLog;
import com.symetor.hce.YunpayHBFactory;

public class QrLightUpdateKeyService extends Service {
	private static boolean bUpdate = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.i("QrLightUpdateKeyService onStartCommand be called");
		// 调用密钥更新相关接口
		updateKey();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 调用密钥相关接口
	 */
	private void updateKey() {

		MyLog.i("updateKey function called");

		ShouldUpdateDapnBean mBean = HCECardModel.getShouldUpdateDpanBean(this);

		// isHaveContent false means there is nothing to update, so the service stops at once.
		if (mBean.isHaveContent()) {
			MyLog.i("光子、二维码密钥更新触发");
			bUpdate = true;
			try {
				YunpayHBFactory.getInstance().updateKeyNew(mBean, new UpdateKeyCallBack());
			} catch (Exception e) {
				e.printStackTrace();
				bUpdate = false;
				stopSelf();
			}

		} else {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Every outcome, including onUpdating when another update is already running, clears bUpdate
	 * and stops the service; no retry is scheduled here.
	 */
	public class UpdateKeyCallBack implements CallbackAggregation.UpdateKeyCallback {

		@Override
		public void onSuccess() {
			bUpdate = false;
			QrLightUpdateKeyService.this.stopSelf();
		}

		@Override
		public void onFailure(int errorCode, String errorDesc) {
			bUpdate = false;
			QrLightUpdateKeyService.this.stopSelf();
		}

		@Override
		public void onUpdating() {
			bUpdate = false;
			QrLightUpdateKeyService.this.stopSelf();
		}

	}
}
