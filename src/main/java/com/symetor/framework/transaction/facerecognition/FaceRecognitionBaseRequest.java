/*
 * Base for the face recognition requests, all routed through SecurityServerTxRouteRequest. It
 * declares the @Parameter fields those requests share: device serial, transaction type, customer
 * id, ID type, card number and remark. Subclasses add their own txCode and payload fields and pass
 * their response class up through the constructor.
 */
package com.symetor.framework.transaction.facerecognition;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

/**
 * <p>新一代人脸识别接口上送要素基类，都需要走安全路由</p>
 */

public abstract class FaceRecognitionBaseRequest<T extends FaceRecognitionBaseResponse> extends SecurityServerTxRouteRequest<T> {


    /**
     * 设备唯一编号
     */
    @TransactionRequest.Parameter
    public String HARDWARESN = getHARDWARESN();


    /**
     * 交易类型代码
     */
    @TransactionRequest.Parameter
    public String Txn_TpCd = "0003";

    /**
     * 客户标识
     */
    @TransactionRequest.Parameter
    public String Cst_ID = "";

    /**
     * 证件类型代码
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String CrdTp_Cd = "";
    //卡号
    @TransactionRequest.Parameter
    public String Crdt_No = "";

    /**
     * 备注
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Rmrk_1_Rcrd_Cntnt = "";

    /**
     * clazz is the response class, handed unchanged to SecurityServerTxRouteRequest. HARDWARESN is
     * filled from getHARDWARESN() during field initialisation, which runs after that super
     * constructor returns.
     */
    public FaceRecognitionBaseRequest(Class clazz) {
        super(clazz);
    }

    /**
     * This only delegates to the parent. It stays as a hook for subclasses, which also call super.
     */
    @Override
    protected void overrideParams() {
        super.overrideParams();


    }


}
