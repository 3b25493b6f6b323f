/*
 * Asks whether a face model exists for the customer. It treats the "model does not exist" code as
 * a normal outcome instead of a failure.
 */
package com.symetor.framework.transaction.facerecognition;

import com.symetor.framework.transaction.TransactionRequest;

/**
 * <p>查询客户人脸模型是否存在</p>
 */

public class SsrFaceModelQueryRequest extends FaceRecognitionBaseRequest<SsrFaceModelQueryResponse> {
    @TransactionRequest.Parameter
    public String txCode = "FaceModelQuery";

    public static class ErrorCode {
        /**
         * 模型不存在，去建模
         */
        public static final String MODEL_NO_EXIST = "XDBTS0040100";
    }

    public SsrFaceModelQueryRequest() {
        super(SsrFaceModelQueryResponse.class);
    }

    /**
     * When errorCode equals MODEL_NO_EXIST, the call counts as successful even if the parent
     * rejects it. A missing model then reaches the caller as a parsed response, not an error.
     */
    @Override
    protected boolean isTransSuccess(String errorCode, String errorMsg) {
        return super.isTransSuccess(errorCode, errorMsg) || ErrorCode.MODEL_NO_EXIST.equals(errorCode);
    }
}
