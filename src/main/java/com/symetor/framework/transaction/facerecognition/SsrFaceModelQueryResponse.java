package com.symetor.framework.transaction.facerecognition;

/**
 * 人脸模型查询应答
 */
public class SsrFaceModelQueryResponse extends FaceRecognitionBaseResponse {
}
