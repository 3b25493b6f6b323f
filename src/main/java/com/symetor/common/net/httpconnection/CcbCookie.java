/*
 * Abstract serializable cookie store: subclasses return their cookies as a name-to-value map and
 * accept new entries.
 */
package com.symetor.common.net.httpconnection;

import java.io.Serializable;
import java.util.Map;

/**
 * 各连接类型Cookie存储的基类，以Cookie名为key保存整段Cookie
 */
public abstract class CcbCookie implements Serializable {

	public abstract Map<String, String> getCookies();

	public abstract void addCookie(String key, String value);
}
