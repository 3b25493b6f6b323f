/*
 * Deletes every card the local store lists as abnormal, one card at a time, by chaining messages
 * through a single Handler. deleteAbnormalCards loads the list and posts QUERY for the first
 * entry. QUERY asks the server for the card's DPAN info (DELETE), fetching the branch code first
 * (BRANCHID) when none is stored. A card whose server status is "01" is deregistered on the server
 * (DELETESQL) before its local rows go; any other status skips the server and deletes locally at
 * once. The fields model, list and listSize carry the run's state between steps, and a new call to
 * deleteAbnormalCards resets them.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.Response1004;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;
import com.symetor.hce.card.MobileCard;

import java.util.List;

public class DeleteAbnormalCardsImpl {
    private HCECardModel model;
    private Context context;
    /**
     * Each case hands this same handler and a what-code to the next TSMRequest call, so the steps
     * stay on one handler and are told apart only by msg.what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String responseStr;
            try {
                switch (msg.what) {
                    case QUERY:
                        // Later cases read model for the card number, process id and kind, so it
                        // must be set here before DELETE, BRANCHID or DELETESQL run for this card.
                        model = (HCECardModel) msg.obj;
                        // With no stored institution code, the branch code is looked up first;
                        // BRANCHID then saves it and issues the same DPAN query as the else
                        // branch.
                        if (TextUtils.isEmpty(model.panInstCode)) {
                            MineCard mineCard = new MineCard();
                            mineCard.setdPan(model.CARDNO_5A);
                            mineCard.setValidDate(model.CardValidTime_5F25);
                            TSMRequest.QueryCardInfo(mineCard, context, handler, BRANCHID);
                        } else {
                            TSMRequest.DPAN(context, handler, DELETE, model.CARDNO_5A, model.panInstCode);
                        }
                        break;
                    case DELETE:
                        responseStr = (String) msg.obj;
                        MyLog.i("查询DPAN返回报文\n" + responseStr);
                        try {
                            MineCard mineCard = xmlProcessor.processCardInfo(responseStr);
                            // Only status "01" sends a deregistration notice to the server; every
                            // other status goes straight to the local delete below.
                            if ("01".equals(mineCard.getCardStatus())) {
                                // The type is "2" for credit and "1" for debit; any other kind
                                // leaves the request's card type as it already was, and the same
                                // request object is reused for every card in the run.
                                if (model.getCardKind() == MobileCard.CardKind.Credit) {
                                    request.setCardType("2");
                                } else if (model.getCardKind() == MobileCard.CardKind.Debit) {
                                    request.setCardType("1");
                                }
                                String xml = request.notifyResult("00", "A0000003330101010001080001000005", mineCard.getfPan(),
                                        mineCard.getdPan(), model.processId, "4", "4", context);
                                MyLog.i("注销账户上送报文\n" + xml);
                                request.doRequestCCB(context, "ICMP04", handler, xml, DELETESQL);
                            } else {
                                if (HCECardModel.deleteAllByCardNo(context, model.getDpan())) {
                                    // move on to the next abnormal card, or finish when none are left
                                    listSize++;
                                    // listSize is the index of the card just handled. With 3
                                    // cards, after the first delete listSize is 1 and 3 >= 2
                                    // queues list.get(1); after the third, listSize is 3, 3 >= 4
                                    // fails, and onSuccess fires.
                                    if (list.size() >= listSize + 1) {
                                        Message msg2 = new Message();
                                        msg2.what = QUERY;
                                        msg2.obj = list.get(listSize);
                                        handler.sendMessage(msg2);
                                    } else {
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    }
                                } else if (callback != null) {
                                    callback.onFailure(null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(null);
                            }
                        }
                        break;
                    case DELETESQL:
                        responseStr = (String) msg.obj;
                        MyLog.i("注销账户返回报文\n" + responseStr);
                        Response1004 response1004 = xmlProcessor.process1004(responseStr);
                        // The server reply counts as success when its status code is "0000" or
                        // "ECC01"; local rows are removed only after that.
                        if ("0000".equals(response1004.getStatusCode()) || "ECC01".equals(response1004.getStatusCode())) {
                            if (HCECardModel.deleteAllByCardNo(context, model.getDpan())) {
                                listSize++;
                                if (list.size() >= listSize + 1) {
                                    Message msg2 = new Message();
                                    msg2.what = QUERY;
                                    msg2.obj = list.get(listSize);
                                    handler.sendMessage(msg2);
                                } else {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            }
                        } else if (callback != null) {
                            callback.onFailure(null);
                        }
                        break;
                    case BRANCHID:
                        responseStr = (String) msg.obj;
                        MyLog.i("查询机构号返回报文\n" + responseStr);
                        String branchId = xmlProcessor.processBranchId(responseStr);
                        // The branch code is saved to the database as well as to model, so a later
                        // pass over this card goes straight to the DPAN query.
                        HCECardModel.updatePanInstCode(context, model.CARDNO_5A, branchId);
                        model.panInstCode = branchId;
                        TSMRequest.DPAN(context, handler, DELETE, model.CARDNO_5A, model.panInstCode);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        }
    };
    /**
     * Abnormal cards loaded at the start; listSize indexes the one being processed, not a count.
     */
    private List<HCECardModel> list;
    private int listSize;
    private TSMRequest request;
    private XmlProcessor xmlProcessor;
    private CallbackAggregation.DeleteAbnormalCallBack callback;

    /**
     * Resets the run state and starts the chain. A null or empty list calls onSuccess at once and
     * posts no message.
     */
    public void deleteAbnormalCards(Context context, CallbackAggregation.DeleteAbnormalCallBack callback) {
        this.callback = callback;
        this.context = context;
        xmlProcessor = new XmlProcessor();
        request = new TSMRequest();
        listSize = 0;
        list = HCECardModel.getAbnormalHCECardList(context);
        if (list != null && list.size() > 0) {
            Message msg = new Message();
            msg.what = QUERY;
            msg.obj = list.get(listSize);
            handler.sendMessage(msg);
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * What-codes for the handler's steps; BRANCHID and DELETE are also handed to TSMRequest so the
     * matching case receives the reply.
     */
    public static final int QUERY = 0x01;
    public static final int DELETE = 0x02;
    public static final int DELETESQL = 0x03;
    public static final int BRANCHID = 0x04;
}
