package com.symetor.pboc;

/**
 * 设备通知类型
 */
public enum NotificationType {
}
