/*
 * File download callbacks: a start, repeated progress with bytes so far, then success with the
 * saved file or failure with its cause.
 */
package com.symetor.framework.download;

import java.io.File;

/**
 * 文件下载回调，均在主线程调用
 */
public interface ICcbFileDownloadListener {
    void onStart();

    /**
     * @param total 文件总长度，未知时为-1
     */
    void onProgress(long current, long total);

    void onSuccess(File file);

    void onFailure(Exception e);
}
