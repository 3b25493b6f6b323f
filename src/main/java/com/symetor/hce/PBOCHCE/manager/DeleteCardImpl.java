/*
 * Deregisters a single card. A card whose detail status is "0" or "03" is only removed from local
 * storage. Any other card sends a deregistration notice to the server, and its local rows are
 * deleted once the reply arrives through the handler under DELETE_MSG and reports success. Code
 * 1001 covers a rejected reply or a failed local delete. Code 1004 covers a wrong card type or
 * TSMRequest.NETWORKERROR.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.Response1004;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;
import com.symetor.hce.card.MobileCard;
import com.symetor.hce.card.MobileCardDetail;

public class DeleteCardImpl {
    private MobileCard mobileCard;
    private MobileCardDetail mobileCardDetail;
    private Context mContext;
    private Handler handler;
    private TSMRequest request;
    private CallbackAggregation.DeleteCardCallback callback;
    private XmlProcessor xmlProcessor;
    private final static int DELETE_MSG = 1011;

    public void deleteCard(MobileCard mobileCard, MobileCardDetail mobileCardDetail, CallbackAggregation.DeleteCardCallback callback) {
        // Only HCECardModel instances are accepted; anything else fails with 1004 before any field
        // is set.
        if (!(mobileCard instanceof HCECardModel)) {
            callback.onFailure(1004, "MobileCard类型错误");
            return;
        }
        request = new TSMRequest();
        xmlProcessor = new XmlProcessor();
        this.callback = callback;
        this.mobileCard = mobileCard;
        this.mobileCardDetail = mobileCardDetail;
        this.mContext = YunpayHBApp.getContext();
        // The handler has to exist before the request below, because doRequestCCB is given it for
        // the reply.
        initHandler();
        // Status "0" or "03" skips the server: only the local rows are deleted, and the callback
        // runs synchronously.
        if ("0".equals(mobileCardDetail.getCardStatus()) || "03".equals(mobileCardDetail.getCardStatus())) {
            if (HCECardModel.deleteAllByCardNo(mContext, mobileCard.getDpan())) {
                callback.onSuccess();
            } else {
                callback.onFailure(1001, "注销失败");
            }
            return;
        }
        if (mobileCard.getCardKind() == MobileCard.CardKind.Credit) {
            request.setCardType("2");
        } else if (mobileCard.getCardKind() == MobileCard.CardKind.Debit) {
            request.setCardType("1");
        }
        // The notice carries the card number from the detail and the DPAN and process id from the
        // card.
        String xml = request.notifyResult("00", "A0000003330101010001080001000005", mobileCardDetail.getCardNo(), mobileCard.getDpan(),
                mobileCard.getCardprocessId(), "4", "4", mContext);
        MyLog.i("注销账户上送报文\n" + xml);
        request.doRequestCCB(mContext, "ICMP04", handler, xml, DELETE_MSG);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case DELETE_MSG:
                            String responseStr = (String) msg.obj;
                            MyLog.i("注销账户返回报文\n" + responseStr);
                            Response1004 response1004 = xmlProcessor.process1004(responseStr);
                            // Either "0000" or "ECC01" is treated as the server accepting the
                            // deregistration; only then are the local rows deleted.
                            if ("0000".equals(response1004.getStatusCode()) || "ECC01".equals(response1004.getStatusCode())) {
                                if (HCECardModel.deleteAllByCardNo(mContext, mobileCard.getDpan())) {
                                    callback.onSuccess();
                                } else {
                                    callback.onFailure(1001, "注销失败");
                                }
                            } else {
                                callback.onFailure(1001, "注销失败");
                            }
                            break;
                        case TSMRequest.NETWORKERROR:
                            callback.onFailure(1004, "网络异常");
                            break;
                    }

                } catch (Exception e) {
                    callback.onFailure(1001, "注销失败");
                }
            }
        };
    }
}
