/*
 * Base for controllers that gate features on one static authorization flag, read through the
 * protected chechAuthorization.
 */
package com.symetor.cloudauthentication.controller;

/**
 * 云认证功能控制器基类
 */
public class CloudAuthenticationBaseController {
    /**
     * 授权状态：1为已授权。由云认证平台的授权流程置位，本工程中没有授权流程，因此保持未授权。
     */
    private static int authorization = 0;

    /**
     * 检查授权
     *
     * @return 1 授权通过，其它为未授权
     */
    protected static int chechAuthorization() {
        return authorization;
    }
}
