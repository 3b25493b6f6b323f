/*
 * Single-method callback whose result is typed Object, so receivers must cast it.
 */
package com.symetor.framework.pageConfig.callBack;

/**
 * 用户配置保存完成回调
 */
public interface UploadCallBack {
    void success(Object result);
}
