/*
 * Request for binding an account to a mobile number, sent to the MBS host under the MBSBANKURL
 * path. It mirrors MbsNP0010Request in how it is set up. Unlike that request, its three parameters
 * carry no notNull override.
 */
package com.symetor.framework.transaction.openservice;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机银行绑定账号和手机号接口
 */
public class MbsNP0037Request extends MbsRequest<MbsNP0037Response> {
    /**通道码*/
    @TransactionRequest.Parameter
    public String txCode = "NP0037";
    /**手机号*/
    @TransactionRequest.Parameter
    public String mobileNo = "";
    /**操作型号*/
    @TransactionRequest.Parameter
    public String modelId = "addAccountDeposit";

    /**
     * Package-private; setParam does not assign it, so overrideParams copies it only when
     * something else does.
     */
    HashMap<String, String> param;//上层不可见
    public MbsNP0037Request() {
        super(MbsNP0037Response.class);
        init();
    }

    /**
     * The endpoint is fixed at construction, from the MBS host and the MBSBANKURL path.
     */
    private void init (){
        // 初始化URL地址.
        setUrl(CcbAddress.getHOST_MBS()
                + CcbAddress.getString(CcbAddress.MBSBANKURL));
    }

    /**
     * Keys in param replace keys of the same name already in sameLvlJsonValue.
     */
    @Override
    protected void overrideParams() {
        if (param != null) {
            sameLvlJsonValue.putAll(param);
        }
    }

    /**
     * Extra values go through addTransParams rather than into the param field.
     */
    public void setParam(HashMap<String, String> param) {
        addTransParams(param);
    }

    @Override
    protected void addTransParams(Map<String,String> map) {
        super.addTransParams(map);
    }
}
