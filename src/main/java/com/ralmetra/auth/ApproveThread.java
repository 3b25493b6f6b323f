/*
 * Runs the developer-approval request on a worker thread and reports the outcome as a single
 * TokenHandler message. run fetches parameters; if they hold ScrtSgn, it queries again with the
 * configured secret key. It then either accepts the APP_Token from the nested ScrtData and Data
 * maps or builds a failing ParamsCheckResult. A token goes to the DataLoader singleton and the URL
 * list to ContactHelper. The result map, the success flag and the listener travel in an
 * ApproveResult as msg.obj, with the code in msg.arg1.
 */
package com.ralmetra.auth;

import android.os.Message;
import android.text.TextUtils;

import b.a.a.a_2;
import b.a.a.e;

import com.ralmetra.api.SDKInitListener;
import com.ralmetra.business.domain.ParamsCheckResult;
import com.ralmetra.contact.ContactHelper;
import com.ralmetra.contact.SDKConfig;
import com.ralmetra.data.DataLoader;
import com.ralmetra.params.ParamsProviderImpl;
import com.ralmetra.entity.URLInf;

import java.util.Map;

/**
 * 类说明：认证线程
 */

public class ApproveThread extends Thread {

    /**
     * The handler is created in the constructor, so it binds to the Looper of the constructing
     * thread, not the worker thread. handleMessage therefore runs on the constructing thread.
     */
    protected TokenHandler handler;
    protected SDKInitListener listener;
    /**
     * run overwrites this value: -1 when there is no ScrtSgn, 0 on the token path, and 1 when the
     * response reports an error. The value passed to the constructor is never sent.
     */
    protected int resultCode;

    public ApproveThread(SDKInitListener listener, int resultCode) {
        this.listener = listener;
        this.resultCode = resultCode;
        this.handler = new TokenHandler();
    }

    /**
     * 认证
     */
    @Override
    public void run() {
        // Locking on the class object lets only one approval run at a time across all instances.
        // This keeps their DataLoader and ContactHelper updates from interleaving.
        synchronized (ApproveThread.class) {
            ApproveResult result = new ApproveResult(false, this.listener);
            Map responseMap = ParamsProviderImpl.getInstance().getParams();
            resultCode = -1;
            // Without ScrtSgn nothing is queried, and the original parameter map is sent with
            // success false and code -1.
            if (responseMap.containsKey("ScrtSgn")) {
                resultCode = 0;
                String secret = String.valueOf(responseMap.get("ScrtSgn"));
                responseMap = ParamsProviderImpl.getInstance().queryParams(secret, SDKConfig.appKey);
                String txnRspCdDsc = (String) responseMap.get("Txn_Rsp_Cd_Dsc");
                String txnRspInf = (String) responseMap.get("Txn_Rsp_Inf");
                String rspDt = (String) responseMap.get("Rsp_Dt");
                String rspTm = (String) responseMap.get("Rsp_Tm");
                String rqsJrnlNo = (String) responseMap.get("Rqs_Jrnl_No");
                String sysEvtTraceId = (String) responseMap.get("Sys_Evt_Trace_Id");
                // The top level counts as an error only when both the description and the info are
                // non-empty. A missing date, time, journal number or trace id becomes "".
                if (!TextUtils.isEmpty(txnRspCdDsc) && !TextUtils.isEmpty(txnRspInf)) {
                    ParamsCheckResult checkResult = new ParamsCheckResult(
                            false,
                            txnRspCdDsc,
                            txnRspInf,
                            TextUtils.isEmpty(rspDt) ? "" : rspDt,
                            TextUtils.isEmpty(rspTm) ? "" : rspTm,
                            TextUtils.isEmpty(rqsJrnlNo) ? "" : rqsJrnlNo,
                            TextUtils.isEmpty(sysEvtTraceId) ? "" : sysEvtTraceId
                    );
                    responseMap = (Map) a_2.a(checkResult);
                    resultCode = 1;
                } else {
                    // The token sits two levels deep: ScrtData is parsed into a map, and that
                    // map's Data entry is parsed again.
                    Map scrtData = a_2.c(String.valueOf(responseMap.get("ScrtData")));
                    Map data = a_2.c(String.valueOf(scrtData.get("Data")));
                    if (data.containsKey("APP_Token") && !TextUtils.isEmpty((String) data.get("APP_Token"))) {
                        // Only this branch sets success to true. responseMap still holds the
                        // queried response, which becomes the result data.
                        result.setSuccess(true);
                        String token = String.valueOf(data.get("APP_Token"));
                        ContactHelper.setUrlList(a_2.a(String.valueOf(data.get("URLInfArry")), URLInf.class));
                        DataLoader.getInstance().setToken(token);
                    } else {
                        // With no token, the error fields come from the Head entry of ScrtData,
                        // and code 1 is reported whatever those fields contain.
                        e head = (e) scrtData.get("Head");
                        txnRspCdDsc = head.x("Txn_Rsp_Cd_Dsc");
                        txnRspInf = head.x("Txn_Rsp_Inf");
                        rspDt = head.x("Rsp_Dt");
                        rspTm = head.x("Rsp_Tm");
                        rqsJrnlNo = head.x("Rqs_Jrnl_No");
                        sysEvtTraceId = head.x("Sys_Evt_Trace_Id");
                        resultCode = 1;
                        ParamsCheckResult checkResult;
                        if (!TextUtils.isEmpty(txnRspCdDsc) && !TextUtils.isEmpty(txnRspInf)) {
                            checkResult = new ParamsCheckResult(
                                    false,
                                    txnRspCdDsc,
                                    txnRspInf,
                                    TextUtils.isEmpty(rspDt) ? "" : rspDt,
                                    TextUtils.isEmpty(rspTm) ? "" : rspTm,
                                    TextUtils.isEmpty(rqsJrnlNo) ? "" : rqsJrnlNo,
                                    TextUtils.isEmpty(sysEvtTraceId) ? "" : sysEvtTraceId
                            );

                        } else {
                            // When the head lacks a description or info, a fixed SDK0100005 code
                            // and message are used. Any date, time, journal number and trace id
                            // the head did carry are still kept.
                            checkResult = new ParamsCheckResult(
                                    false,
                                    "SDK0100005",
                                    "\u5f00\u53d1\u8005\u8ba4\u8bc1\u5931\u8d25",
                                    TextUtils.isEmpty(rspDt) ? "" : rspDt,
                                    TextUtils.isEmpty(rspTm) ? "" : rspTm,
                                    TextUtils.isEmpty(rqsJrnlNo) ? "" : rqsJrnlNo,
                                    TextUtils.isEmpty(sysEvtTraceId) ? "" : sysEvtTraceId);

                        }
                        responseMap = (Map) a_2.a(checkResult);
                    }

                }
            }
            // Each branch ends here with one message: obj carries the ApproveResult and arg1
            // carries resultCode.
            result.setData(responseMap);
            Message msg = Message.obtain();
            msg.obj = result;
            msg.arg1 = resultCode;
            handler.sendMessage(msg);
        }
    }

    /**
     * 内部类，存储认证的结果
     */
    public class ApproveResult {
        /**
         * Holds the queried response on success, or the converted ParamsCheckResult on failure.
         */
        private Map<String, Object> data;
        private boolean success;
        private SDKInitListener listener;

        public ApproveResult(boolean success, SDKInitListener listener) {
            this.success = success;
            this.listener = listener;
        }

        public SDKInitListener getListener() {
            return listener;
        }

        public void setData(Map<String, Object> data) {
            this.data = data;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public Map<String, Object> getData() {
            return data;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
