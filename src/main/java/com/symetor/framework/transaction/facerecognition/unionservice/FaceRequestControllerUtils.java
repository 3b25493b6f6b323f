/*
 * Answers which server interface face recognition transactions should call; the model-create and
 * model-exist utilities branch on its result to build either the older request type or the union
 * service request.
 */
package com.symetor.framework.transaction.facerecognition.unionservice;

import com.symetor.common.log.MbsLogManager;

/**
 * 发起人脸识别交易请求时，控制请求哪个服务端接口<br/>
 */
public class FaceRequestControllerUtils {
    private static final String TAG = "FaceRequestControllerUtils";

    private static final String KEY_WHITELIST_FACE_UNION_SERVICE = "whitelist_face_unionService";// 控制人脸识别服务调用白名单逻辑的key


    /**
     * 该用户权限是否属于人脸识别新交易
     */
    public static boolean isUserBelongs2UnionService() {
        // 不再按白名单控制，始终走银联服务接口
        boolean permission = true;

        MbsLogManager.logI("isUserBelongs2UnionService() : " + " KEY_WHITELIST_FACE_UNION_SERVICE = " + KEY_WHITELIST_FACE_UNION_SERVICE + ", permission = " + permission + ",");
        // Returns true on every call, so those callers build the union service request.
        return permission;
    }

}
