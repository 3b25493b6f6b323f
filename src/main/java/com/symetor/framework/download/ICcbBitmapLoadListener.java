/*
 * Bitmap load callback where only onSuccess must be implemented; start and failure default to
 * doing nothing.
 */
package com.symetor.framework.download;

import android.graphics.Bitmap;

/**
 * 图片加载回调
 */
public interface ICcbBitmapLoadListener {
    default void onStart() {
    }

    void onSuccess(Bitmap bitmap);

    default void onFailure(Exception e) {
    }
}
