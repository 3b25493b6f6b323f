/*
 * Holds the content Uris of the system APN table and of its preferred-APN row.
 */
package com.symetor.common.net.httpconnection;

import android.net.Uri;

/**
 * 连接相关的公共常量：系统APN表及当前首选APN的地址
 */
public class MbsConnectGlobal {

	public static final Uri APN_URI = Uri.parse("content://telephony/carriers");

	public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
}
