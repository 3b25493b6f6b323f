/*
 * Describes the parameters of the YZSSCVerify service call, with txCode naming the service. Each
 * field marked as a Parameter becomes one request parameter. Every parameter defaults to an empty
 * string except CrdTp_Cd, which starts as "1010". The constructor hands YZSSCVerifyResponse.class
 * to the parent, which ties the reply to that response type.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

/**
 * @Description: YZSSCVerify 请求
 */
public class YZSSCVerifyRequest extends SecurityServerTxRouteRequest<YZSSCVerifyResponse> {

    /*指定报文服务号*/
    @TransactionRequest.Parameter
    public String txCode = "YZSSCVerify";

    @TransactionRequest.Parameter
    public String SYSTEM_TIME = ""; //时间戳

    @TransactionRequest.Parameter
    public String DbCrd_CardNo = ""; //卡号

    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Cst_Nm = ""; //客户名称

    /**
     * The default "1010" is sent unless a caller overwrites it; sendYZSSCVerify in the controller
     * never sets this field, so that path always sends the default.
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String CrdTp_Cd = "1010"; //证件类型

    @TransactionRequest.Parameter
    public String Crdt_No = ""; //证件号码

    @TransactionRequest.Parameter
    public String Tokn_Ctfn_ID = ""; //令牌认证ID

    @TransactionRequest.Parameter
    public String Tokn_Mnplt_Cd = ""; //令牌处理代码

    @TransactionRequest.Parameter
    public String Ext_Stm_Ctfn_Ecrp_Inf = ""; //外部系统认证加密信息

    @TransactionRequest.Parameter
    public String SMS_Vld_CD_Len = ""; //短信验证码长度


    /**
     * Passing the response class here links the request to YZSSCVerifyResponse, matching the
     * generic type argument.
     */
    public YZSSCVerifyRequest() {
        super(YZSSCVerifyResponse.class);
    }

    /**
     * Only delegates to the parent, so no parameter is changed here; subclasses can hook in at
     * this point.
     */
    @Override
    protected void overrideParams() {
        super.overrideParams();
    }

}
