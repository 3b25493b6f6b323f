package com.symetor.framework.permission;

/**
 * 权限申请结果回调
 */
public interface ICcbPermissionListener {
    /**
     * @param permissions 已授予的权限
     */
    void onPermissionRequestSuccess(String... permissions);

    /**
     * @param permissions 被拒绝的权限
     */
    void onPermissionRequestFailed(String... permissions);
}
