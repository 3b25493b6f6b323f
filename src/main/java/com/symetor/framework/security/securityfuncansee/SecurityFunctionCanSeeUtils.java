/*
 * Holds the whitelist key names for signed-account authentication and the secondary phone number
 * as public constants.
 */
package com.symetor.framework.security.securityfuncansee;

public class SecurityFunctionCanSeeUtils {

    private static final String TAG = "SecurityFunctionCanSeeUtils";

    // 签约账户信息认证 的 白名单
    public static final String KEY_WHITELIST_SIGNACCOUNTAUTH = "whitelist_signAccountAuth";
    // 副手机号 的 白名单
    public static final String KEY_WHITELIST_SECONDARYPHONE = "whitelist_secondaryPhone";

}
