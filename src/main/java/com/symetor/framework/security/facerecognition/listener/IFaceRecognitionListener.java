/*
 * Defines the callback contract for a face-capture flow. Subclasses must implement success, failed
 * and cancel. They may override the two getters to supply SDK theme parameters and liveness action
 * parameters; both return null when not overridden. The nested beans carry those parameters in and
 * the captured images out, and SuccessResult hands back only the first captured image.
 */
package com.symetor.framework.security.facerecognition.listener;

import android.content.Context;

import com.symetor.common.log.MbsLogManager;

import java.util.List;

public abstract class IFaceRecognitionListener {

    private static final String TAG = "IFaceRecognitionListener";

    /**
     * 初始化SDK参数
     */
    public FaceParamBean getInitFaceParamBean() {

        // A subclass that does not override this supplies no theme parameters.
        return  null;
    }



    /**
     * 初始化动作参数
     */
    public FaceActionParamBean getInitFaceActionParamBean() {

        // A subclass that does not override this supplies no action parameters.
        // CcbUploadIDcardHelper builds its own FaceActionParamBean instance instead.
        return  null;
    }

    /**
     * 回调采集到的识别图片
     * @param successResult
     */
    public abstract void success(SuccessResult successResult);

    /**
     * 失败的回调信息
     * @param context
     * @param txnErrorCode
     * @param txnErrorMessage
     */
    public abstract void failed(Context context, String txnErrorCode, String txnErrorMessage);

    /**
     * 取消的回调信息
     */
    public abstract void cancel();


    public static class FaceParamBean{
        public String mThemeColor;
        public String mThemeColorType;

    }

    /**
     * 动作参数
     */
    public static class FaceActionParamBean {
        /* selectAction 为null，则为随机动作，随机 actionCount个*/
        public int actionCount;
        public int[] selectAction;
    }


    /**
     * 采集结果
     */
    public static class SuccessResult{


        /**
         * 采集成功 ，返回人脸图片
         */
        private List<byte[]> faceInfos;

        /**
         * Keeps the caller's list reference as given, so later changes to that list show through
         * the getter.
         */
        public SuccessResult(List<byte[]> faceInfos) {
            this.faceInfos = faceInfos;
        }

        /**
         * 返回第一张人脸图片，无图片时返回null
         */
        public byte[] getFaceInfoImgByte() {
            MbsLogManager.logI("getFaceInfoImgByte()");
            // A null list and an empty list both give null, so callers must check the result
            // before using it.
            if(faceInfos == null || faceInfos.size() ==0) {
                MbsLogManager.logW("getFaceInfoImgByte() empty.");
                return null;
            }

            // Only index 0 is exposed; any further images in the list cannot be reached through
            // this class.
            return faceInfos.get(0);
        }


    }

}
