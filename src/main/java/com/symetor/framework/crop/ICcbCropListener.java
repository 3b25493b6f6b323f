package com.symetor.framework.crop;

import android.graphics.Bitmap;

/**
 * 定义回调接口
 */
public abstract class ICcbCropListener {
    /**
     * @param bitmap 裁剪后的图片
     */
    public void onCropComplete(Bitmap bitmap){

    }

    /**
     * @param path 选中图片的路径
     */
    public void onChooseFinish(String path){

    }

    /**
     *
     * @param Status  类别
     * @param tcrope 裁剪详情状态
     * @param errorMsg 错误信息
     */
    public void onFailed(int Status, int tcrope, String errorMsg){

    }
}
