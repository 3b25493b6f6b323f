/*
 * Lets callers supply how a Notification is built from a title and body text.
 */
package com.symetor.framework.notification;

import android.app.Notification;

/**
 * 通知构建
 */
public interface ICcbNotificationBuilder {
    Notification buildNotification(String title, String content);
}
