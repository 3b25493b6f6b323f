package com.symetor.framework.security.base;

/**
 * SimpleListenerFragment所在Activity实现的回调接口
 */
public interface SimpleFragmentListener {
}
