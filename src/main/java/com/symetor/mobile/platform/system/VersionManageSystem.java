/*
 * Fetches version data with a GET to the upgrade address plus the given parameters and returns the
 * raw Response for the caller to read. It keeps one shared instance and no cache.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;

import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.Response;

import java.util.HashMap;

/**
 * 版本管理：按参数GET升级地址，返回响应
 */
public class VersionManageSystem extends BaseSystem<Object> {

	private static VersionManageSystem versionManageSystem;

	public VersionManageSystem(Context context) {
		super(context);
	}

	public static VersionManageSystem getVersionManageSystem(Context context, HashMap<String, String> paramsMap) {
		if (versionManageSystem == null) {
			versionManageSystem = new VersionManageSystem(context);
		}
		return versionManageSystem;
	}

	@Override
	public Response request_VersionManage(String httpConUrl, HashMap<String, String> paramsMaps) {
		try {
			// The base address gets a "?" before it is passed with the parameters to getParamsUrl,
			// and any failure becomes NetworkException "01".
			return getHttpClient(null).get(getParamsUrl(httpConUrl + "?", paramsMaps));
		} catch (Exception e) {
			throw new NetworkException("01");
		}
	}

	@Override
	protected Object fectchFromCache() {
		return null;
	}

	@Override
	protected boolean isCache() {
		return false;
	}
}
