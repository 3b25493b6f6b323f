/*
 * Runs the balance and account-info queries for a debit card or a credit card as chains of
 * asynchronous TSM requests. Each public entry method resets the shared fields (current card,
 * parser, callback, password, isfPan flag) and builds a fresh Handler. Each request posts its
 * reply to that Handler under a request code. The Handler parses the reply, fills the shared
 * MineCard, and then either starts the next request or ends the chain with one onSuccess or
 * onFailure call. Because these fields are shared, one instance serves one query at a time.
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

public class MainAccountQueryImpl {

    // 借记卡、贷记卡的余额查询

    private Context mContext;
    /**
     * 通用的TSMrequest对象
     */
    private TSMRequest request;
    /**
     * 通用的Handler
     */
    private Handler handler;
    /**
     * 记录当前操作的哪张卡的的信息
     */
    private MineCard mineCard;

    /**
     * 交易报文的解析工具类
     */
    private XmlProcessor xmlProcessor;


    /**
     * Request codes used as Message.what values; they must stay distinct from one another so the
     * Handler switch can route each reply to the right parser.
     */
    private static final int QUERY_DPAN = 1012;

    private static final int QUERY_ZHANGDAN = 1013;

    private static final int CREDIT_INFO = 1015;

    private static final int QUERY_BRANCH_ID = 1016;


    /**
     * 验密
     */
    private static final int YAN_MI = 1014;

    /**
     * Set by getDebitMainInfo and read only by the debit Handler, so it must be assigned before
     * the first request is sent.
     */
    private CallbackAggregation.DebitMainInfoCallBack debitCallback;

    /**
     * 查询用户的密码
     */
    private String pwd;


    /**
     * Chooses the branch once the institution code is known: true asks only for DPAN card info,
     * false verifies the password and fetches the balance.
     */
    private boolean isfPan;


    /**
     * Example: a card with an empty panInstCode and isfPan false takes two round trips. The
     * QUERY_BRANCH_ID reply stores the code in the database and on mineCard, then the YAN_MI reply
     * from VerifyPwd gives the balance. With a stored code, the first trip is skipped.
     */
    public void getDebitMainInfo(HCECardModel card, CallbackAggregation.DebitMainInfoCallBack callBack, String pwd, boolean isfPan) {
        this.mContext = YunpayHBApp.mContext;
        this.request = new TSMRequest();

        //记录当前操作的卡的信息
        mineCard = new MineCard();
        //初始化报文解析的工具类
        xmlProcessor = new XmlProcessor();
        this.debitCallback = callBack;
        this.pwd = pwd;
        this.isfPan = isfPan;
        mineCard.setdPan(card.CARDNO_5A);
        mineCard.setValidDate(card.EXPRDATE_5F24);
        // Card kind "01" marks this MineCard as the debit variant; the credit path uses "02".
        mineCard.setCardKind("01");

        // The Handler must exist before the first TSMRequest call, because each request posts its
        // reply to it.
        initDebitHandler();

        //首次查询机构号，由于查询机构号不是敏感操作，所以内部没有验密的步骤
        //由于要连续查询，所以需要嵌套验密
        if (TextUtils.isEmpty(card.panInstCode)) {
            TSMRequest.QueryCardInfo(mineCard, this.mContext, handler, QUERY_BRANCH_ID);
        } else {
            mineCard.setPanInstCode(card.panInstCode);
            if (isfPan) {
                //载入了动态验证码，只查询DPAN和机构号
                TSMRequest.DPAN(this.mContext, handler, QUERY_DPAN, mineCard.getdPan(), mineCard.getPanInstCode());
            } else {
                //没有载入动态验证码，验密并查询余额
                TSMRequest.VerifyPwd(pwd, mineCard, this.mContext, handler, YAN_MI, false);
            }
        }
    }

    private void initDebitHandler() {
        // Created without a Looper argument, so it binds to the Looper of the calling thread; the
        // entry method must run on a thread that has one, such as the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Codes not listed in this switch are dropped without any callback.
                    switch (msg.what) {
                        // 网络异常
                        case TSMRequest.NETWORKERROR:
                            debitCallback.onFailure("网络异常");
                            break;
                        case QUERY_DPAN:
                            String compens = (String) msg.obj;
                            MyLog.i("查询DPAN返回报文");
                            // Only the fPan, status and limit fields are copied from the parsed
                            // card; the card number, expiry and institution code already on
                            // mineCard are kept.
                            MineCard card = xmlProcessor.processCardInfo(compens);
                            mineCard.setfPan(card.getfPan());
                            mineCard.setCardStatus(card.getCardStatus());
                            mineCard.setCardSingleLimit(card.getCardSingleLimit());
                            mineCard.setCardTodayLimit(card.getCardTodayLimit());
                            mineCard.setCardTodayPay(card.getCardTodayPay());

                            debitCallback.onSuccess(mineCard);
                            break;
                        case YAN_MI:
                            String str = (String) msg.obj;
                            MyLog.i("验密返回报文");
                            // The password-verify reply also carries the balance, so this single
                            // response ends the debit chain.
                            String amount = xmlProcessor.processAMT(str);
                            mineCard.cardRemainMain = amount;
                            debitCallback.onSuccess(mineCard);
                            break;
                        // 查询机构号
                        case QUERY_BRANCH_ID:
                            String str8 = (String) msg.obj;
                            MyLog.i("查询账户信息(机构号)返回报文");
                            String branchId = xmlProcessor.processBranchId(str8);
                            // Saving the code to the database lets later calls for the same card
                            // skip this lookup and go straight to the isfPan branch.
                            HCECardModel.updatePanInstCode(mContext, mineCard.getdPan(), branchId);
                            mineCard.setPanInstCode(branchId);
                            if (isfPan) {
                                //载入了动态验证码，只查询DPAN和机构号
                                TSMRequest.DPAN(mContext, handler, QUERY_DPAN, mineCard.getdPan(), mineCard.getPanInstCode());
                            } else {
                                //没有载入动态验证码，验密并查询余额
                                TSMRequest.VerifyPwd(pwd, mineCard, mContext, handler, YAN_MI, false);
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Any parse error or wrong msg.obj type ends the chain with one generic
                    // failure message.
                    debitCallback.onFailure("查询失败");
                }
            }
        };
    }

    // 贷记卡----------------------------------------------------------------------------------

    private CallbackAggregation.CrebitMainInfoCallBack creditCallbak;

    /**
     * Unlike the debit path, this path never looks up the institution code remotely. It uses the
     * stored code or a fixed default, and its first request is always DPAN.
     */
    public void getCrebitMainInfo(HCECardModel card, CallbackAggregation.CrebitMainInfoCallBack callBack, String pwd, boolean isfPan) {
        this.mContext = YunpayHBApp.mContext;

        this.request = new TSMRequest();
        //记录当前操作的卡的信息
        mineCard = new MineCard();
        //初始化报文解析的工具类
        xmlProcessor = new XmlProcessor();
        this.creditCallbak = callBack;
        this.pwd = pwd;
        this.isfPan = isfPan;//当前的卡片是否需要验证码
        mineCard.setdPan(card.CARDNO_5A);
        mineCard.setValidDate(card.EXPRDATE_5F24);
        mineCard.setCardKind("02");

        //没有机构号时使用默认机构号并保存
        if (TextUtils.isEmpty(card.panInstCode)) {
            // The default is set on mineCard and also written to the database, so the next call
            // reads it as a stored code.
            mineCard.setPanInstCode("310210000");
            HCECardModel.updatePanInstCode(mContext, mineCard.getdPan(), "310210000");
        } else {
            mineCard.setPanInstCode(card.panInstCode);
        }

        // Replaces any debit Handler in the shared field, so later replies for this instance go to
        // the credit switch.
        initCreditHandler();
        TSMRequest.DPAN(mContext, handler, QUERY_DPAN, mineCard.getdPan(), mineCard.getPanInstCode());

    }

    private void initCreditHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        // 网络异常
                        case TSMRequest.NETWORKERROR:
                            creditCallbak.onFailure("网络异常");
                            break;
                        case QUERY_DPAN:
                            String compens = (String) msg.obj;
                            MyLog.i("查询DPAN返回报文");
                            MineCard card = xmlProcessor.processCardInfo(compens);
                            mineCard.setfPan(card.getfPan());
                            mineCard.setCardStatus(card.getCardStatus());
                            mineCard.setCardSingleLimit(card.getCardSingleLimit());
                            mineCard.setCardTodayLimit(card.getCardTodayLimit());
                            mineCard.setCardTodayPay(card.getCardTodayPay());
                            // Example: with isfPan false the chain is DPAN, then CREDIT_INFO, then
                            // QUERY_ZHANGDAN, three round trips before onSuccess. With isfPan true
                            // it stops after DPAN.
                            if (isfPan) {
                                //说明有验证码。不再进行加验密的操作，直接把DPAN返回，
                                creditCallbak.onSuccess(mineCard);
                            } else {
                                //说明没有验证码，所以还需要进行加验密
                                String temp = "";
                                TSMRequest.QueryCreditInfo(temp, mineCard, mContext, handler, CREDIT_INFO, false);
                            }

                            break;
                        case CREDIT_INFO:
                            String strbit = (String) msg.obj;
                            MyLog.i("查询贷记卡信息返回报文");

                            MineCard credit = xmlProcessor.processCreditInfo(strbit);
                            // Balance, cash-advance amount and available credit come from this
                            // reply; the bill query is chained with no callback in between.
                            mineCard.cardRemainMain = credit.cardRemainMain;
                            // 可取现余额
                            mineCard.quxianedu = credit.quxianedu;
                            // 帐户可用信用额度
                            mineCard.setAccAmount(credit.getAccAmount());
                            TSMRequest.Zhangdanchaxun("", mineCard, mContext, handler, QUERY_ZHANGDAN);
                            break;

                        // 查询账单
                        case QUERY_ZHANGDAN:
                            String str9 = (String) msg.obj;
                            MyLog.i("查询贷记卡账单返回报文");
                            MineCard hkcard = xmlProcessor.processZhangdanchaxun(str9);
                            // Repayment amount and due date complete the card, and only at this
                            // point is the caller told of success.
                            mineCard.huankuan = hkcard.huankuan;
                            mineCard.huankuanriqi = hkcard.huankuanriqi;
                            creditCallbak.onSuccess(mineCard);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    creditCallbak.onFailure("查询失败");
                }
            }
        };
    }


}
