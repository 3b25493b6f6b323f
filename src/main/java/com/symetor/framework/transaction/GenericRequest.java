/*
 * Sends a transaction to a fixed servlet path on the host, or reads a canned JSON asset instead,
 * and parses the reply into an instance of the response class. send(listener) records the
 * listener, then delegates to the base class. send() first runs the resetParam hook, then chooses
 * cache or network mode. Both modes end in parseResult on a fresh response object. getParam and
 * getJson build and serialize a string map of the fields the runtime class declares.
 */
package com.symetor.framework.transaction;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.mbsChannel.FileAccessUtil;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GenericRequest<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {
	protected boolean isRequestSuc;
	private String mErrCode;

	/**
	 * Held so that send() can pass it to parseResult and can check whether it is a
	 * RunUiThreadResultListener.
	 */
	private ResultListener mResultListener;
    protected boolean isUiThreadListener = false;

	/**
	 * Names the asset file in cache mode and is passed to parseResult. In cache mode it must be
	 * non-empty, or send() throws IllegalArgumentException.
	 */
	protected String TXCODE;

	protected boolean isShopRequest = false;

	/**
	 * Merged after toMap(), so its entries overwrite keys of the same name.
	 */
	public HashMap<String, String> requestParams = new HashMap<String, String>();

	private String json_data;

	protected String respCode;

	/**
	 * The host is read once, at construction, so later host changes do not affect this instance.
	 */
	public GenericRequest(Class<T> responseClasz) {
		super(responseClasz);
		setUrl(String.format("%s/cmccb/servlet/ccbNewClient", CcbAddress.getHOST_MBS()));
	}

	private static final String USER_AGENT = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2";

	@Override
	public void send(ResultListener<T> listener) {
		// Stored before delegating, so the listener is in place whenever send() runs.
		mResultListener = listener;
		super.send(listener);
	}

	/**
	 * When true, send() never touches the network.
	 */
	private boolean isCache = false;

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}
	@Override
	protected T send() throws TransactionException {
		// Runs first, so subclasses can reset fields before toMap() reads them.
		resetParam();
		isUiThreadListener = mResultListener instanceof RunUiThreadResultListener;
		MbsResult result;
		if (isCache()) {
			result = new MbsResult( true);
			result.setResponseCode(200);
			if (TextUtils.isEmpty(TXCODE)) {
				throw new IllegalArgumentException("txCode" + TXCODE + "为空");
			}
			// For example, TXCODE "A1" gives "txcode/txcode_A1.simu.json", which is read as a 200
			// response.
			String path = "txcode/txcode_" + TXCODE + ".simu.json";
			MbsLogManager.logV("模拟数据=asset/" + path);
			InputStream inputStream_simu = CcbUtils.asset_getFile(path);
			// A missing asset raises an unchecked RuntimeException, not a TransactionException.
			if (inputStream_simu == null) {
				throw new RuntimeException("模拟数据 " + path + " 不存在");
			}
			String jsonStrSimu = null;
			try {
				jsonStrSimu = CcbUtils.stream_2String(inputStream_simu, null);
				result.setString(jsonStrSimu);
			} catch (IOException e) {
				e.printStackTrace();
				throw new TransactionException(e.getMessage());
			}
			T response = null;
			try {
				// newInstance needs a no-arg constructor. Any failure here, parsing included,
				// becomes a TransactionException that keeps only the message.
				CcbBaseTransactionResponse response_match = responseClass.newInstance();
				response = (T) response_match.parseResult(result,this, TXCODE, mResultListener);
				return response;
			} catch (Exception e) {
				throw new TransactionException(e.getMessage());
			}
		}
		com.symetor.common.net.httpconnection.MbsRequest mbsRequest = new com.symetor.common.net.httpconnection.MbsRequest( true, CcbContextUtils.getCcbContext().getApplicationContext());
		// Zero keeps the default timeout of the connection object.
		if (mRequestTimeOutOffset != 0) {
			mbsRequest.soTimeOut = mRequestTimeOutOffset;
		}
		mbsRequest.setUrl(getUrl());
		String targetUrl = null;
		try {
			// Rewrite errors are logged and swallowed. A null or empty result keeps the original
			// URL.
			targetUrl = FileAccessUtil.getInstance().getTransformedUrl(getUrl());
		}catch (JSONException e){
			MbsLogManager.logE("字符串解析成json出错"+e.toString());
		}catch (Exception e) {
			MbsLogManager.logE("解析出错"+e.toString());
		}
		if(!TextUtils.isEmpty(targetUrl)){
			mbsRequest.setUrl(targetUrl);
		}
		HashMap<String, String> requestHeaders = new HashMap<String, String>();
		// Put first, so a "User-Agent" entry from getHeaders() replaces it.
		requestHeaders.put("User-Agent", USER_AGENT);
		requestHeaders.putAll(getHeaders());
		mbsRequest.setHeader(requestHeaders);

		HashMap<String, String> parameters = toMap();
		if (requestParams != null && !requestParams.isEmpty()){
			parameters.putAll(requestParams);
		}
		mbsRequest.setParams(parameters);
		mbsRequest.setMethod(getMethod());
		if (!TextUtils.isEmpty(getCharsetName())) {
			mbsRequest.setCharsetName(getCharsetName());
		}
		result = mbsRequest.http4Result( null);
		T response = null;
		try {
			CcbBaseTransactionResponse response_match = responseClass.newInstance();
			response = (T) response_match.parseResult(result,this, TXCODE, mResultListener);
			return response;
		} catch (Exception e) {
			throw new TransactionException(e.getMessage());
		}
	}

	/**
	 * Walks only the fields the runtime class declares itself, not inherited ones. Every field
	 * name gets an entry. A value stays "" when the read fails, for example when the field is not
	 * accessible or is not a String.
	 */
	public Map<String,String> getParam(){
		Map<String,String> params = new HashMap<>();
		Class<?> aClass = this.getClass();
		Field[] fields = aClass.getDeclaredFields();
		for (Field field : fields) {
			String fieldName = field.getName();
			String value ="";
			try {
				Field fi =  aClass.getDeclaredField(fieldName);
				value = (String)fi.get(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			params.put(fieldName,value);
		}
		return params;
	}

	/**
	 * A null map yields "{}".
	 */
	public String getJson(Map<String,String> params){
		if(null != params){
			Gson gson = new Gson();
			return gson.toJson(params);
		}else{
			return "{}";
		}
	}

	/**
	 * No-op hook that send() calls before building anything.
	 */
	protected void resetParam(){}
}
