/*
 * Models an identity check reply whose nested bean holds a match flag, a message, a similarity
 * score, a flow number and common auth fields. The constructor registers SubBean, and
 * getSubJsonBean substitutes an empty SubBean when none was parsed, so it never returns null.
 * SubBean adds helpers that turn the flag into a boolean and the score into a double.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * @Description: 身份验证响应
 */
public class ZHCHIdentityVerifyResponse extends SecurityServerTxRouteResponse {
    private static final String TAG = "ZHCHIdentityVerifyResponse";

    public ZHCHIdentityVerifyResponse() {
        setSubJsonBeanClass(SubBean.class);
    }

    @Override
    public SecurityServerTxRouteResponse.BaseEnCodeJsonBean getSubJsonBean() {
        SecurityServerTxRouteResponse.BaseEnCodeJsonBean subJsonBean = super.getSubJsonBean();
        // The fallback SubBean is new on each call and has all fields set to "", so getAuthResult
        // gives false and getAuthScore gives 0 for it.
        if (subJsonBean == null) {
            subJsonBean = new SubBean();
        }
        return subJsonBean;
    }

    @Override
    public String toString() {
        return "ZHCHIdentityVerifyResponse{" +
                "}" + getSubJsonBean();
    }

    public static class SubBean extends SecurityServerTxRouteResponse.BaseEnCodeJsonBean {
        public String Cmp_Rslt_Ind = ""; //核对结果，"true" 表示一致
        public String Rslt_Ret_Inf = ""; //返回结果信息
        public String Smlr_Dgr_Cmnt = ""; //相似度评价
        public String Sys_Trans_Flow = ""; //系统流水号
        public String Comm_Auth_Fields = ""; //公共认证字段


        /**
         * Exact, case-sensitive comparison: only "true" gives true, while "TRUE", "1" or "" all
         * give false.
         */
        public boolean getAuthResult() {
            return "true".equals(this.Cmp_Rslt_Ind);
        }

        public String getAuthResultStr() {
            return this.Cmp_Rslt_Ind;
        }

        /**
         * Parses the score text, so "85.5" gives 85.5. Text that does not parse, such as the
         * default "", is logged and gives 0, which cannot be told apart from a real score of 0.
         */
        public double getAuthScore() {
            double result = 0;
            try {
                result = Double.valueOf(this.Smlr_Dgr_Cmnt);
            } catch (NumberFormatException e) {
                MbsLogManager.logE(e.getMessage());
            }
            return result;
        }

        public String getAuthScoreStr() {
            return this.Smlr_Dgr_Cmnt;
        }

        @Override
        public String toString() {
            return "SubBean{" +
                    "Cmp_Rslt_Ind='" + Cmp_Rslt_Ind + '\'' +
                    ", Rslt_Ret_Inf='" + Rslt_Ret_Inf + '\'' +
                    ", Smlr_Dgr_Cmnt='" + Smlr_Dgr_Cmnt + '\'' +
                    ", Sys_Trans_Flow='" + Sys_Trans_Flow + '\'' +
                    ", Comm_Auth_Fields='" + Comm_Auth_Fields + '\'' +
                    '}';
        }
    }
}
