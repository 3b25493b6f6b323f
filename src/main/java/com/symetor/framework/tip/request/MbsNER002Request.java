/*
 * Builds an NER002 request with two parameters that TransactionRequest.toMap picks up: the fixed
 * txCode and the stored update time of PT_NAVIGATION. That time is fetched from CcbTipManager
 * once, in the constructor, so it reflects the table state when the object is created.
 */
package com.symetor.framework.tip.request;

import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

/**
 * 功    能：查询程序导航表(PT_NAVIGATION)信息
 */
public class MbsNER002Request extends MbsRequest<MbsNER002Response> {
    @TransactionRequest.Parameter
    public String txCode = "NER002";

    @TransactionRequest.Parameter
    public String UPD_TIMESTAMP;       //码表更新时间

    public MbsNER002Request(){
        super(MbsNER002Response.class);
        String time =  CcbTipManager.getInstance().getUpdateTime("PT_NAVIGATION");
        // 0的时候上送空字符串
        UPD_TIMESTAMP = ("0".equals(time) ? "" : time);
    }
}
