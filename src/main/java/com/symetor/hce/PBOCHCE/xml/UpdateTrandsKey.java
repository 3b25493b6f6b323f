/*
 * Sends the HCE001 key-update request. UpdateKeyHelper parses the XML input into card number, card
 * serial, field 55 and an encrypted query code. TSMRequest builds the request text from these and
 * the app's device tag. doRequestCCB then sends it with UPDATE_KEY as the message code.
 */
package com.symetor.hce.PBOCHCE.xml;

import android.content.Context;
import android.os.Handler;

import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.util.UpdateKeyHelper;

public class UpdateTrandsKey {

	public static final int UPDATE_KEY=1008;
	public static final String TX_CODE = "HCE001";
	
	/**
	 * 更新秘钥通信
	 * @param context
	 * @param handler
	 * @param xmlData
	 * @throws Exception
	 */
	public static void updateKey(Context context, Handler handler,
			String xmlData) throws Exception {
		try {
			UpdateKeyHelper helper = new UpdateKeyHelper();

			HCE001 HCE001 = helper.getUpdateKeyData(xmlData, context);

			String cardNO = HCE001.getCardNO(); // 银行卡号
			String cardSN = HCE001.getCardSN(); // 卡序列号
			String field55 = HCE001.getField55();// 55域
			String cccc = HCE001.getCccc(); // 查询码（已加密）
			TSMRequest mTsmRequest = new TSMRequest();
			String request = mTsmRequest.updateKey(TX_CODE, cardNO, cardSN,
					field55, cccc, YunpayHBApp.mInstance.getDeviceTag());
			MyLog.i("更新密钥上送报文\n" + request);
			mTsmRequest.doRequestCCB(context, handler, request, UPDATE_KEY);
		} catch (Exception e) {
			// Any Exception from parsing, building or sending ends here and leaves as one
			// Exception with this fixed message, so callers cannot see which step failed.
			throw new Exception("更新秘钥失败");
		}
	}
}
