/*
 * Holds one HTTP response: status code, headers, a decoded string body, a byte stream of the same
 * body, and any connection exception. When stringResult is true, setInputStream drains and closes
 * the source, decodes it into strContent and keeps a rereadable copy. When it is false, the source
 * stream is kept as it is and strContent is not filled. setString works the other way and builds
 * the stream from the text.
 */
package com.symetor.common.net.httpconnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求的返回结果：响应码、响应头、内容(字符串或原始流)以及连接异常
 */
public class MbsResult {

	private final boolean mStringResult;
	private int responseCode;
	private String strContent;
	private InputStream orgInputStream;
	private Exception connExp;
	/**
	 * Starts as an empty map, so getHeader is non-null unless setHeader was given null.
	 */
	private Map<String, List<String>> header = new HashMap<String, List<String>>();
	private int contentLength = -1;
	private String encoding;

	public MbsResult(boolean stringResult) {
		mStringResult = stringResult;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getStrContent() {
		return strContent;
	}

	public void setString(String content) {
		strContent = content;
		orgInputStream = content == null ? null : new ByteArrayInputStream(content.getBytes());
	}

	public InputStream getOrgInputStream() {
		return orgInputStream;
	}

	public void setInputStream(InputStream inputStream) throws IOException {
		setInputStream(inputStream, "UTF-8");
	}

	/**
	 * 字符串结果时按charsetName读出内容，原始流仍可由getOrgInputStream取得
	 */
	public void setInputStream(InputStream inputStream, String charsetName) throws IOException {
		// A null stream, or any stream when stringResult is false, is stored unread, and closing
		// it is left to whoever reads it.
		if (!mStringResult || inputStream == null) {
			orgInputStream = inputStream;
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		try {
			// Copies in 4096-byte chunks until read returns -1; the finally closes the source even
			// when a read throws.
			while ((length = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} finally {
			inputStream.close();
		}
		byte[] bytes = out.toByteArray();
		// A null or empty charsetName falls back to UTF-8.
		strContent = new String(bytes, charsetName == null || charsetName.length() == 0 ? "UTF-8" : charsetName);
		// The body is buffered once and exposed both as text and as a new stream over the same
		// bytes, so getOrgInputStream still works after the source is closed.
		orgInputStream = new ByteArrayInputStream(bytes);
	}

	public Exception getConnExp() {
		return connExp;
	}

	public void setConnExp(Exception connExp) {
		this.connExp = connExp;
	}

	public Map<String, List<String>> getHeader() {
		return header;
	}

	public void setHeader(Map<String, List<String>> header) {
		this.header = header;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public JSONObject getJSONObject() throws JSONException {
		// Parses strContent afresh on every call; a body that is not a JSON object throws
		// JSONException.
		return new JSONObject(strContent);
	}

	@Override
	public String toString() {
		return "=====response=====\r\ncode=" + responseCode + "\r\nheader=" + header + "\r\nencoding=" + encoding
				+ "\r\ncontentLength=" + contentLength + "\r\nexception=" + connExp + "\r\ncontent=" + strContent;
	}
}
