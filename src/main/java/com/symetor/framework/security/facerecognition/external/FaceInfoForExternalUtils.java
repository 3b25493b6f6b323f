/*
 * Opens the face-recognition business menu from outside the module. It takes the given context if
 * it is a CcbActivity, otherwise the manager's top activity, and asks that activity to start the
 * menu identified by a fixed fund id. The three whitelist switch names for ads and alerts are kept
 * here as constants.
 */
package com.symetor.framework.security.facerecognition.external;

import android.content.Context;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbActivityManager;

/**
 * 描    述:人脸信息相关
 */
public class FaceInfoForExternalUtils {

    private static final String TAG = "FaceInfoForExternalUtils";
    /**
     * Passed unchanged to startCcbActivity below. It is not final, so any code in this class could
     * reassign it.
     */
    private static String KEY_FACE_PRE_MENU_FUND_ID = "13011002";//开通人脸识别业务菜单 funid

    // 主页广告开关名
    private static final String KEY_WL_FACE_SHOWAD_IN_MAINPAGE = "whitelist_face_showADInMainPage";
    // 成功页广告开关名
    private static final String KEY_WL_FACE_SHOWAD_IN_SUCCESS = "whitelist_face_showADInSuccess";
    // 成功页弹窗开关名
    private static final String KEY_WL_FACE_SHOWALERT_IN_SUCCESS = "whitelist_face_showAlertInSuccess";

    /**
     * 外部接口，跳转到人脸识别业务菜单
     */
    public static void jumpFaceSwitchMenu(Context activity) {

        MbsLogManager.logI("jumpFaceSwitchMenu() : ");
        CcbActivity ccbActivity;
        // A null context or a plain Context that is not a CcbActivity falls back to whatever
        // CcbActivityManager reports as the top activity.
        if(activity == null || !(activity instanceof CcbActivity) ) {
            ccbActivity = CcbActivityManager.getInstance().getTopActivity();
        }else{
            ccbActivity = (CcbActivity) activity;
        }

        // If getTopActivity gave null, the NullPointerException from the call below is caught here
        // and only logged, so the method never throws to its caller.
        try {
            MbsLogManager.logI("jumpFaceSwitchMenu() : jump fundId : " + KEY_FACE_PRE_MENU_FUND_ID);
            ccbActivity.startCcbActivity(KEY_FACE_PRE_MENU_FUND_ID);
        } catch (Exception e) {
            MbsLogManager.logE("jumpFaceSwitchMenu() : " + e.getMessage());
        }
    }

}
