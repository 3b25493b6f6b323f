package com.symetor.framework.transaction.facerecognition;

/**
 * 人脸建模（创建）应答
 */
public class SsrFaceModelCreateResponse extends FaceRecognitionBaseResponse {
}
