/*
 * Face verification request. It carries the image in base64_Ecrp_Txn_Inf and implements
 * IFaceVerifyRequestInterface by mapping the interface's customer id and image accessors onto its
 * own fields.
 */
package com.symetor.framework.transaction.facerecognition;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.facerecognition.verifyinfo.IFaceVerifyRequestInterface;

/**
 * <p>人脸验证</p>
 */

public class SsrFaceModelVerifyRequest extends FaceRecognitionBaseRequest<SsrFaceModelVerifyResponse> implements IFaceVerifyRequestInterface {
    @TransactionRequest.Parameter
    public String txCode = "FaceModelVerify";
    /**
     * 认证承接方标识
     */
    @TransactionRequest.Parameter
    public String Stm_Ahn_ID = "0003";

    /**
     * 外层ECD_Txn信息(base64)
     */
    @TransactionRequest.Parameter
    public String base64_ECD_Txn_Inf = "89";

    /**
     * 原文ECRPTxn信息(base64)/加密交易内容密文（base64）
     */
    @TransactionRequest.Parameter
    public String base64_Ecrp_Txn_Inf = "";


    /**
     * 客户姓名
     */
    @TransactionRequest.Parameter
    public String Cst_Nm = "";


    public SsrFaceModelVerifyRequest() {
        super(SsrFaceModelVerifyResponse.class);
    }

    /**
     * This and getBase64VerifyImageStr read and write the same field, so the getter returns
     * whatever image was last set.
     */
    public void setImgBase64(String image) {
        base64_Ecrp_Txn_Inf = image;
    }

    @Override
    protected void overrideParams() {
        super.overrideParams();
    }

    @Override
    public void setP6CustId(String custid) {
        Cst_ID = custid;
    }


    @Override
    public String getBase64VerifyImageStr() {
        return base64_Ecrp_Txn_Inf;
    }
}
