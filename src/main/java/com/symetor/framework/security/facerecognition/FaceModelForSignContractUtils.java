/*
 * Captures a face for contract-signing checks by starting FaceRecognitionHelper and passing each
 * outcome straight to the caller's ISignContractResultListener, including the whole SuccessResult.
 * The caller can also choose how many and which liveness actions are used by overriding
 * getInitFaceActionParamBean, which the helper reads before it opens the capture screen.
 */
package com.symetor.framework.security.facerecognition;

import android.content.Context;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.ui.widget.CcbDialogUtil;

public class FaceModelForSignContractUtils {
    private final static String TAG = "FaceModelForSignContractUtils";

    /**
     * Only success is required. By default cancel does nothing, failed shows a consult-code
     * dialog, and no action parameters are given, so the capture screen falls back to one action
     * with a sequence chosen by the library.
     */
    public abstract static class ISignContractResultListener {
        public abstract void success(IFaceRecognitionListener.SuccessResult successResult);

        public void cancel() {
        }

        public void failed(Context context, String code, String msg) {
            CcbDialogUtil.showConsultCodeDialog(context, "", msg, code);
        }

        public IFaceRecognitionListener.FaceActionParamBean getInitFaceActionParamBean() {
            return null;
        }
    }

    /**
     * 拍照采集人脸，用于签约验证。
     *
     * @param context  上下文
     * @param listener 回调
     */
    public static void verify(Context context, final ISignContractResultListener listener) {
        MbsLogManager.logI("createModel context = " + context + ", listener = " + listener + ",");
        // A null listener ends the call before any capture starts.
        if (listener == null) {
            MbsLogManager.logW("listener is null, return.");
            return;
        }

        FaceRecognitionHelper.INSTANCE.callFaceRecognition(context, new IFaceRecognitionListener() {

            @Override
            public void cancel() {
                MbsLogManager.logI("cancel()");
                listener.cancel();
            }

            @Override
            public void success(final SuccessResult result) {
                listener.success(result);
            }

            @Override
            public void failed(Context context, String code, String msg) {
                MbsLogManager.logI("failed() context = " + context + ", errCode = " + code + ", errMsg = " + msg + ",");
                listener.failed(context, code, msg);
            }

            @Override
            public FaceActionParamBean getInitFaceActionParamBean() {
                return listener.getInitFaceActionParamBean();
            }
        });
    }
}
