/*
 * Models the YZSSCVerify reply, whose nested bean carries a trace ID and a verification code text.
 * The constructor registers SubBean, and getSubJsonBean never returns null, so callers can cast it
 * and read its fields directly.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * @Description: YZSSCVerify 响应
 */
public class YZSSCVerifyResponse extends SecurityServerTxRouteResponse {
    private static final String TAG = "YZSSCVerifyResponse";

    public YZSSCVerifyResponse() {
        setSubJsonBeanClass(SubBean.class);
    }

    @Override
    public SecurityServerTxRouteResponse.BaseEnCodeJsonBean getSubJsonBean() {
        // When the parent holds no nested bean, a new empty SubBean is built on every call and is
        // not stored. Values written to it are lost on the next call.
        SecurityServerTxRouteResponse.BaseEnCodeJsonBean subJsonBean = super.getSubJsonBean();
        if (subJsonBean == null) {
            subJsonBean = new SubBean();
        }
        return subJsonBean;
    }

    @Override
    public String toString() {
        return "YZSSCVerifyResponse{" +
                "}" + getSubJsonBean();
    }

    public static class SubBean extends SecurityServerTxRouteResponse.BaseEnCodeJsonBean {
        /**
         * Both fields default to empty strings, so a reply that lacks them yields "" rather than
         * null.
         */
        public String SYS_EVT_TRACE_ID = ""; //系统事件追踪号
        public String VldCDClrtxt_Inf_Cntnt = ""; //验证码明文内容

        @Override
        public String toString() {
            return "SubBean{" +
                    "SYS_EVT_TRACE_ID='" + SYS_EVT_TRACE_ID + '\'' +
                    ", VldCDClrtxt_Inf_Cntnt='" + VldCDClrtxt_Inf_Cntnt + '\'' +
                    '}';
        }
    }
}
