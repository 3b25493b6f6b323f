/*
 * Builds an NER001 request with two parameters that TransactionRequest.toMap picks up: the fixed
 * txCode and the stored update time of PT_ERRCODE. The time is read from CcbTipManager in the
 * constructor, so a request built early carries the value stored at construction, not at sending.
 */
package com.symetor.framework.tip.request;

import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

/**
 * 功    能：查询错误码表(PT_ERRCODE)信息
 */
public class MbsNER001Request extends MbsRequest<MbsNER001Response> {
    @TransactionRequest.Parameter
    public String txCode = "NER001";

    @TransactionRequest.Parameter
    public String UPD_TIMESTAMP;       //码表更新时间

    public MbsNER001Request(){
        super(MbsNER001Response.class);
        String time =  CcbTipManager.getInstance().getUpdateTime("PT_ERRCODE");
        // 0的时候上送空字符串
        UPD_TIMESTAMP = ("0".equals(time) ? "" : time);
    }
}
