/*
 * Offers three identity checks through one lazily created singleton. sendYZSSCVerify and
 * sendMsgCodeVerify fill a request with the caller's values, a timestamp and a fixed constant,
 * send it, and on reply copy selected response fields into a String map for
 * IdentityVerifyResultListener. sendRID001 runs only for one package name and reduces the reply's
 * check result code to a boolean for its listener. Replies arrive through
 * RunUiThreadResultListener, built with the caller's Context, and the exception argument of each
 * callback is never examined.
 */
package com.symetor.framework.transaction.indentityverify.controller;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.indentityverify.MbsRID001Request;
import com.symetor.framework.transaction.indentityverify.MbsRID001Response;
import com.symetor.framework.transaction.indentityverify.MsgCodeVerifyRequest;
import com.symetor.framework.transaction.indentityverify.MsgCodeVerifyResponse;
import com.symetor.framework.transaction.indentityverify.YZSSCVerifyRequest;
import com.symetor.framework.transaction.indentityverify.YZSSCVerifyResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 各种身份验证服务
 */
public class IdentityVerifyRequestController {

    /**
     * Holds no other state, so sharing one instance across callers carries no data between calls.
     */
    private static IdentityVerifyRequestController instance;

    private IdentityVerifyRequestController() {
    }

    /**
     * Synchronized so that two threads calling this for the first time get the same instance.
     */
    public synchronized static IdentityVerifyRequestController getInstance() {
        if (instance == null) {
            instance = new IdentityVerifyRequestController();
        }
        return instance;
    }


    public void sendYZSSCVerify(Context context, String DbCrd_CardNo, String Cst_Nm, String Crdt_No, String Tokn_Ctfn_ID,
                                String Tokn_Mnplt_Cd, String SMS_Vld_CD_Len, final IdentityVerifyResultListener listener) {
        MbsLogManager.logI("sendYZSSCVerify");
        // The anonymous subclass only calls the parent's overrideParams, so it behaves the same as
        // a plain YZSSCVerifyRequest.
        YZSSCVerifyRequest req = new YZSSCVerifyRequest() {
            @Override
            protected void overrideParams() {
                super.overrideParams();
            }
        };
        // Produces a 14-digit year-month-day-hour-minute-second string in the device's default
        // time zone.
        req.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        req.Cst_Nm = Cst_Nm;
        req.DbCrd_CardNo = DbCrd_CardNo;
        req.Crdt_No = Crdt_No;
        req.Tokn_Ctfn_ID = Tokn_Ctfn_ID;
        req.Tokn_Mnplt_Cd = Tokn_Mnplt_Cd;
        // Fixed value, not taken from the caller, and shared with sendMsgCodeVerify.
        req.Ext_Stm_Ctfn_Ecrp_Inf = "jsyzrsj";
        req.SMS_Vld_CD_Len = SMS_Vld_CD_Len;

        req.send(new RunUiThreadResultListener<YZSSCVerifyResponse>(context) {
            @Override
            public void onResult(YZSSCVerifyResponse response, Exception e) {
                //解析返回数据
                YZSSCVerifyResponse.SubBean subBean = (YZSSCVerifyResponse.SubBean) response.getSubJsonBean();
                // The map keys repeat the SubBean field names. A reply without a nested bean still
                // fills both keys with "" because of the response's empty fallback.
                HashMap<String, String> resultMap = new HashMap<>();
                resultMap.put("SYS_EVT_TRACE_ID", subBean.SYS_EVT_TRACE_ID);
                resultMap.put("VldCDClrtxt_Inf_Cntnt", subBean.VldCDClrtxt_Inf_Cntnt);

                listener.result(resultMap);
            }
        });
    }


    public void sendMsgCodeVerify(Context context, String Crdt_No, String Tokn_Ctfn_ID,
                                  String SMS_Vld_CD, final IdentityVerifyResultListener listener) {
        MbsLogManager.logI("sendMsgCodeVerify");
        // Follows the same steps as sendYZSSCVerify, but sends the SMS code itself instead of card
        // and token handling values.
        MsgCodeVerifyRequest req = new MsgCodeVerifyRequest() {
            @Override
            protected void overrideParams() {
                super.overrideParams();
            }
        };
        req.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        req.Crdt_No = Crdt_No;
        req.Tokn_Ctfn_ID = Tokn_Ctfn_ID;
        req.Ext_Stm_Ctfn_Ecrp_Inf = "jsyzrsj";
        req.SMS_Vld_CD = SMS_Vld_CD;

        req.send(new RunUiThreadResultListener<MsgCodeVerifyResponse>(context) {
            @Override
            public void onResult(MsgCodeVerifyResponse response, Exception e) {
                //解析返回数据
                MsgCodeVerifyResponse.SubBean subBean = (MsgCodeVerifyResponse.SubBean) response.getSubJsonBean();
                HashMap<String, String> resultMap = new HashMap<>();
                // Only the trace ID is passed on, so the listener receives a map with one key.
                resultMap.put("SYS_EVT_TRACE_ID", subBean.SYS_EVT_TRACE_ID);

                listener.result(resultMap);
            }
        });
    }


    public void sendRID001(Context context, String ID, String NAME, final CcbUploadIDcardHelper.ICommonVerifyResultListener listener) {
        MbsLogManager.logI("sendRID001");
        // The package name is compared ignoring case. In any other app the request is not sent,
        // only the name is logged, and the listener is never called.
        String appID = context.getPackageName();
        //仅指定包名走此核身
        if ("llbt.ccb.ynga".equalsIgnoreCase(appID)) {
            //"YYYYMMDDHHMMSS"
            Date now = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String strTime = simpleDateFormat.format(now);

            // Apart from ID, NAME and the timestamp, every value below is a fixed constant rather
            // than caller input.
            MbsRID001Request req = new MbsRID001Request();
            req.ID = ID;
            req.NAME = NAME;
            req.BANK_CODE = "101001999"; //机构号
            req.USER_CODE = "101001999999"; //柜员号
            req.BUSINESS_CODE = "1100000005";
            req.ENTRUST_DATE = strTime;
            req.VALID_BEGIN = "";
            req.REMARK = "";
            req.INM_ORG_TELLER_ID_s = "0";
            req.INM_OPR_VR_ID_s = "0";
            req.branch_id_s = "101001999";
            req.channel_id_s = "101001";
            req.requester_id_s = "1010";

            req.send(new RunUiThreadResultListener<MbsRID001Response>(context) {
                @Override
                public void onResult(MbsRID001Response response, Exception e) {
                    // A null or empty check result gives false. Only codes 1200000000 and
                    // 1200000001 give true, and any other code, such as 1200000002, gives false.
                    if (TextUtils.isEmpty(response.CHECK_RESULT)) {
                        listener.openFinish(false);
                    } else if ("1200000000".equalsIgnoreCase(response.CHECK_RESULT)
                            || "1200000001".equalsIgnoreCase(response.CHECK_RESULT)) {
                        listener.openFinish(true);
                    } else {
                        listener.openFinish(false);
                    }
                }
            });

        } else {
            MbsLogManager.logI(appID);
        }
    }


    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe and must
     * not be shared. It uses the default locale and time zone.
     */
    private String getSystemTime(String formatStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr);  //设置日期格式
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }


    /**
     * 身份验证访问结果监听
     */
    public static abstract class IdentityVerifyResultListener {
        /**
         * Receives the raw HashMap built in the send methods, with String keys equal to the
         * response field names and String values.
         */
        public abstract void result(Map result);
    }

}
