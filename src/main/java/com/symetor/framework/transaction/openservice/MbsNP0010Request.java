/*
 * Request for template information of an electronic contract, sent to the MBS host. The caller's
 * map reaches the transaction through the inherited addTransParams. overrideParams copies the
 * param field into sameLvlJsonValue only when that field is not null.
 */
package com.symetor.framework.transaction.openservice;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机银行获取电子合同模板信息
 */
public class MbsNP0010Request extends MbsRequest<MbsNP0010Response> {
    /**通道码*/
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String txCode = "NP0010";
    /**操作id*/
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String id = "idNP0010";
    /**操作型号*/
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String modelId = "addAccountDeposit";

    /**
     * Package-private, with no accessor shown; setParam does not assign it.
     */
    HashMap<String, String> param;//上层不可见
    public MbsNP0010Request() {
        super(MbsNP0010Response.class);
        init();
    }

    /**
     * The URL is the MBS host followed by the MBSBANKNEWURL path, fixed at construction.
     */
    private void init (){
        // 初始化URL地址.
        setUrl(CcbAddress.getHOST_MBS()
                + CcbAddress.getString(CcbAddress.MBSBANKNEWURL));
    }

    /**
     * putAll lets entries in param overwrite keys of the same name that sameLvlJsonValue already
     * holds.
     */
    @Override
    protected void overrideParams() {
        if (param != null) {
            sameLvlJsonValue.putAll(param);
        }
    }

    /**
     * Hands the map to the inherited addTransParams instead of storing it in the param field.
     */
    public void setParam(HashMap<String, String> param) {
        addTransParams(param);
    }

    /**
     * Only delegates to the superclass; overriding it here makes it reachable within this class's
     * scope.
     */
    @Override
    protected void addTransParams(Map<String,String> map) {
        super.addTransParams(map);
    }
}
