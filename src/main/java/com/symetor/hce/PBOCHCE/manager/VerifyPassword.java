/*
 * Verifies a card's payment password through TSMRequest, first fetching any card data the request
 * needs. verifyPwd stores the card, password, callback and flag in fields and sends either the
 * verify request or a lookup. hceHandler receives each reply by its what code, fills the missing
 * value on the card, then sends the verify request through the same handler. The YANMI reply is
 * parsed and routed to svcb. Because verifyPwd and the handler share these fields, VerifyPwdImpl
 * makes a fresh instance for every call.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;
import com.symetor.hce.PBOCHCE.xml.XmlReadRequest;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

public class VerifyPassword {
	private final int YANMI = 1;
	private final int DPAN = 2;
	private final int QUERY_BRANCH_ID = 3;//查询机构号的标识

	private Context mContext;

	public CallbackAggregation.VerifyCardPayPasswordCallback svcb;

	private String psw;
	private MineCard mineCard;
	/**
	 * Forwarded to VerifyPwd only for kind "01" cards; kind "02" cards always pass true.
	 */
	private boolean flag;


	public VerifyPassword() {

	}

	public void verifyPwd(MineCard card, String psw, CallbackAggregation.VerifyCardPayPasswordCallback svcb, boolean flag) {

		mContext = YunpayHBApp.mContext;

		this.svcb = svcb;
		this.psw = psw;
		mineCard = card;
		this.flag = flag ;
		// A card kind other than "01" or "02" sends no request, so svcb is never called.
		if ("01".equals(mineCard.getCardKind())) {
			// Without an institution code, a kind "01" card first queries card info; the
			// QUERY_BRANCH_ID case stores the code and then verifies.
			if (TextUtils.isEmpty(mineCard.getPanInstCode())) {
				TSMRequest.QueryCardInfo(mineCard, mContext, hceHandler, QUERY_BRANCH_ID);
			} else {
				TSMRequest.VerifyPwd(psw, mineCard, mContext, hceHandler, YANMI,flag);
			}

		} else if ("02".equals(mineCard.getCardKind())) {  //准贷记卡
			// For kind "02" a missing code gets a fixed default in memory and in the local
			// database, with no network lookup.
			if (TextUtils.isEmpty(mineCard.getPanInstCode())) {
				mineCard.setPanInstCode("310210000");//设置默认机构号
				//在本地数据库更新卡信息
				HCECardModel.updatePanInstCode(mContext, mineCard.getdPan(), "310210000");
			}
			// A missing fPan is fetched first; the DPAN case copies it onto the card and then
			// verifies.
			if (TextUtils.isEmpty(mineCard.getfPan())) {
				TSMRequest.DPAN(mContext, hceHandler, DPAN, mineCard.getdPan(), mineCard.getPanInstCode());
			} else {
				TSMRequest.VerifyPwd(psw, mineCard, mContext, hceHandler, YANMI, true);
			}
		}

	}

	/**
	 * Built with no Looper argument, so replies are handled on the looper of the thread that
	 * creates this object.
	 */
	Handler hceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DPAN:
				XmlProcessor xmlProcessor = null;
				try {
					xmlProcessor = new XmlProcessor();
					String msg_Str = (String) msg.obj;
					MyLog.i("查询DPAN返回报文\n" + msg_Str);
					// Only fPan is taken from the parsed reply; every other field of mineCard is
					// kept.
					MineCard mineCard_2 = xmlProcessor.processCardInfo(msg_Str);
					mineCard.setfPan(mineCard_2.getfPan());
					TSMRequest.VerifyPwd(psw, mineCard, mContext, hceHandler, YANMI, true);
				} catch (Exception e) {
					e.printStackTrace();
					svcb.onFailure(1, "非常抱歉，系统暂未能处理您的请求，请稍后再试");
				}
				break;
			case YANMI:
				XmlReadRequest xmlRR = new XmlReadRequest();
				HashMap<String, String> mHash = null;
				try {
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(((String) msg.obj).getBytes());
					mHash = xmlRR.readXmlBySAX(byteArrayInputStream);
					// 执行成功
					if (mHash != null && mHash.containsKey("transaction_re")) {
						if ("000000000000".equals(mHash.get("transaction_re"))) {
							svcb.onSuccess();
						} else {// 执行失败...返回对应的错误信息
							if (mHash != null && mHash.containsKey("RETURN_MSG")) {
								svcb.onFailure(1, mHash.get("RETURN_MSG"));
							} else {
								svcb.onFailure(1, "非常抱歉，系统暂未能处理您的请求，请稍后再试");
							}
						}
					}else{
						// With no transaction_re in the reply, RETURN_MSG is passed on as is.
						svcb.onFailure(1, mHash.get("RETURN_MSG"));
					}
				} catch (Exception e) {
					svcb.onFailure(1, "非常抱歉，系统暂未能处理您的请求，请稍后再试");
				}
				break;
			case QUERY_BRANCH_ID:
				try {
					XmlProcessor xmlProcessor1 = new XmlProcessor();
					String msg_Str_branchId = (String) msg.obj;
					MyLog.i("查询账户信息(机构号)返回报文\n" + msg_Str_branchId);
					String branchId = xmlProcessor1.processBranchId(msg_Str_branchId);
					// The looked-up code is saved locally and on the card, so later calls skip the
					// query.
					HCECardModel.updatePanInstCode(mContext, mineCard.getdPan(), branchId);
					mineCard.setPanInstCode(branchId);
					TSMRequest.VerifyPwd(psw, mineCard, mContext, hceHandler, YANMI, flag);
				} catch (Exception e) {
					e.printStackTrace();
					svcb.onFailure(1, "非常抱歉，系统暂未能处理您的请求，请稍后再试");
				}
				break;
				
			case TSMRequest.NETWORKERROR:
				svcb.onFailure(1, "网络异常");
				break;

			}
		}
	};

}
