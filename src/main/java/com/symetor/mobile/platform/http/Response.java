/*
 * Wraps a raw HttpResponse and reads its entity as bytes or decoded text, turning any read or
 * decoding failure into ResponseException.
 */
package com.symetor.mobile.platform.http;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 网络响应
 */
public class Response {

	private final HttpResponse mResponse;

	public Response(HttpResponse response) {
		mResponse = response;
	}

	public int getStatusCode() {
		return mResponse.getStatusLine().getStatusCode();
	}

	public byte[] asBytes() throws ResponseException {
		try {
			return EntityUtils.toByteArray(mResponse.getEntity());
		} catch (Exception e) {
			throw new ResponseException(e);
		}
	}

	/**
	 * @param charSet 响应的字符集
	 * @param iso2gbk 为true时服务器按GBK返回
	 */
	public String asString(String charSet, boolean iso2gbk) throws ResponseException {
		try {
			// With iso2gbk true the charSet argument is ignored and GBK is used; a null charSet
			// with iso2gbk false fails here and surfaces as ResponseException.
			return new String(asBytes(), iso2gbk ? "GBK" : charSet);
		} catch (Exception e) {
			throw new ResponseException(e);
		}
	}
}
