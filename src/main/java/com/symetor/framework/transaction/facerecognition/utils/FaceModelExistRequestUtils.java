/*
 * Asks the server whether the user already has a face model and turns the answer into a listener
 * call. isModelExist picks the query request type through FaceRequestControllerUtils, sends it,
 * and in onResult reads only the return code. Either not-exist code means notExist, and anything
 * else means exist. Errors routed to showErrDialog reach showErrMsgDialog.
 */
package com.symetor.framework.transaction.facerecognition.utils;

import android.content.Context;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.facerecognition.SsrFaceModelQueryRequest;
import com.symetor.framework.transaction.facerecognition.unionservice.FaceRequestControllerUtils;
import com.symetor.framework.transaction.facerecognition.unionservice.FaceUnionFaceModelQueryRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;
import com.symetor.framework.ui.widget.CcbDialogUtil;

/**
 * 人脸模型是否存在请求封装类，方便调用
 */
public class FaceModelExistRequestUtils {
    private static final String TAG = "FaceModelExistRequestUtils";

    /**
     * 调查注册用户是否已经存在人脸模型。
     */
    public static void isModelExist(final Context context, final IFaceModelExistListener listener) {
        MbsLogManager.logI("isModelExist() context = " + context + ", listener = " + listener + ",");
        // A null listener ends the call before any request is sent.
        if (listener == null) {
            MbsLogManager.logW("listener" + " is null, return.");
            return;
        }
        SecurityServerTxRouteRequest request;
        if (!FaceRequestControllerUtils.isUserBelongs2UnionService()) {// 老客户走原有服务接口
            request = new SsrFaceModelQueryRequest();
        } else {// 新客户走银联服务接口
            request = new FaceUnionFaceModelQueryRequest();
        }
        request.send(new RunUiThreadResultListener<SecurityServerTxRouteResponse>(context) {
            @Override
            public void onResult(SecurityServerTxRouteResponse response, Exception e) {
                // Covers both interfaces: "XDBTS0040100" from the older one and MODEL_NO_EXIST
                // from the union one, which that request treats as success so it arrives here. For
                // example, code "XDBTS1001453" calls notExist, while any other code that reaches
                // onResult, including a success code, calls exist.
                if ("XDBTS0040100".equals(response.getReturnCode()) ||// 原有服务接口：模型不存在
                        FaceUnionFaceModelQueryRequest.ErrorCode.MODEL_NO_EXIST.equals(response.getReturnCode()))// XDBTS1001453 模型不存在
                {
                    modelNoExist();
                } else {
                    modelExist();
                }
            }

            // Logs, then forwards to the listener captured from isModelExist.
            private void modelExist() {
                MbsLogManager.logI("modelExist()");
                listener.exist();
            }

            private void modelNoExist() {
                MbsLogManager.logI("modelNoExist()");
                listener.notExist();
            }

            @Override
            protected void showErrDialog(Context context, String consult, String returnMsg) {
                MbsLogManager.logI("showErrDialog() context = " + context + ", consult = " + consult + ", content = " + returnMsg + ",");
                // consult and returnMsg go to the listener unchanged.
                listener.showErrMsgDialog(context, consult, returnMsg);
            }
        });
    }


    /**
     * Implement exist and notExist; showErrMsgDialog has a default consult-code dialog that
     * subclasses may replace.
     */
    public static abstract class IFaceModelExistListener {
        public abstract void exist();

        public abstract void notExist();

        public void showErrMsgDialog(Context context, String consult, String returnMsg) {
            CcbDialogUtil.showConsultCodeDialog(context, "", returnMsg, consult);
        }
    }
}
