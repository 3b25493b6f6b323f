/*
 * Builds the NPP004 transaction request, whose reply is parsed into MbsNPP004Response and its
 * TRACK_GROUP list. The constructor passes that type to the parent, then init sets the URL from
 * the MBS host and bank path in CcbAddress. The annotated fields carry the transaction code,
 * package name and version, and setParam hands extra pairs to the parent's addTransParams.
 */
package com.symetor.framework.transaction.bluenet;

import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.bluenet.util.AppUtils;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 功能名称: MbsNPP004Request 
 * 系统模块: com.symetor.framework.transaction.bluenet
 */
 
public class MbsNPP004Request extends MbsRequest<MbsNPP004Response>{
    @TransactionRequest.Parameter
    public String txCode = "NPP004";
    @TransactionRequest.Parameter
    public String appName = AppUtils.getPackageName(CcbApplication.getInstance());
    @TransactionRequest.Parameter
    public String appVersion = EbsSafeManager.getVersion();
    @TransactionRequest.Parameter
    public String ccbParam = "";

    HashMap<String, String> param;

    public MbsNPP004Request() {
        super(MbsNPP004Response.class);
        init();
    }

    private void init() {
        //接口地址
        setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
    }

    /**
     * Merges every entry of param into sameLvlJsonValue; does nothing while param is null.
     */
    @Override
    protected void overrideParams() {
        if (param != null) {
            sameLvlJsonValue.putAll(param);
        }
    }
    public void setParam(HashMap<String, String> param) {
        addTransParams(param);
    }

    @Override
    protected void addTransParams(Map<String, String> map) {
        super.addTransParams(map);
    }
}
