/*
 * Face-model creation request. The caller supplies the face image through setImgBase64, which
 * fills base64_Ecrp_Txn_Inf. It is sent along with the inherited customer fields and the Cst_Nm
 * name, and the response parses as SsrFaceModelCreateResponse.
 */
package com.symetor.framework.transaction.facerecognition;

import com.symetor.framework.transaction.TransactionRequest;

/**
 * <p>人脸建模接口</p>
 */

public class SsrFaceModelCreateRequest extends FaceRecognitionBaseRequest<SsrFaceModelCreateResponse> {
    @TransactionRequest.Parameter
    public String txCode = "FaceModelCreate";


    /**
     * 外层ECD_Txn信息(base64)
     */
    @TransactionRequest.Parameter
    public String base64_ECD_Txn_Inf = "89";
    /**
     * 客户姓名
     */
    @TransactionRequest.Parameter
    public String Cst_Nm = "";


    /**
     * 原文ECRPTxn信息(base64)/加密交易内容密文（base64）
     */
    @TransactionRequest.Parameter
    public String base64_Ecrp_Txn_Inf = "";


    public SsrFaceModelCreateRequest() {
        super(SsrFaceModelCreateResponse.class);
    }

    /**
     * The string is stored exactly as given, with no encoding or check, so it must already be in
     * the form the server expects.
     */
    public void setImgBase64(String image) {
        base64_Ecrp_Txn_Inf = image;
    }


    @Override
    protected void overrideParams() {
        super.overrideParams();

    }
}
