/*
 * Gets the next transaction counter from the card's stored ATC and checks for a usable limited-use
 * key for it. When a key exists and an update is due, it asks for a key refresh and still reports
 * true.
 */
package com.symetor.hce.PBOCHCE.util;

import android.content.Context;

import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.impl.YunpayHBImpl;

/**
 * 判断当前卡片是否有可用的密钥，必要时更新密钥
 */
public class CheckCurrentKeyState {
	public static boolean CheckCurKey(Context mContext, String cardNo, int type){
		if(type == 0){
			// Type 0 is treated as type 3.
			type = 3;
		}
		// ATC is kept as a hex string, so "00FF" becomes 256 here.
		int atc_9F36 = Integer.parseInt(HCECardModel.getHCECardByCardNo(mContext, cardNo).ATC_9F36, 16)+1;
		boolean flag = HCE_LUKModel.isHasAvilibleLuk(mContext, cardNo, atc_9F36);
		if(flag){
			if (HCE_LUKModel.isShouldUpdateKey(mContext, cardNo, type)){
				YunpayHBImpl.mInstance.updateKey(cardNo, null);
			}
			return true;
		}else{
			return false;
		}
	}

}
