/*
 * Request for the online check of an ID holder against a Base64 portrait, built on the security
 * server route request. Every parameter except txCode starts as an empty string rather than null,
 * so fields the caller never sets are still present with empty values.
 */
package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

/**
 * 个人二代身份+人像在线校验
 */
public class ZXQYFaceModelVerifyRequest extends SecurityServerTxRouteRequest<ZXQYFaceModelVerifyResponse> {
    /**
     * 平台交易代码
     */
    @Parameter
    public String txCode = "ZXQYFaceModelVerify";
    /**
     * 交易系统时间
     */
    @Parameter
    public String SYSTEM_TIME = "";
    /**
     * 姓名
     */
    @Parameter
    public String Cst_Nm = "";
    /**
     * 证件类型
     */
    @Parameter
    public String Crdt_TpCd = "";
    /**
     * 证件号码
     */
    @Parameter
    public String Crdt_No = "";
    /**
     * 客户号
     */
    @Parameter
    public String Cst_ID = "";
    /**
     * 渠道客户号
     */
    @Parameter
    public String CHNL_CUST_NO = "";
    /**
     * 签约类型
     */
    @Parameter
    public String StrUsInd_2 = "";
    /**
     * 平台流水号
     */
    @Parameter
    public String PLAT_FLOW_NO = "";
    /**
     * 人像图片（Base64格式）
     */
    @Parameter
    public String base64_Ecrp_Txn_Inf = "";

    /**
     * Binds ZXQYFaceModelVerifyResponse as the response type through the base constructor.
     */
    public ZXQYFaceModelVerifyRequest() {
        super(ZXQYFaceModelVerifyResponse.class);
    }
}
