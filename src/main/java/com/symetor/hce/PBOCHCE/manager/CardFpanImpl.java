/*
 * Finds the funding account number for a card and reports it to the caller's Handler under the
 * caller's message code. If the caller gives an institution code, the request goes out at once. If
 * not, the stored card record picks the path: one kind first asks the TSM for the institution
 * code, and the other kind uses a fixed code. The private handler chains the institution-code
 * reply into the final request, and uses the same caller message code for the result and for every
 * failure text.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

/**
 * 查询Fpan
 */
public class CardFpanImpl {

	private Context mContext;
	private int msgwhat;
	private Handler handler;
	private final int QUERY_BRANCH_ID = 1001;
	private Handler mHandler; // 查询机构号的handler
	private String dpan;
	private String branchId;
	private XmlProcessor xmlProcessor;

	/**
	 * Must run on a thread with a Looper, because initHandler builds a Handler bound to the
	 * current thread. Each call replaces all fields, so one instance serves one query at a time.
	 */
	public void getFpan(Context mContext, Handler handler, int msgwhat,
						String dpan, String branchid) {
		this.handler = handler;
		this.mContext = mContext;
		this.msgwhat = msgwhat;
		this.dpan = dpan;
		this.branchId = branchid;
		xmlProcessor = new XmlProcessor();
		initHandler();
		// For a card kind other than the two checked, no request is sent and the caller receives
		// no message.
		if(TextUtils.isEmpty(branchid)) {
			HCECardModel cardInfo = HCECardModel.getHCECardByCardNo(mContext, dpan);
			if("01".equals(cardInfo.CARDKIND)) {
				MineCard mCard = new MineCard();
				mCard.setdPan(dpan);
				mCard.setValidDate(cardInfo.EXPRDATE_5F24);
				TSMRequest.QueryCardInfo(mCard, mContext, mHandler, QUERY_BRANCH_ID);
			}else if("02".equals(cardInfo.CARDKIND)) {
				// The fixed institution code is stored on the card first, so later queries can
				// pass it as branchid and skip this lookup.
				HCECardModel.updatePanInstCode(mContext, dpan, "310210000");
				TSMRequest.DPAN(mContext, handler, msgwhat, dpan, "310210000");
			}
		}else {
			TSMRequest.DPAN(mContext, handler, msgwhat, dpan, branchid);
		}
	}

	private void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				try {
					switch (msg.what) {
						case QUERY_BRANCH_ID:
							String branchIdInfo = (String) msg.obj;
							MyLog.i("查询账户信息(机构号)返回报文\n" + branchIdInfo);
							// The parsed code is saved on the card before the request, so the next
							// getFpan for this card can supply it directly.
							branchId = xmlProcessor.processBranchId(branchIdInfo);
							//作为机构号储存。
							HCECardModel.updatePanInstCode(mContext, dpan, branchId);
							TSMRequest.DPAN(mContext, handler, msgwhat, dpan, branchId);
							break;
						case TSMRequest.NETWORKERROR:
							Message message = new Message();
							message.what = msgwhat;
							message.obj = "网络异常";
							handler.sendMessage(message);
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = msgwhat;
					message.obj = "查询失败";
					handler.sendMessage(message);
				}
			};
		};
	}
}
