/*
 * Request for the MsgCodeVerify transaction on the security-server route. It carries the system
 * time, the ID number, the internal authentication id and the SMS code fields, all empty except
 * txCode.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

/**
 * 短信验证码校验上送请求体
 * 
 */
public class MsgCodeVerifyRequest extends SecurityServerTxRouteRequest<MsgCodeVerifyResponse> {

    /**
     * 平台交易代码
     */
    @TransactionRequest.Parameter
    public String txCode = "MsgCodeVerify";
    /**
     * 交易系统时间
     */
    @TransactionRequest.Parameter
    public String SYSTEM_TIME = "";
    /**
     * 证件号码
     */
    @TransactionRequest.Parameter
    public String Crdt_No = "";
    /**
     * 內部身份认证信息ID
     */
    @TransactionRequest.Parameter
    public String Tokn_Ctfn_ID = "";
    /**
     * 短信验证码信息
     */
    @TransactionRequest.Parameter
    public String Ext_Stm_Ctfn_Ecrp_Inf = "";
    /**
     * 短信验证代码
     */
    @TransactionRequest.Parameter
    public String SMS_Vld_CD = "";

    public MsgCodeVerifyRequest() {
        // Binds MsgCodeVerifyResponse as the response type; overrideParams below only defers to
        // the superclass and adds no values.
        super(MsgCodeVerifyResponse.class);
    }

    @Override
    protected void overrideParams() {
        super.overrideParams();
    }
}
