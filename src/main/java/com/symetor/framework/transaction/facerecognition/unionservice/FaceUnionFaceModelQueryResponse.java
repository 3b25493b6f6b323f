package com.symetor.framework.transaction.facerecognition.unionservice;

import com.symetor.framework.transaction.facerecognition.unionservice.base.FaceUnionServiceBaseResponse;

/**
 * 数字称身份证建模(查询)
 */
public class FaceUnionFaceModelQueryResponse extends FaceUnionServiceBaseResponse {
}
