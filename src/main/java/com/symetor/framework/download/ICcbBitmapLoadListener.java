package com.symetor.framework.download;

import android.graphics.Bitmap;

/**
 * 图片加载回调
 */
public interface ICcbBitmapLoadListener {
    void onStart();

    void onSuccess(Bitmap bitmap);

    void onFailure(Exception e);
}
