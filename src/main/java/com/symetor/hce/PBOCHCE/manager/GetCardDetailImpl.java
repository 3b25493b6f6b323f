/*
 * Fetches one card's detail (status, limits, today's spending and remaining balance) through a
 * chain of server requests, ending in callback.onSuccess with a MobileCardDetailImpl. Debit path:
 * look up the branch code if missing (QUERY_BRANCH_ID), verify the password (YAN_MI) to get the
 * balance, query card info (QUERY_INFO), then query DPAN (QUERY_DPAN). Credit path: fill in a
 * fixed institution code if missing, query DPAN, then query credit info (CREDIT_INFO) for the
 * balance. mineCard builds up values across the steps, and its cardKind, "01" or "02", picks the
 * branch taken at QUERY_DPAN.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.MobileCardDetailImpl;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;
import com.symetor.hce.card.MobileCard;

public class GetCardDetailImpl {
    private Context mContext;
    private Handler handler;
    private TSMRequest request;
    private XmlProcessor xmlProcessor;
    private MineCard mineCard;
    private CallbackAggregation.CardDetailCallback callback;
    /**
     * Kept because both the password check and the credit-info query, issued later in the chain,
     * need it.
     */
    private String pwd;

    /**
     * DELETE_MSG is matched by the handler but does nothing there.
     */
    private final static int DELETE_MSG = 1011;
    private final static int QUERY_DPAN = 1012;
    private final static int QUERY_INFO = 1013;
    private final static int YAN_MI = 1014;
    private final static int CREDIT_INFO = 1015;
    private final static int QUERY_BRANCH_ID = 1016;

    public void getCardDetail(MobileCard mobileCard, CallbackAggregation.CardDetailCallback callback, String pwd) {
        if (!(mobileCard instanceof HCECardModel)) {
            callback.onFailure(1004, "获取卡信息失败，请您稍候再试！");
            return;
        }
        this.mContext = YunpayHBApp.mContext;
        request = new TSMRequest();
        mineCard = new MineCard();
        xmlProcessor = new XmlProcessor();
        this.callback = callback;
        this.pwd = pwd;
        mineCard.setdPan(mobileCard.getDpan());
        mineCard.setValidDate(mobileCard.getValidTime());
        MobileCard.CardKind cardKind = mobileCard.getCardKind();
        // "01" marks debit and "02" credit on mineCard; QUERY_DPAN branches on these strings, not
        // on the enum.
        if(cardKind == MobileCard.CardKind.Debit){
            mineCard.setCardKind("01");
        }else if(cardKind == MobileCard.CardKind.Credit){
            mineCard.setCardKind("02");
        }
        initHandler();
        // A card kind other than Debit or Credit sends no request, so the callback is never
        // called.
        if (mobileCard.getCardKind() == MobileCard.CardKind.Debit) {
            if (TextUtils.isEmpty(mobileCard.getCardPanInstCode())) {
                TSMRequest.QueryCardInfo(mineCard, mContext, handler, QUERY_BRANCH_ID);
            } else {
                mineCard.setPanInstCode(mobileCard.getCardPanInstCode());
                TSMRequest.VerifyPwd(pwd, mineCard, mContext, handler, YAN_MI, false);
            }
        } else if(mobileCard.getCardKind() == MobileCard.CardKind.Credit){
           // A credit card without a code gets the fixed value "310210000", stored both in the
           // database and on mineCard, with no server lookup.
           if(TextUtils.isEmpty(mobileCard.getCardPanInstCode())){
               mineCard.setPanInstCode("310210000");
               HCECardModel.updatePanInstCode(mContext,mineCard.getdPan(),"310210000");
           }else{
               mineCard.setPanInstCode(mobileCard.getCardPanInstCode());
           }
            TSMRequest.DPAN(mContext, handler, QUERY_DPAN, mineCard.getdPan(), mineCard.getPanInstCode());
        }
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case QUERY_BRANCH_ID:
                            String responseStratus =  (String) msg.obj;
                            MyLog.i("查询机构号返回报文\n" + responseStratus);
                            String statusOrgNo = xmlProcessor.processBranchId(responseStratus);
                            HCECardModel.updatePanInstCode(mContext,mineCard.getdPan(),statusOrgNo);
                            mineCard.setPanInstCode(statusOrgNo);
                            // Continues the debit path at the same step taken when the code was
                            // already stored.
                            TSMRequest.VerifyPwd(pwd, mineCard, mContext, handler, YAN_MI, false);
                            break;
                        case DELETE_MSG:
                            break;
                        case QUERY_INFO:
                            String branchIdXML = (String) msg.obj;
                            MyLog.i("查询账户信息返回报文\n" + branchIdXML);
                            String branchId = xmlProcessor.processBranchId(branchIdXML);
                            // This reply is parsed with processBranchId, but the result is stored
                            // as the card SN, not as the institution code.
                            mineCard.setCardSN(branchId);
                            TSMRequest.DPAN(mContext, handler, QUERY_DPAN, mineCard.getdPan(),mineCard.getPanInstCode());
                            break;
                        case QUERY_DPAN:
                            String responseStr = (String) msg.obj;
                            MyLog.i("查询DPAN返回报文\n" + responseStr);
                            MineCard mineCard1 = xmlProcessor.processCardInfo(responseStr);
                            MyLog.i("card type = "+mineCard.getCardKind());
                            // Debit: the detail comes from the fresh DPAN reply, except the
                            // balance, which YAN_MI stored on mineCard earlier.
                            if("01".equals(mineCard.getCardKind())){
                                callback.onSuccess(new MobileCardDetailImpl(mineCard1.getfPan(), mineCard1.getCardStatus(), mineCard1.getCardSingleLimit(),
                                        mineCard1.getCardTodayLimit(), mineCard1.getCardTodayPay(),mineCard.getCardRemainMain()));
                            }else if("02".equals(mineCard.getCardKind())){
                                // Credit: the DPAN fields are copied onto mineCard so that
                                // CREDIT_INFO can combine them with the credit balance.
                                mineCard.setfPan(mineCard1.getfPan());
                                mineCard.setCardStatus(mineCard1.getCardStatus());
                                mineCard.setCardSingleLimit(mineCard1.getCardSingleLimit());
                                mineCard.setCardTodayLimit(mineCard1.getCardTodayLimit());
                                mineCard.setCardTodayPay(mineCard1.getCardTodayPay());
                                TSMRequest.QueryCreditInfo(pwd,mineCard,mContext,handler,CREDIT_INFO,false);
                            }
                            break;
                        case YAN_MI:
                            String verifyStr = (String) msg.obj;
                            MyLog.i("验密返回报文\n" + verifyStr);
                            String balance = xmlProcessor.processAMT(verifyStr);
                            // The balance from the password-check reply is held on mineCard until
                            // QUERY_DPAN builds the result.
                            mineCard.cardRemainMain = balance;
                            TSMRequest.QueryCardInfo(mineCard, mContext, handler, QUERY_INFO);
                            break;
                        case CREDIT_INFO:
                            String responseCreditInfo = (String) msg.obj;
                            MyLog.i("查询DPAN返回报文\n" + responseCreditInfo);
                            MineCard mineCardCredit = xmlProcessor.processCreditInfo(responseCreditInfo);
                            // Only the balance is taken from the credit reply; the other fields
                            // come from the earlier DPAN step.
                            mineCard.cardRemainMain = mineCardCredit.cardRemainMain;
                            callback.onSuccess(new MobileCardDetailImpl(mineCard.getfPan(), mineCard.getCardStatus(), mineCard.getCardSingleLimit(),
                                    mineCard.getCardTodayLimit(), mineCard.getCardTodayPay(),mineCard.getCardRemainMain()));
                            break;
                        case TSMRequest.NETWORKERROR:
                            callback.onFailure(1004, "网络异常，请您检查网络情况");
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(1004, e.getMessage());
                }
            }
        };
    }
}
