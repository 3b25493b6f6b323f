/*
 * Wraps the face model creation call. createModel Base64-encodes the raw photo, puts it into
 * whichever request type FaceRequestControllerUtils selects, sends it, and forwards the outcome to
 * an IFaceModelCreateResultListener. onResult goes to success(), and errors routed to
 * showErrDialog go to showErrMsgDialog, whose default shows a consult-code dialog.
 */
package com.symetor.framework.transaction.facerecognition.utils;

import android.content.Context;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.facerecognition.SsrFaceModelCreateRequest;
import com.symetor.framework.transaction.facerecognition.unionservice.FaceRequestControllerUtils;
import com.symetor.framework.transaction.facerecognition.unionservice.FaceUnionFaceModelCreateRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;
import com.symetor.framework.ui.widget.CcbDialogUtil;
import com.symetor.framework.util.Base64;

/**
 * 人脸建模(创建)请求工具类<br/>
 */
public class FaceModelCreateRequestUtil {
    private static final String TAG = "FaceModelCreateRequestUtil";

    /**
     * 请求人脸建模（创建）
     *
     * @param context    调用方上下文
     * @param imageBytes 原始人脸图片字节数组
     * @param listener   建模结果回调
     */
    public static void createModel(final Context context, byte[] imageBytes, final IFaceModelCreateResultListener listener) {
        // Concatenating the byte array logs its type and identity hash, not the image contents.
        MbsLogManager.logI("createModel() context = " + context + ", imageBytes = " + imageBytes + ", listener = " + listener + ",");
        // With no listener there is nobody to receive the outcome, so no request is built or sent.
        if (listener == null) {
            MbsLogManager.logW("listener" + " is null, return.");
            return;
        }

        SecurityServerTxRouteRequest request;
        if (!FaceRequestControllerUtils.isUserBelongs2UnionService()) {// 老客户走原有服务接口
            // 安全控件 --人脸建模（创建）
            SsrFaceModelCreateRequest ssrFaceModelCreateRequest = new SsrFaceModelCreateRequest();
            ssrFaceModelCreateRequest.setImgBase64(Base64.Encode(imageBytes));
            request = ssrFaceModelCreateRequest;
        } else {// 新客户走银联服务接口
            FaceUnionFaceModelCreateRequest faceUnionFaceModelCreateRequest = new FaceUnionFaceModelCreateRequest();
            // Encodes the whole array; for example, three bytes become a four-character string.
            faceUnionFaceModelCreateRequest.setImgBase64(Base64.Encode(imageBytes));
            request = faceUnionFaceModelCreateRequest;
        }

        // The anonymous listener captures listener, so the caller's callback stays reachable until
        // the reply arrives.
        request.send(new RunUiThreadResultListener<SecurityServerTxRouteResponse>(context) {
            @Override
            public void onResult(SecurityServerTxRouteResponse response, Exception e) {
                MbsLogManager.logI("create model success");
                listener.success();
            }

            @Override
            protected void showErrDialog(Context context, String returnCode, String returnMsg) {
                MbsLogManager.logI("showErrDialog()");
                // Passes the code and message through unchanged; the caller's listener decides how
                // to show them.
                listener.showErrMsgDialog(context, returnCode, returnMsg);
            }
        });
    }

    /**
     * Subclass it and implement success(); override showErrMsgDialog to replace the default
     * dialog.
     */
    public static abstract class IFaceModelCreateResultListener {
        public abstract void success();

        public void showErrMsgDialog(Context context, String consult, String returnMsg) {
            // Uses an empty title, the server message as content and the return code as the
            // consult code.
            CcbDialogUtil.showConsultCodeDialog(context, "", returnMsg, consult);
        }

    }
}
