/*
 * Holds the shared types for face model verification: error kinds, detailed parse error codes, a
 * success result holder and the callback contract, with no request sending of its own. The
 * listener also carries a FaceVerifyResultInfo slot and a hook, empty by default, for changing an
 * IFaceVerifyRequestInterface request before it is sent.
 */
package com.symetor.framework.transaction.facerecognition.utils;

import android.content.Context;

import com.symetor.framework.transaction.facerecognition.verifyinfo.FaceVerifyResultInfo;
import com.symetor.framework.transaction.facerecognition.verifyinfo.IFaceVerifyRequestInterface;
import com.symetor.framework.ui.widget.CcbDialogUtil;

/**
 * 人脸建模（验证）相关的错误类型、验证结果与结果回调定义
 */
public class FaceModelVerifyRequestUtil {
    private static final String TAG = "FaceModelVerifyRequestUtil";

    /**
     * 验证失败的错误类型
     */
    public enum ErrType {
        /**
         * TransParseResultErr has no code and AuthScoreTooLow has a fixed one; ErrorFromTrans
         * starts with both code and message empty.
         */
        TransParseResultErr("", "解析失败，请联系95533。"),
        AuthScoreTooLow("MCLWa13012000", "您的脸部信息不匹配。"),
        ErrorFromTrans("", "");// 其他服务接口返回错误时，透传错误

        /**
         * Not final and settable, and each enum constant is one shared instance, so calling
         * setErrCode or setErrMsg on a constant changes what every later reader of that constant
         * sees.
         */
        private String errCode;
        private String errMsg;

        ErrType(String errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        public String getErrCode() {
            return errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrCode(String errCode) {
            this.errCode = errCode;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }
    }

    /**
     * 更详细的错误码
     */
    public enum ErrMsgDetail {
        /**
         * Unlike ErrType, these codes and messages are final and cannot change after the enum is
         * loaded.
         */
        ParseErrFull("MCLWa13012001", "解析失败，请联系95533. (Response is null)"),
        ParseErrAuthDetailInfoNull("MCLWa13012002", "解析失败，请联系95533. (AuthDetailInfo is null)"),
        ParseErrAuthEncodeResultNull("MCLWa13012003", "解析失败，请联系95533. (AuthEncodeResult is null)");


        private final String mErrCode;
        private final String mErrMsg;

        ErrMsgDetail(String errCode, String errMsg) {
            mErrCode = errCode;
            mErrMsg = errMsg;
        }

        public String getErrCode() {
            return mErrCode;
        }

        public String getErrMsg() {
            return mErrMsg;
        }
    }

    /**
     * Plain holder that shares three field names with the verify response's SubBean and adds two
     * more; toString prints only Sys_Trans_Flow and Comm_Auth_Fields.
     */
    public static class VerifySuccessResult {
        public String Cmp_Rslt_Ind = "";// 比对结果标志 --字符，不可以为空
        public String Rslt_Ret_Inf = "";// 处理结果信息 --字符，不可以为空
        public String Smlr_Dgr_Cmnt = "";// 相似度说明 --字符，不可以为空
        public String Sys_Trans_Flow = "";
        public String Comm_Auth_Fields = "";

        @Override
        public String toString() {
            return "VerifySuccessResult{" +
                    "Sys_Trans_Flow=" + Sys_Trans_Flow + "Comm_Auth_Fields=" + Comm_Auth_Fields +
                    '}';
        }
    }

    public static abstract class IFaceModelVerifyResultListener {
        public abstract void success(VerifySuccessResult result);

        /**
         * Set only through the setter and read back through the getter; null until set.
         */
        private FaceVerifyResultInfo mFaceVerifyResultInfo;

        /**
         * error 时，显示的 dialog
         */
        public void showErrMsgDialog(Context context, String consult, String returnMsg) {
            // Same default as the other face listeners: empty title, the message as content and
            // the code as the consult code.
            CcbDialogUtil.showConsultCodeDialog(context, "", returnMsg, consult);
        }

        public FaceVerifyResultInfo getFaceVerifyResultInfo() {
            return mFaceVerifyResultInfo;
        }

        public void setFaceVerifyResultInfo(FaceVerifyResultInfo faceVerifyResultInfo) {
            mFaceVerifyResultInfo = faceVerifyResultInfo;
        }

        /**
         * 发送验证请求前，可在此修改请求参数，默认不做处理
         *
         * @param input 请求实体
         */
        public void callOnRequestOverrideParam(IFaceVerifyRequestInterface input) {
        }

    }
}
