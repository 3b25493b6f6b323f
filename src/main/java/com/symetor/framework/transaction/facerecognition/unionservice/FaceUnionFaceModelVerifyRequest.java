/*
 * Describes the union service face model verification transaction. It carries the same image
 * parameters as the creation request and implements IFaceVerifyRequestInterface, so code working
 * through that interface can set the customer ID and read back the photo.
 */
package com.symetor.framework.transaction.facerecognition.unionservice;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.facerecognition.unionservice.base.FaceUnionServiceBaseRequest;
import com.symetor.framework.transaction.facerecognition.verifyinfo.IFaceVerifyRequestInterface;

/**
 * 数字称身份证建模(验证)
 */
public class FaceUnionFaceModelVerifyRequest extends FaceUnionServiceBaseRequest<FaceUnionFaceModelVerifyResponse> implements IFaceVerifyRequestInterface {
    @TransactionRequest.Parameter()
    public String txCode = "UnionFaceModelVerify";// 交易码 -- 字符，不可以为空

    @TransactionRequest.Parameter()
    public String Br_ID = "";// 机构号 -- 字符，可以为空

    @TransactionRequest.Parameter()
    public String base64_ECD_Txn_Inf = "89";// png（ECD_Txn_Inf --> 标识：表示image文件类型，png：89） --字符，不可以为空

    @TransactionRequest.Parameter()
    public String base64_Ecrp_Txn_Inf = "";// 图片（人脸照片base64） --字符，不可以为空

    public FaceUnionFaceModelVerifyRequest() {
        super(FaceUnionFaceModelVerifyResponse.class);
    }

    public void setImgBase64(String base64) {
        this.base64_Ecrp_Txn_Inf = base64;
    }

    @Override
    protected void overrideParams() {
        super.overrideParams();
    }

    @Override
    public void setP6CustId(String face_P6cstId) {
        // Writes the inherited Cst_ID parameter, which otherwise starts as an empty string.
        Cst_ID = face_P6cstId;
    }

    @Override
    public String getBase64VerifyImageStr() {
        // Returns exactly what setImgBase64 stored, or an empty string if it was never called.
        return base64_Ecrp_Txn_Inf;
    }
}
