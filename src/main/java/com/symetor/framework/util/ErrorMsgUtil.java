/*
 * Chooses a user-facing network error message from the device's current connection state.
 */
package com.symetor.framework.util;

import android.content.Context;

/**
 * @ 文件说明 ：
 * <p>
 * 此类的功能：提供各种错误提示的信息
 * 
 */
public class ErrorMsgUtil {

    /**
     * 网络异常信息提示
     */
    public static String getNetWorkExceptionMsg(Context context) {
        // If either a mobile or a Wi-Fi connection is present, the busy-service text is returned;
        // otherwise the no-network text is returned.
        if (CcbUtils.isMobile(context)
                || CcbUtils.isWIFI(context)) {
            return "服务或网络繁忙，请稍后再试。如有疑问，请拨打00000咨询客服。";
        } else {
            return "您的手机未连接网络，请检查网络设置。";
        }
        
    }
}
