/*
 * Captures a face through FaceRecognitionHelper and, when capture succeeds, sends the captured
 * image bytes to FaceModelCreateRequestUtil to create a face model. The outcome goes to the
 * caller's IResultListener. Cancel and capture failures pass straight through, while the model
 * request reports either success or an error message. By default, IResultListener does nothing on
 * cancel and shows a consult-code dialog on failure.
 */
package com.symetor.framework.security.facerecognition;

import android.content.Context;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.transaction.facerecognition.utils.FaceModelCreateRequestUtil;
import com.symetor.framework.ui.widget.CcbDialogUtil;

public class FaceModelCreateUtils {
    private final static String TAG = "FaceModelCreateUtils";

    /**
     * Subclasses must supply success; override cancel or failed to replace the default no-op and
     * dialog behaviour.
     */
    public abstract static class IResultListener {
        public void cancel() {
        }

        public void failed(Context context, String code, String msg) {
            CcbDialogUtil.showConsultCodeDialog(context, "", msg, code);
        }

        public abstract void success();
    }

    /**
     * 拍照采集人脸，并创建人脸模型。
     *
     * @param context  上下文
     * @param listener 回调
     */
    public static void createModel(Context context, final IResultListener listener) {
        MbsLogManager.logI("createModel context = " + context + ", listener = " + listener + ",");
        // A null listener ends the call here, so no capture starts and nothing is called back.
        if (listener == null) {
            MbsLogManager.logW("listener is null, return.");
            return;
        }

        // The helper keeps this anonymous listener as its shared listener until the next capture
        // replaces it, and CcbFaceIntentActivity calls into it when the check ends.
        FaceRecognitionHelper.INSTANCE.callFaceRecognition(context, new IFaceRecognitionListener() {

            @Override
            public void cancel() {
                MbsLogManager.logI("cancel()");
                listener.cancel();
            }

            @Override
            public void success(final SuccessResult result) {
                // 创建人脸模型。
                FaceModelCreateRequestUtil.createModel(context, result.getFaceInfoImgByte(), new FaceModelCreateRequestUtil
                        .IFaceModelCreateResultListener() {
                    @Override
                    public void success() {
                        MbsLogManager.logI("success()");
                        listener.success();
                    }

                    @Override
                    public void showErrMsgDialog(Context context1, String errCode, final String errMsg) {
                        // Request errors arrive here and are passed on as a failed call with the
                        // same context, code and message.
                        failed(context1, errCode, errMsg);
                    }
                });
            }

            @Override
            public void failed(Context context, String code, String msg) {
                MbsLogManager.logI("failed() context = " + context + ", errCode = " + code + ", errMsg = " + msg + ",");
                listener.failed(context, code, msg);
            }
        });
    }
}
