/*
 * Describes the union service face model creation transaction: each annotated public field becomes
 * a request parameter, and the response class passed up to the base is
 * FaceUnionFaceModelCreateResponse.
 */
package com.symetor.framework.transaction.facerecognition.unionservice;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.facerecognition.unionservice.base.FaceUnionServiceBaseRequest;

/**
 * 数字称身份证建模(创建)
 */
public class FaceUnionFaceModelCreateRequest extends FaceUnionServiceBaseRequest<FaceUnionFaceModelCreateResponse> {
    @TransactionRequest.Parameter()
    public String txCode = "UnionFaceModelCreate";// 交易码 -- 字符，不可以为空

    @TransactionRequest.Parameter()
    public String Br_ID = "";// 机构号 -- 字符，可以为空

    @TransactionRequest.Parameter()
    public String base64_ECD_Txn_Inf = "89";// png（ECD_Txn_Inf --> 标识：表示image文件类型，png：89） --字符，不可以为空

    @TransactionRequest.Parameter()
    public String base64_Ecrp_Txn_Inf = "";// 图片（人脸照片base64） --字符，不可以为空

    public FaceUnionFaceModelCreateRequest() {
        super(FaceUnionFaceModelCreateResponse.class);
    }

    /**
     * FaceModelCreateRequestUtil stores the Base64-encoded photo here before sending; until then
     * the field is an empty string.
     */
    public void setImgBase64(String base64) {
        this.base64_Ecrp_Txn_Inf = base64;
    }

    @Override
    protected void overrideParams() {
        super.overrideParams();
    }

}
