package com.symetor.hce.PBOCHCE.manager;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.bean.MineCard;

public class VerifyPwdImpl {
    /**
     * 验证闪付卡密码
     * @param card  闪付卡对象
     * @param psw  密码
     * @param svcb 验证回调
     */
	public static void VerifyPwd(MineCard card, String psw, CallbackAggregation.VerifyCardPayPasswordCallback svcb,boolean flag) {
		new VerifyPassword().verifyPwd(card, psw, svcb,flag);
	}
}
