/*
 * Security server response whose sub JSON bean carries the verification result flag.
 */
package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

public class ZXQYFaceModelVerifyResponse extends SecurityServerTxRouteResponse {

    /**
     * Registers the nested bean class as the sub bean type.
     */
    public ZXQYFaceModelVerifyResponse() {
        setSubJsonBeanClass(ZXQYFaceModelVerifyTextBean.class);
    }

    /**
     * Falls back to a fresh empty bean when none was set, so StrUsInd_1 reads as an empty string,
     * not "0".
     */
    @Override
    public BaseEnCodeJsonBean getSubJsonBean() {
        BaseEnCodeJsonBean bean = super.getSubJsonBean();
        return bean == null ? new ZXQYFaceModelVerifyTextBean() : bean;
    }

    public static class ZXQYFaceModelVerifyTextBean extends BaseEnCodeJsonBean {
        /**
         * 校验结果：0 通过
         */
        public String StrUsInd_1 = "";
    }
}
