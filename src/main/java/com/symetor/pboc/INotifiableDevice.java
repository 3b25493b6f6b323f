/*
 * Extends IDevice with pushes of display text, incoming-call numbers and messages, each tagged
 * with a NotificationType.
 */
package com.symetor.pboc;

import com.symetor.bean.IDevice;

/**
 * 可接收通知的设备（蓝牙手环）
 */
public interface INotifiableDevice extends IDevice {

	void notifyShowText(String message, NotificationType type);

	void notifyInComingCall(String phoneNum, NotificationType type);

	void notifyMessage(String message, NotificationType type);
}
