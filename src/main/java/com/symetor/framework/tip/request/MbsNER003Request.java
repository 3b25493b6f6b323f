/*
 * Builds an NER003 request with two parameters that TransactionRequest.toMap picks up: the fixed
 * txCode and the stored update time of PT_TIP. It is read from CcbTipManager in the constructor,
 * so the value is fixed when the request object is built.
 */
package com.symetor.framework.tip.request;

import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

/**
 * 功    能：查询提示信息表(PT_TIP)信息
 */
public class MbsNER003Request extends MbsRequest<MbsNER003Response> {
    @TransactionRequest.Parameter
    public String txCode = "NER003";

    @TransactionRequest.Parameter
    public String UPD_TIMESTAMP;       //码表更新时间

    public MbsNER003Request(){
        super(MbsNER003Response.class);
        String time =  CcbTipManager.getInstance().getUpdateTime("PT_TIP");
        // 0的时候上送空字符串
        UPD_TIMESTAMP = ("0".equals(time) ? "" : time);
    }
}
