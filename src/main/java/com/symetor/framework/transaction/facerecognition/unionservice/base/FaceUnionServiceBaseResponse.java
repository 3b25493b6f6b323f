package com.symetor.framework.transaction.facerecognition.unionservice.base;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

/**
 * 银联人脸服务应答基类
 */
public class FaceUnionServiceBaseResponse extends SecurityServerTxRouteResponse {
}
