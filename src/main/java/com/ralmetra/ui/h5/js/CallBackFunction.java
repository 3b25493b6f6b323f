/*
 * Single-method callback that hands a data string back to the H5 page.
 */
package com.ralmetra.ui.h5.js;

/**
 * 回传h5页面的回调函数
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
