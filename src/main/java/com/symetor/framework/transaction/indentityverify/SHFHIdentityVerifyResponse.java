/*
 * Models the reply to an identity verification transaction routed through the security server,
 * whose useful content sits in a nested JSON bean. The constructor registers SubBean as that
 * nested bean's class, and SubBean carries five string fields with getters and setters. toString
 * prints an empty class header followed by whatever getSubJsonBean() returns.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * @Description: 身份验证响应
 */
public class SHFHIdentityVerifyResponse extends SecurityServerTxRouteResponse {

    public SHFHIdentityVerifyResponse() {
        // Registers the nested bean type with the parent; code that casts getSubJsonBean() to
        // SubBean relies on this registration having run.
        setSubJsonBeanClass(SubBean.class);
    }

    @Override
    public String toString() {
        // No null fallback is applied here, so when the parent holds no nested bean, string
        // concatenation appends the text "null" after the braces.
        return "SHFHIdentityVerifyResponse{" +
                "}" + getSubJsonBean();
    }

    /**
     * None of the fields has an initializer, so any field the reply does not fill stays null;
     * toString then prints it as 'null' inside the quotes.
     */
    public static class SubBean extends SecurityServerTxRouteResponse.BaseEnCodeJsonBean {
        private String Trans_Flow_ID;
        private String MERCHANTNO;
        private String MERCHANTNAME;
        private String Rslt_Ret_Inf;  //返回结果信息
        private String Smlr_Dgr_Cmnt; //相似度评分

        @Override
        public String toString() {
            return "SubBean{" +
                    "Trans_Flow_ID='" + Trans_Flow_ID + '\'' +
                    ", MERCHANTNO='" + MERCHANTNO + '\'' +
                    ", MERCHANTNAME='" + MERCHANTNAME + '\'' +
                    ", Rslt_Ret_Inf='" + Rslt_Ret_Inf + '\'' +
                    ", Smlr_Dgr_Cmnt='" + Smlr_Dgr_Cmnt + '\'' +
                    '}';
        }

        public String getTrans_Flow_ID() {
            return Trans_Flow_ID;
        }

        public void setTrans_Flow_ID(String trans_Flow_ID) {
            Trans_Flow_ID = trans_Flow_ID;
        }

        public String getMERCHANTNO() {
            return MERCHANTNO;
        }

        public void setMERCHANTNO(String MERCHANTNO) {
            this.MERCHANTNO = MERCHANTNO;
        }

        public String getMERCHANTNAME() {
            return MERCHANTNAME;
        }

        public void setMERCHANTNAME(String MERCHANTNAME) {
            this.MERCHANTNAME = MERCHANTNAME;
        }

        public String getRslt_Ret_Inf() {
            return Rslt_Ret_Inf;
        }

        public void setRslt_Ret_Inf(String rslt_Ret_Inf) {
            Rslt_Ret_Inf = rslt_Ret_Inf;
        }

        public String getSmlr_Dgr_Cmnt() {
            return Smlr_Dgr_Cmnt;
        }

        public void setSmlr_Dgr_Cmnt(String smlr_Dgr_Cmnt) {
            Smlr_Dgr_Cmnt = smlr_Dgr_Cmnt;
        }
    }

}
