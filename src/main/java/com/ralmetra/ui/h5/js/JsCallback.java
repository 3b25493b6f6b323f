/*
 * Single-method callback that hands one message string to its implementer.
 */
package com.ralmetra.ui.h5.js;

/**
 * h5页面消息回调
 */
public interface JsCallback {

    void onMessage(String message);
}
