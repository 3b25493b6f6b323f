/*
 * A CcbUploadIDcardHelper.ISignContractResultListener that holds a FaceVerifyListener and a
 * face-recognition SuccessResult. openFinish forwards itself, the success flag and the returned
 * model to JniLib1577327913. Its only difference from SignContractSuccessListener is the final
 * argument passed in that call.
 */
package com.ralmetra.contact;

import com.bangcle.andJni.JniLib1577327913;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;

class SignContractFinishListener extends CcbUploadIDcardHelper.ISignContractResultListener {
        final FaceVerifyListener listener;
        final IFaceRecognitionListener.SuccessResult result;

        SignContractFinishListener(FaceVerifyListener listener,IFaceRecognitionListener.SuccessResult result) {
            super();
            this.listener = listener;
            this.result = result;
        }

        @Override
        public void openFinish(boolean success, SignContractSJPX03Model msg) {
            JniLib1577327913.cV(this, success, msg, 82);
        }
    }
