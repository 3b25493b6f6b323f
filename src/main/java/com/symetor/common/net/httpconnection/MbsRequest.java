/*
 * Mutable request description that a caller fills through setters and then sends with http4Result,
 * which picks a connection class and hands it this object. The stringResult flag is fixed at
 * construction and read back through isStringResult. Defaults are POST, UTF-8 and 30-second
 * timeouts; header, params and fileParams start as null until set.
 */
package com.symetor.common.net.httpconnection;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * http请求的描述：地址、方法、头、参数、文件参数和超时，由http4Result按连接类型发出
 */
public class MbsRequest {

	/** 连接超时(毫秒) */
	public int soTimeOut = 30 * 1000;
	/** 读数据超时(毫秒) */
	public int readTimeOut = 30 * 1000;

	private final boolean mStringResult;
	private final Context mContext;
	private String url;
	private String method = "POST";
	private String charsetName = "UTF-8";
	private HashMap<String, String> header;
	private Map<String, String> params;
	private HashMap<String, File> fileParams;

	public MbsRequest(boolean stringResult, Context context) {
		mStringResult = stringResult;
		mContext = context;
	}

	public MbsResult http4Result() {
		// A null type never matches the upload case, so this overload always uses
		// SNSHttpConnection.
		return http4Result(null);
	}

	/**
	 * 普通文件上传走multipart连接，其余走SNSHttpConnection
	 */
	public MbsResult http4Result(MbsConnectionTypeEnum connectionType) {
		if (connectionType == MbsConnectionTypeEnum.CONNECTION_CCBSNS_NORMAL_FILE_UPLOAD) {
			// A new connection object is created on every call, built with the context given to
			// the constructor.
			return new NormalFileUploadHttpConnection(mContext).http4Result(this);
		}
		return new SNSHttpConnection(mContext).http4Result(this);
	}

	public boolean isStringResult() {
		return mStringResult;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getCharsetName() {
		return charsetName;
	}

	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	public HashMap<String, String> getHeader() {
		return header;
	}

	public void setHeader(HashMap<String, String> header) {
		this.header = header;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public HashMap<String, File> getFileParams() {
		return fileParams;
	}

	public void setFileParams(HashMap<String, File> fileParams) {
		this.fileParams = fileParams;
	}

	@Override
	public String toString() {
		// Unset maps print as null; the timeouts and the charset are left out.
		return "=====request=====\r\nurl=" + url + "\r\nmethod=" + method + "\r\nheader=" + header + "\r\nparams="
				+ params + "\r\nfileParams=" + fileParams;
	}
}
