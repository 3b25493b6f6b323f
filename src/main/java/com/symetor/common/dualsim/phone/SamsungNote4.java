/*
 * Collects identity details for the default SIM and one extra SIM slot into a JSON array, and
 * sends a text message through a chosen SIM by calling a hidden SmsManager overload via
 * reflection. Each entry records a PARAM_SEND_SMS value, and that value is the index later passed
 * to sendSmsSamsungNote4 to pick the sending SIM.
 */
package com.symetor.common.dualsim.phone;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.symetor.common.dualsim.DualSimUtil;
import com.symetor.common.log.MbsLogManager;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SamsungNote4 {

	/**
	 * 功能说明：获取sim卡信息 <br>
	 * 实现描述:
	 * 
	 */
	public static JSONArray init(Context context) {
		// Any slot that throws is logged and skipped, so the result can be empty but is never
		// null.
		JSONArray simJsonArr = new JSONArray();
		// 获取默认sim卡信息
		try {
			TelephonyManager tm1 = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm1 != null) {
				JSONObject simParam = new JSONObject();
				// Null identifiers are replaced with fixed placeholder strings, so every entry
				// always carries all three keys.
				simParam.put("IMEI", tm1.getDeviceId() == null ? "DEF_IMEI"
						: tm1.getDeviceId());
				simParam.put("IMSI", tm1.getSubscriberId() == null ? "DEF_IMSI"
						: tm1.getSubscriberId());
				simParam.put("MDN", tm1.getLine1Number() == null ? "DEF_MDN"
						: tm1.getLine1Number());
				simParam.put("PARAM_PHONE_STATE", "phone");
				// The default SIM uses service name "phone" and send index 0, while extra slots
				// use a numbered name.
				simParam.put("PARAM_SEND_SMS", 0);// 默认卡 PARAM_PHONE_STATE
															// 和
															// PARAM_SEND_SMS
															// 参数与其它卡不一致
				// 经过simFilter判断后才加入集合
				if (DualSimUtil.simFilter(simParam, simJsonArr)) {
					simJsonArr.put(simParam);
				}

			}
		} catch (Exception e) {
			MbsLogManager.logE("取默认sim信息失败");
			MbsLogManager.logE(e.toString());

		}
		// 获取额外sim卡信息
		for (int i = 2; i < 3; i++) {
			try {

				TelephonyManager tm1 = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE + i);
				if (tm1 != null) {
					JSONObject simParam = new JSONObject();
					simParam.put("IMEI",
							tm1.getDeviceId() == null ? "DEF_IMEI" : tm1.getDeviceId());
					simParam.put("IMSI",
							tm1.getSubscriberId() == null ? "DEF_IMSI" : tm1.getSubscriberId());
					simParam.put("MDN",
							tm1.getLine1Number() == null ? "DEF_MDN" : tm1.getLine1Number());
					simParam.put("PARAM_PHONE_STATE", "phone" + i);
					simParam.put("PARAM_SEND_SMS", i - 1);// 设置额外的sim卡发短信的序号
					// 经过simFilter判断后才加入集合
					if (DualSimUtil.simFilter(simParam, simJsonArr)) {
						simJsonArr.put(simParam);
					}
				}
			} catch (Exception e) {
				MbsLogManager.logE("取额外sim信息失败i=" + i);
				MbsLogManager.logE(e.toString());
			}

		}
		return simJsonArr;
	}

	/**
	 * 功能说明：发送SMS短信 <br>
	 * 参数说明：mdn：发送sms短信给mdn，messagebody：短信内容，index：发送的sim卡序号 <br>
	 * 实现描述:通过反射实现
	 * 
	 * @throws Exception
	 */
	public static void sendSmsSamsungNote4(String mdn, String messagebody, Object index)
			throws Exception {
		SmsManager smsManager = SmsManager.getDefault();
		// Long text is split into parts, and each part goes out as its own sendTextMessage call.
		List<String> divideContents = smsManager.divideMessage(messagebody);
		Class<?> c = Class.forName("android.telephony.SmsManager");
		// Looking up the six-argument overload whose last parameter is an int throws
		// NoSuchMethodException where that overload is absent, and the exception propagates to the
		// caller.
		Method m = c.getMethod("sendTextMessage", String.class, String.class, String.class,
				PendingIntent.class, PendingIntent.class, int.class);
		for (String text : divideContents) {
			// The service centre argument is an empty string and there are no sent or delivery
			// intents. The index is unboxed by reflection, so it must be an Integer, or invoke
			// throws.
			m.invoke(smsManager, mdn, "", text, null, null, index);
		}
	}

}
