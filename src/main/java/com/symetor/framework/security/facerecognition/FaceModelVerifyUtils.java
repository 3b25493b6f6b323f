/*
 * Provides a listener base for face-model verification built on FaceModelVerifyRequestUtil's
 * result listener. Subclasses supply success, and error dialogs requested through showErrMsgDialog
 * are routed into failed, which shows a consult-code dialog by default.
 */
package com.symetor.framework.security.facerecognition;

import android.content.Context;

import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.transaction.facerecognition.utils.FaceModelVerifyRequestUtil;
import com.symetor.framework.ui.widget.CcbDialogUtil;

public class FaceModelVerifyUtils {
    private final static String TAG = "FaceModelVerifyUtils";

    public abstract static class IResultListener extends FaceModelVerifyRequestUtil.IFaceModelVerifyResultListener {
        @Override
        public abstract void success(FaceModelVerifyRequestUtil.VerifySuccessResult result);

        public void cancel() {
        }

        public void failed(Context context, String code, String msg) {
            CcbDialogUtil.showConsultCodeDialog(context, "", msg, code);
        }

        /**
         * Because this forwards to failed, overriding failed also changes how request errors are
         * shown.
         */
        @Override
        public void showErrMsgDialog(Context context, String code, String msg) {
            failed(context, code, msg);
        }

        /**
         * Returns no face parameters by default; subclasses override it to supply them.
         */
        public IFaceRecognitionListener.FaceParamBean getInitFaceParamBean() {
            return null;
        }

    }

}
