/*
 * Reports download progress as a total, the amount read so far and a completion flag.
 */
package com.symetor.downloadlib;

/**
 * 下载进度回调
 */
public interface ProgressListener {
	void onProgress(long total, long read, boolean done);
}
