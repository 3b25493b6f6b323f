/*
 * Normalises the outcome of a face comparison into one bean, whatever server response produced it.
 * generalResultInfo reads either an SsrFaceModelVerifyResponse or a
 * FaceUnionFaceModelVerifyResponse and copies the pass flag, the score and the encoded result into
 * the string fields. Callers then read them through getAuthResult and getAuthScore, which turn the
 * raw strings into a boolean and a double. The base64 live image is filled only through its
 * setter, never by generalResultInfo. A null response or any other response type yields a bean
 * whose fields stay null.
 */
package com.symetor.framework.transaction.facerecognition.verifyinfo;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.transaction.facerecognition.SsrFaceModelVerifyResponse;
import com.symetor.framework.transaction.facerecognition.unionservice.FaceUnionFaceModelVerifyResponse;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * Description : 人脸比对结果信息，用来各种接口返回值的通用化处理
 */
public class FaceVerifyResultInfo {

    private static final String TAG = "FaceVerifyResultInfo";
    /** 人脸校验结果，true：通过，false：未通过 */
    private String mAuthResultStr;
    /** 人脸比对得分 */
    private String mAuthScoreStr;
    /** 人脸比对编码结果 */
    private String mAuthEncodeResult;
    /** 活体图片 base64 字符串 */
    private String mBase64VerifyImageStr;

    /** 人脸比对结果，true：通过，false：未通过 */
    public boolean getAuthResult(){
        // Case-insensitive match, so "TRUE" and "true" both pass; null or any other string, such
        // as "1", counts as not passed.
        return "true".equalsIgnoreCase(mAuthResultStr);
    }

    /**
     * 人脸比对分数
     * */
    public double getAuthScore(){
        /* 分数转换*/
        double score = 0d;
        try {
            // Double.valueOf throws NullPointerException for a null score and
            // NumberFormatException for text such as "" or "abc". Both are caught, so those inputs
            // give 0, while "87.5" gives 87.5.
            score = Double.valueOf(mAuthScoreStr);
        } catch (NumberFormatException | NullPointerException nfe) {
            /* 转换异常，返回分数为0*/
            MbsLogManager.logE(nfe.getMessage());
        }
        return score;
    }

    /** 人脸比对编码结果 */
    public String getAuthEncodeResult(){
        return mAuthEncodeResult;
    }

    public String getAuthResultStr() {
        return mAuthResultStr;
    }

    public void setAuthResultStr(String authResultStr) {
        mAuthResultStr = authResultStr;
    }

    public String getAuthScoreStr() {
        return mAuthScoreStr;
    }

    public void setAuthScoreStr(String authScoreStr) {
        mAuthScoreStr = authScoreStr;
    }

    public void setAuthEncodeResult(String authEncodeResult) {
        mAuthEncodeResult = authEncodeResult;
    }

    public String getBase64VerifyImageStr() {
        return mBase64VerifyImageStr;
    }

    public void setBase64VerifyImageStr(String base64VerifyImageStr) {
        mBase64VerifyImageStr = base64VerifyImageStr;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FaceVerifyResultInfo{");
        sb.append("mAuthResultStr='").append(mAuthResultStr).append('\'');
        sb.append(", mAuthScoreStr='").append(mAuthScoreStr).append('\'');
        sb.append(", mAuthEncodeResult='").append(mAuthEncodeResult).append('\'');
        // Only the length of the image string is printed, so a logged bean does not carry the
        // whole base64 picture; a null image prints 0.
        sb.append(", mBase64VerifyImageStr.length='").append(mBase64VerifyImageStr == null ? 0 : mBase64VerifyImageStr.length()).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Description: 将交易响应结果通用化处理
     *
     * @param result 某次交易的响应结果
     * @return 通用化处理结果
     */
    public static FaceVerifyResultInfo generalResultInfo(SecurityServerTxRouteResponse result) {

        MbsLogManager.logI("generalResultInfo() :  result = " + result + ",");

        FaceVerifyResultInfo verifyResultInfo = new FaceVerifyResultInfo();
        // A null response returns an empty bean rather than null, so callers can read it directly:
        // getAuthResult is false and getAuthScore is 0.
        if (result == null) {
            MbsLogManager.logW("generalResultInfo() : source is null. return empty bean.");
            return verifyResultInfo;
        }

        if (result instanceof SsrFaceModelVerifyResponse) {
            MbsLogManager.logI("generalResultInfo() : instance of SsrFaceModelVerifyResponse");
            SsrFaceModelVerifyResponse subResultInfo = (SsrFaceModelVerifyResponse) result;
            verifyResultInfo.setAuthResultStr(subResultInfo.getAuthResultStr());
            // For this response the pass flag sits on the top level, while the score and encoded
            // result live in the nested detail object. That object may be absent, and then those
            // two fields stay null.
            SsrFaceModelVerifyResponse.FourthLevelResponse authDetailInfo = subResultInfo.getAuthDetailInfo();
            if (authDetailInfo != null) {
                verifyResultInfo.setAuthScoreStr(authDetailInfo.getAuthScoreStr());
                verifyResultInfo.setAuthEncodeResult(authDetailInfo.getAuthEncodeResult());
            }
        } else if (result instanceof FaceUnionFaceModelVerifyResponse){
            MbsLogManager.logI("generalResultInfo() : instance of FaceUnionFaceModelVerifyResponse");
            FaceUnionFaceModelVerifyResponse faceUnionFaceModelVerifyResponse = (FaceUnionFaceModelVerifyResponse) result;

            SecurityServerTxRouteResponse.BaseEnCodeJsonBean subJsonBeanTemp = faceUnionFaceModelVerifyResponse.getSubJsonBean();
            // The union response keeps all three values in its sub-bean; a missing sub-bean or one
            // of another class leaves the result bean empty.
            if(subJsonBeanTemp != null && subJsonBeanTemp instanceof FaceUnionFaceModelVerifyResponse.SubBean){

                FaceUnionFaceModelVerifyResponse.SubBean subBean = (FaceUnionFaceModelVerifyResponse.SubBean)subJsonBeanTemp;

                verifyResultInfo.setAuthResultStr(subBean.getAuthResultStr());
                verifyResultInfo.setAuthScoreStr(subBean.getAuthScoreStr());
                verifyResultInfo.setAuthEncodeResult(subBean.getAuthEncodeResult());
            }
        }

        MbsLogManager.logI("generalResultInfo() :  verifyResultInfo = " + verifyResultInfo + ",");
        return verifyResultInfo;
    }
}
