/*
 * Lets a face verification request take a customer id and supply its image as a Base64 string.
 */
package com.symetor.framework.transaction.facerecognition.verifyinfo;

/**
 * 人脸验证请求的公共接口
 */
public interface IFaceVerifyRequestInterface {
    void setP6CustId(String custId);

    String getBase64VerifyImageStr();
}
