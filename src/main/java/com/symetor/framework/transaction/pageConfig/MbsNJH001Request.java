/*
 * Request for the NJH001 page configuration query; its annotated fields, a fixed code plus the app
 * version and last saved timestamp, become the transaction parameters.
 */
package com.symetor.framework.transaction.pageConfig;

import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

/**
 * 功    能：查询通用页面配置(PAGE_COMMONDEPLOY)
 */
public class MbsNJH001Request extends MbsRequest<MbsNJH001Response> {
    @TransactionRequest.Parameter
    public String txCode = "NJH001";

    @TransactionRequest.Parameter
    public String APP_VER;      //应用技术版本

    @TransactionRequest.Parameter
    public String TIMESTAMP;    //上次保存的通用配置时间戳

    /**
     * Passes the response class to MbsRequest, matching the generic response type.
     */
    public MbsNJH001Request() {
        super(MbsNJH001Response.class);
    }
}
