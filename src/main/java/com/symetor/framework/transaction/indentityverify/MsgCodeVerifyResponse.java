/*
 * Response of the SMS code check: the constructor registers SubBean, whose only field is the
 * system event trace id.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 短信验证（输入短信验证码）
 */
public class MsgCodeVerifyResponse extends SecurityServerTxRouteResponse {

    private static final String TAG = "MsgCodeVerifyResponse";

    public MsgCodeVerifyResponse() {
        setSubJsonBeanClass(SubBean.class);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MsgCodeVerifyResponse{");
        sb.append("}");
        sb.append(getSubJsonBean());
        return sb.toString();
    }

    @Override
    public BaseEnCodeJsonBean getSubJsonBean() {
        // Returns a fresh empty SubBean, with trace id "", when the superclass holds none, so
        // callers can read SYS_EVT_TRACE_ID without a null check.
        BaseEnCodeJsonBean bean = super.getSubJsonBean();
        if (bean == null) {
            return new SubBean();
        } else {
            return bean;
        }
    }

    public static class SubBean extends BaseEnCodeJsonBean {

    	/** 系统事件跟踪号 */
        public String SYS_EVT_TRACE_ID = "";

        @Override
        public String toString() {
            // For an empty bean this yields SubBean{SYS_EVT_TRACE_ID=''}.
            return "SubBean{" + "SYS_EVT_TRACE_ID='" + SYS_EVT_TRACE_ID + '\'' + '}';
        }
    }
}
