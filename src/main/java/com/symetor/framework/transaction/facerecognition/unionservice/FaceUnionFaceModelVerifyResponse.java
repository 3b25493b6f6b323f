/*
 * Parses the verification reply. The constructor registers SubBean as the type for the body.sub
 * JSON, and getSubJsonBean never returns null, so callers can read the comparison flag, similarity
 * score and encrypted result straight from the SubBean getters.
 */
package com.symetor.framework.transaction.facerecognition.unionservice;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.transaction.facerecognition.unionservice.base.FaceUnionServiceBaseResponse;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 数字称身份证建模(验证)
 */
public class FaceUnionFaceModelVerifyResponse extends FaceUnionServiceBaseResponse {
    private static final String TAG = "FaceUnionFaceModelVerifyResponse";

    public FaceUnionFaceModelVerifyResponse() {
        super();
        // Registers SubBean for the sub JSON; the null fallback in getSubJsonBean also builds a
        // SubBean, so both paths give the same type.
        setSubJsonBeanClass(SubBean.class);// must do!!!
    }

    @Override
    public String toString() {
        // Appends the sub bean's own toString after the empty braces, giving e.g.
        // FaceUnionFaceModelVerifyResponse{}SubBean{...}.
        return "FaceUnionFaceModelVerifyResponse{" +
                "}" + getSubJsonBean();
    }

    @Override
    public SecurityServerTxRouteResponse.BaseEnCodeJsonBean getSubJsonBean() {
        SecurityServerTxRouteResponse.BaseEnCodeJsonBean subJsonBean = super.getSubJsonBean();
        // When nothing was parsed, returns a fresh empty SubBean, whose getters then yield false,
        // 0 and empty strings.
        return subJsonBean == null ? new SubBean() : subJsonBean;
    }

    /**
     * body.sub 中的 json 内容解析
     */
    public static class SubBean extends SecurityServerTxRouteResponse.BaseEnCodeJsonBean {
        public String Cmp_Rslt_Ind = "";// 比对结果标志 --字符，不可以为空
        public String Rslt_Ret_Inf = "";// 处理结果信息 --字符，不可以为空
        public String Smlr_Dgr_Cmnt = "";// 相似度说明 --字符，不可以为空
        public String Enc_Rslt_Info = "";// 加密后的响应信息 --字符，不可以为空

        /**
         * 包装后的方法，获得认证结果，成功与否（true/false）
         */
        public boolean getAuthResult() {
            // Only the exact lowercase string "true" counts; "TRUE", "1" or an empty flag all give
            // false.
            return "true".equals(Cmp_Rslt_Ind);
        }

        public String getAuthResultStr() {
            return Cmp_Rslt_Ind;
        }

        /**
         * 包装后的方法，获得认证分数，小数形式，比如0.98之类
         */
        public double getAuthScore() {
            double score = 0;
            try {
                // "0.98" becomes 0.98; an empty or non-numeric string throws
                // NumberFormatException, which is logged and leaves the score at 0.
                score = Double.valueOf(Smlr_Dgr_Cmnt);
            } catch (NumberFormatException e) {
                MbsLogManager.logE(e.getMessage());
            }
            return score;
        }

        public String getAuthScoreStr() {
            return Smlr_Dgr_Cmnt;
        }

        public String getAuthEncodeResult() {
            return Enc_Rslt_Info;
        }

        @Override
        public String toString() {
            return "SubBean{" +
                    "Cmp_Rslt_Ind='" + Cmp_Rslt_Ind + '\'' +
                    ", Rslt_Ret_Inf='" + Rslt_Ret_Inf + '\'' +
                    ", Smlr_Dgr_Cmnt='" + Smlr_Dgr_Cmnt + '\'' +
                    ", Enc_Rslt_Info='" + Enc_Rslt_Info + '\'' +
                    '}';
        }
    }
}
