/*
 * Singleton entry for online identity checks. getInstance creates the one instance on its first
 * call and returns it only when chechAuthorization reports 1. startIdentityVerify hands the
 * request to CcbUploadIDcardHelper in full-process mode.
 */
package com.symetor.identityverify.controller;

import android.app.Application;
import android.content.Context;

import com.symetor.cloudauthentication.controller.CloudAuthenticationBaseController;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;

public class IdentityVerifyController extends CloudAuthenticationBaseController {
    private static IdentityVerifyController instance = null;

    private IdentityVerifyController(){
    }

    /**
     * Synchronized so that concurrent first calls build a single instance, which is created even
     * when authorization fails and kept for later calls.
     */
    public synchronized static IdentityVerifyController getInstance(Application application, String appSecret){
        if(instance==null){
            instance= new IdentityVerifyController();
        }

        /**
         * 判断授权是否通过，授权未通过返回null
         */
        int flag = 1;
        flag = chechAuthorization();
        // Any result other than 1 gives the caller null, so callers must check for null before
        // use.
        if(flag != 1){
            return null;
        }

        return instance;
    }

    /**
     * 在线身份核查
     * @param ctx
     * @param title 重写title用该参数
     * @param commAuthFields 通用透传字段
     * @param rmrkCntnt 备注
     * @param ocrParams OCR参数
     * @param orderCount 随机动作个数
     * @param listener 回调函数
     */
    public void startIdentityVerify(Context ctx, String title, String commAuthFields, String rmrkCntnt, String ocrParams,
                                    int orderCount, CcbUploadIDcardHelper.ISignContractResultListener listener){
        // Passes FULL_PROCESS as the mode and forwards every other argument unchanged.
        CcbUploadIDcardHelper.INSTANCE.startIdentityVerify(ctx, title, CcbUploadIDcardHelper.FULL_PROCESS, commAuthFields,
                rmrkCntnt, ocrParams, orderCount, listener);
    }
}
