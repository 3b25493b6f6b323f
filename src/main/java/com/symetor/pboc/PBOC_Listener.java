package com.symetor.pboc;

/**
 * 业务消息监听器
 */
public interface PBOC_Listener {
}
