package com.symetor.framework.transaction.facerecognition;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 人脸识别交易应答基类
 */
public class FaceRecognitionBaseResponse extends SecurityServerTxRouteResponse {
}
