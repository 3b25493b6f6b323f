/*
 * Request for the NJH004 function configuration query; each annotated field is one transaction
 * parameter, and txCode is the only one preset.
 */
package com.symetor.framework.transaction.pageConfig;

import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

/**
 * 功    能：查询功能配置(FUNC_CONFDEPLOY)
 */
public class MbsNJH004Request extends MbsRequest<MbsNJH004Response> {
    @TransactionRequest.Parameter
    public String txCode = "NJH004";

    @TransactionRequest.Parameter
    public String APP_OS;       //平台标志

    @TransactionRequest.Parameter
    public String APP_VER;      //应用技术版本

    @TransactionRequest.Parameter
    public String DataDic;      //数据字典重组标志

    @TransactionRequest.Parameter
    public String TIMESTAMP;    //本地最新的更新时间

    /**
     * Hands MbsNJH004Response.class to the base request, matching its type parameter.
     */
    public MbsNJH004Request() {
        super(MbsNJH004Response.class);
    }

    /**
     * Lists only the four caller-set fields; txCode is not included in the text.
     */
    @Override
    public String toString() {
        return "MbsNJH004Request{APP_OS=" + APP_OS + ", APP_VER=" + APP_VER + ", DataDic=" + DataDic + ", TIMESTAMP=" + TIMESTAMP + '}';
    }
}
