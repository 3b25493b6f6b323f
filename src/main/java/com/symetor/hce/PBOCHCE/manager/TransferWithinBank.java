/*
 * Performs a transfer from a stored HCE card to another card in the same bank as an asynchronous
 * TSM request chain. transfer fills a TransferBean with the paying card, payee card and amount,
 * and builds a Handler. It then either looks up and saves the card's institution code first, or
 * sends the transfer at once. The Handler parses the transfer reply, copies the fee and ledger
 * sequence into the bean and hands it to the callback; network and processing errors become
 * failure messages. Fields are reset on each call, so one instance handles one transfer at a time.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.TransferBean;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

public class TransferWithinBank {

    private Context mContext;
    private TransferBean transferBean;
    private boolean isfPan;
    private TSMRequest request;

    private CallbackAggregation.TransferCallBack transferCallbBack;

    HCECardModel hceCardModel;
    MineCard mineCard;
    private String pwd;

    private Handler handler;
    /**
     * TRADE_RESULT and QUERY_BRANCH_ID must differ so the switch can tell the transfer reply apart
     * from the institution-code reply.
     */
    private final int TRADE_RESULT = 0x01;// 转账结果
    private static final int QUERY_BRANCH_ID = 1016;

    private XmlProcessor xmlProcessor;

    HCE001 hce001;

    /**
     * Example: a card with no stored institution code takes two round trips, the QUERY_BRANCH_ID
     * reply and then the TRADE_RESULT reply; with a stored code, only the transfer request is
     * sent.
     */
    public void transfer(final HCE001 hce001, CallbackAggregation.TransferCallBack transferCallbBack, String pwd,
                         String amt, String collectionPan) {
        this.mContext = YunpayHBApp.mContext;
        this.request = new TSMRequest();
        this.transferBean = new TransferBean();
        xmlProcessor = new XmlProcessor();
        this.transferCallbBack = transferCallbBack;
        this.pwd = pwd;
        this.isfPan = isfPan;  //是否需要载入动态验证码
        hceCardModel = hce001.getHceCardModel();
        this.hce001 = hce001;
        mineCard = new MineCard();
        mineCard.setdPan(hceCardModel.CARDNO_5A);
        mineCard.setValidDate(hceCardModel.EXPRDATE_5F24);
        mineCard.setCardKind("01");
        transferBean.setCollectionPan(collectionPan);// 收款人卡号
        transferBean.setdPan(hceCardModel.CARDNO_5A);
        transferBean.setValidateDate(hceCardModel.EXPRDATE_5F24);
        transferBean.setAmt(amt);// 转账金额
        // Built before any request so replies have a receiver; it binds to the Looper of the
        // calling thread.
        InitHandler();
        if (TextUtils.isEmpty(hceCardModel.panInstCode)) {
            TSMRequest.QueryCardInfo(mineCard, this.mContext, handler, QUERY_BRANCH_ID);
        } else {
            mineCard.setPanInstCode(hceCardModel.panInstCode);
            // The transfer request takes hce001 and transferBean, not mineCard; mineCard only
            // carries card data for the institution-code lookup.
            TSMRequest.TransferWithinBank(pwd, hce001, transferBean, mContext, handler, TRADE_RESULT, false);
        }

    }

    private void InitHandler() {
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case TRADE_RESULT:
                            String str = (String) msg.obj;
                            MyLog.i("验密返回报文");
                            // This inner catch passes the parser's exception message through to
                            // the caller, unlike the outer catch, which uses a fixed text.
                            try {
                                TransferBean bean = xmlProcessor.processZhuanzhang(str);
                                // 获取手续费
                                transferBean.setTax(bean.getTax());
                                // 获取挂账序列
                                transferBean.setREDEF_SVC(bean.getREDEF_SVC());
                                transferCallbBack.onSuccess(transferBean);
                            } catch (Exception e) {
                                transferCallbBack.onFailure(e.getMessage());
                            }
                            break;
                        // 添加机构号
                        case QUERY_BRANCH_ID:
                            String str8 = (String) msg.obj;
                            MyLog.i("转账返回(机构号)返回报文");
                            String branchId = xmlProcessor.processBranchId(str8);
                            // Saving the code means later transfers from this card skip the
                            // lookup.
                            HCECardModel.updatePanInstCode(mContext, mineCard.getdPan(), branchId);
                            mineCard.setPanInstCode(branchId);
                            TSMRequest.TransferWithinBank(pwd, hce001, transferBean, mContext, handler, TRADE_RESULT,
                                    false);
                            break;
                        // 网络异常
                        case TSMRequest.NETWORKERROR:
                            transferCallbBack.onFailure("网络连接异常，请您稍候再试！");
                            break;
                        case TSMRequest.PROCESSERROR:
                            transferCallbBack.onFailure("转账处理异常，请您稍候再试！");
                            break;
                    }
                } catch (Exception e) {
                    transferCallbBack.onFailure("转账失败，请您稍候再试");
                }


            }


        };
    }

}
