/*
 * Lets a caller stop a running download through one method, whatever task implements it.
 */
package com.symetor.framework.download;

/**
 * 下载任务句柄
 */
public interface ICcbDownloadHandler {
    void cancel();
}
