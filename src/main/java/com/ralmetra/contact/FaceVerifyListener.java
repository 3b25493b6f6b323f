/*
 * Receives the outcome of the face verification that VerifyAction.startFaceVerify starts through
 * FaceModelForSignContractUtils.verify. The constructor captures the caller's ResultCallback, the
 * context, the platform id and the fields read from the request payload, so they are held together
 * with the listener. Every override forwards this object and its arguments to JniLib1577327913, so
 * what cancel, failed, success and getInitFaceActionParamBean do is not visible in Java.
 * SignContractFinishListener and SignContractSuccessListener each keep a reference to an instance
 * of this class.
 */
package com.ralmetra.contact;

import android.content.Context;

import b.a.a.e;

import com.bangcle.andJni.JniLib1577327913;
import com.symetor.framework.security.facerecognition.FaceModelForSignContractUtils;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.ralmetra.webview.callback.ResultCallback;

final class FaceVerifyListener extends FaceModelForSignContractUtils.ISignContractResultListener {
        final  ResultCallback callback;
        final  String PaltFormID;
        final  Context context;
        final  String name;
        final  String id;
        final  String commAuthFields;
        final  String phone;
        /**
         * The whole parsed request object, from which name, id, phone and commAuthFields were
         * read, kept alongside those extracted fields.
         */
        final  e payload;

        FaceVerifyListener(ResultCallback callback, String PaltFormID, Context context, String name, String id,String commAuthFields, String phone,e payload) {
            super();
            this.callback=callback;
            this.PaltFormID=PaltFormID;
            this.context=context;
            this.name=name;
            this.id=id;
            this.commAuthFields=commAuthFields;
            this.phone=phone;
            this.payload=payload;
        }

    	@Override
    	public void cancel() {
    		JniLib1577327913.cV(this, 83);
    	}
    
    	@Override
    	public void failed(Context activity, String failedCode, String failedMsg) {
    		JniLib1577327913.cV(this, activity, failedCode, failedMsg, 84);
    	}

    	@Override
    	public IFaceRecognitionListener.FaceActionParamBean getInitFaceActionParamBean() {
    		return (IFaceRecognitionListener.FaceActionParamBean) JniLib1577327913.cL(this, 85);
    	}

    	@Override
    	public void success(IFaceRecognitionListener.SuccessResult faceFileDatas) {
    		JniLib1577327913.cV(this, faceFileDatas, 86);
    	}

    }
