/*
 * Builds the NJH005 request for the page-deploy table. It binds the request to MbsNJH005Response
 * and sends platform, app version, a data-dictionary flag and the last stored update time as
 * annotated parameters.
 */
package com.symetor.framework.tip.request;

import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.CcbUtils;

/**
 * 功    能：查询页面部署表(PAGE_DEPLOY)信息
 */
public class MbsNJH005Request extends MbsRequest<MbsNJH005Response> {
    @TransactionRequest.Parameter
    public String txCode = "NJH005";

    @TransactionRequest.Parameter
    public String APP_OS = "0";         //平台标志

    @TransactionRequest.Parameter
    public String APP_VER = CcbUtils.getTecVersion();      //应用版本

    @TransactionRequest.Parameter
    public String DataDic = "1";       //数据字典重组标志 0-大字段附带码表 1-大字段单独返回下载

    @TransactionRequest.Parameter
    public String UPD_TIMESTAMP;       //码表更新时间

    public MbsNJH005Request(){
        super(MbsNJH005Response.class);
        // A stored time of "0" is sent as an empty string, while any other value, such as "T1", is
        // sent unchanged.
        String time =  CcbTipManager.getInstance().getUpdateTime("PAGE_DEPLOY");
        // 0的时候上送空字符串
        UPD_TIMESTAMP = ("0".equals(time) ? "" : time);
    }
}
