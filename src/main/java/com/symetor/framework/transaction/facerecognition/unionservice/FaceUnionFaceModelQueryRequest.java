/*
 * Describes the union service face model query transaction, sent with only its transaction code
 * plus the parameters inherited from the base request.
 */
package com.symetor.framework.transaction.facerecognition.unionservice;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.facerecognition.unionservice.base.FaceUnionServiceBaseRequest;

/**
 * 数字称身份证建模(查询)
 */
public class FaceUnionFaceModelQueryRequest extends FaceUnionServiceBaseRequest<FaceUnionFaceModelQueryResponse> {
    @TransactionRequest.Parameter()
    public String txCode = "UnionFaceModelQuery";// 交易码 --字符，可以为空

    public FaceUnionFaceModelQueryRequest() {
        super(FaceUnionFaceModelQueryResponse.class);
    }

    @Override
    protected boolean isTransSuccess(String code, String desc) {
        // A reply whose code is MODEL_NO_EXIST counts as success even when the base check fails,
        // so FaceModelExistRequestUtils receives it in onResult and reports notExist instead of an
        // error dialog.
        return super.isTransSuccess(code, desc)
                || ErrorCode.MODEL_NO_EXIST.equals(code);// 模型不存在也视为交易成功
    }

    public static class ErrorCode {
        /**
         * model not exist
         */
        public static final String MODEL_NO_EXIST = "XDBTS1001453";// 查不到模型信息
    }

}
