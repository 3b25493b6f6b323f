package com.ralmetra.ui.h5.js;

/**
 * h5页面调用的公共数据
 */
public class CloudObject {

    /**
     * 当前h5调用的回调函数
     */
    public static CallBackFunction callBackFunction;

    /**
     * 上传图片的大小上限(KB)
     */
    public static int mImgSize;
}
