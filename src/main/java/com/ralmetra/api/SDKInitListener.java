package com.ralmetra.api;

/**
 * sdk初始化回调
 */
public interface SDKInitListener {
}
