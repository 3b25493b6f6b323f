/*
 * Holds shared constants, chiefly a table from two-digit authentication method codes to the
 * display names shown in the consent dialog.
 */
package com.symetor.framework.bluenet.util;

import java.util.HashMap;
import java.util.Map;

public class BlueNetConstants {
    /**
     * Filled once by the static block; its keys also act as the list of accepted codes, since
     * AuthorizationController's request methods deny any other code.
     */
    public static Map<String, String> certTypeMap = new HashMap();

    static {
        certTypeMap.put("01", "扫一扫网银登录");
        certTypeMap.put("02", "扫一扫网银转账");
        certTypeMap.put("03", "扫一扫VTM转账");
        certTypeMap.put("04", "声纹");
        certTypeMap.put("05", "指纹");
        certTypeMap.put("06", "刷脸");
        certTypeMap.put("07", "在线身份核查");
    }

    public static String AUTH_TYPE = "auth_type";
    public static String WECHAT_BANDING = "20007001";

}
