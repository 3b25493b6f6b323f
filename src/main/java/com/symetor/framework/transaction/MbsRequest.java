/*
 * Builds a request from this object's public fields marked with @Parameter and sends it, or reads
 * a canned asset instead. assembleRequestParameter reads the fields by reflection, merges extras
 * from addTransParams, and derives txCode and the URL. It then fills the headers and mandatory
 * params and wraps the fields in a JSON envelope under the "JSON" key, which is encrypted and
 * signed for listed txCodes. send() then may rewrite the URL, gets the result from an asset or
 * over HTTP, and parses it. Subclass hooks run in this order: overrideParams, updateRequestHeader,
 * updateParamterHeader, updateTransParams.
 */
package com.symetor.framework.transaction;

import android.os.Looper;
import android.text.TextUtils;

import com.symetor.common.crypt.CryptFactory;
import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.mbsChannel.FileAccessUtil;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLoginUtils;
import com.symetor.framework.util.CcbUtils;
import com.symetor.framework.util.PublicRequestParamterUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MbsRequest<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {
	/**
	 * Set by addTransParams. It is merged into the params after the first field that gets
	 * included, then cleared. If no field is included it survives to the next send.
	 */
	private Map<String, String> addParamsMap;
	private String targetUrl;
	/**
	 * Fallback used only when getUrl() is empty, after passing through replaceUrl.
	 */
	public String url = String.format("%s/cmccb/servlet/ccbNewClient", CcbAddress.getHOST_MBS());
	public String requestMethod = "POST";
	private String mErrCode;
	private final String RESPONSE_CODE_SUCCESS = "01";
	public String responesChartset = "UTF-8";
	/**
	 * These maps are never cleared here, so entries from earlier sends or hooks stay for later
	 * sends.
	 */
	public final Map<String, String> requestHeader = new HashMap<String, String>();
	public final Map<String, String> paramterHeader = new HashMap<String, String>();
	/**
	 * Copied as top-level params beside "JSON", overwriting keys of the same name.
	 */
	public final Map<String, String> sameLvlJsonValue = new HashMap<String, String>();
	private ResultListener mResultListener;
	/**
	 * Set during assembly from the "txCode" param, or from "TXCODE" if that is empty.
	 */
	private String txCode;
	private boolean isCache=false;

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}


	public MbsRequest(Class<T> responseClasz) {
		super(responseClasz);
	}
	@Override
	public void send(ResultListener<T> listener) {
		// Runs before the listener is stored and before the base send.
		overrideParams();
		mResultListener = listener;
		super.send(listener);
	}

	@Override
	public T send() throws TransactionException {
		com.symetor.common.net.httpconnection.MbsRequest request = null;
		MbsResult result = null;
		try {
             request = assembleRequestParameter();
			 // Relies on txCode having just been set by assembly. The rewrite is skipped for
			 // XA0001 and PC0001, compared case-insensitively, and whenever the channel is
			 // disabled.
			 if (!"XA0001".equalsIgnoreCase(txCode) && !"PC0001".equalsIgnoreCase(txCode) && FileAccessUtil.getIsMbsChannelEnable()) {
				 String targetUrl_new = null;
				try {
					targetUrl_new = FileAccessUtil.getInstance().getTransformedUrl(targetUrl);
				}catch (JSONException e){
					MbsLogManager.logE("字符串解析成json出错"+e.toString());
				}catch (Exception e) {
					MbsLogManager.logE("解析出错"+e.toString());
				}
				if(!TextUtils.isEmpty(targetUrl_new)){
					request.setUrl(targetUrl_new);
				}
			}
		} catch (Exception e) {
			MbsLogManager.logE("================报文组装出错=========\n" + e.toString());
			if (mResultListener instanceof RunUiThreadResultListener){
				((RunUiThreadResultListener)mResultListener).handleInnerDefaultException();
				return null;
			}
			throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。");
		}

		// Runs after assembly, so headers and signing are still computed even though nothing is
		// sent.
		if(isCache()){
			result = new MbsResult(true);
			result.setResponseCode(200);
			if (TextUtils.isEmpty(txCode)) {
				throw new IllegalArgumentException("txCode" + txCode + "为空");
			}
			String path = "txcode/txcode_" + getCacheTxCodeName() + ".simu.json";
			MbsLogManager.logV("模拟数据=asset/" + path);

			InputStream inputStream_simu = CcbUtils.asset_getFile(path);
			if (inputStream_simu == null) {
				throw new RuntimeException("模拟数据 " + path + " 不存在");
			}
			String jsonStrSimu = null;
			try {
				jsonStrSimu = CcbUtils.stream_2String(inputStream_simu, null);
				result.setString(jsonStrSimu);
				MbsLogManager.logD(request.toString().replace("\r\n", "\n"));
				MbsLogManager.logD(result.toString().replace("\r\n", "\n"));
			} catch (IOException e) {
				e.printStackTrace();
				throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。");
			}
		}else {
			try {
				// Network failures are handled the same way as assembly failures above.
				result = request.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBBANK);
			} catch (Exception e) {
				MbsLogManager.logE("================报文组装出错=========\n" + e.toString());
				if (mResultListener instanceof RunUiThreadResultListener){
					((RunUiThreadResultListener)mResultListener).handleInnerDefaultException();
					return null;
				}
				throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。");
			}
		}
		T response = null;
		try {
			CcbBaseTransactionResponse response_match = responseClass.newInstance();
			response = (T) response_match.parseResult(result,this, txCode, mResultListener);
			return response;
		} catch (Exception e) {
			// A TransactionException from parsing is rethrown unchanged; other exceptions are
			// wrapped with only their message.
			if (e instanceof TransactionException){
				throw (TransactionException)e;
			}
			throw new TransactionException(e.getMessage());
		}
	}
	/**
	 * Hook for the asset name in cache mode. It defaults to the derived txCode.
	 */
	protected String getCacheTxCodeName(){
		return txCode;
	}
	private com.symetor.common.net.httpconnection.MbsRequest assembleRequestParameter() throws Exception {
		Map<String, String> otherMap = new HashMap<>();
		Map<String, JSONArray> objectArrayMap = Collections.synchronizedMap(new LinkedHashMap<String, JSONArray>());

		Class<?> aClass = this.getClass();

		// getFields returns public fields only, inherited ones included.
		Field[] fields = aClass.getFields();
		for (Field field : fields) {

			if (!field.isAnnotationPresent(Parameter.class)){
				continue;
			}
			Parameter fieldAnnotation =	field.getAnnotation(Parameter.class);
			String name = field.getName();
			String value = "";
			try {
				Object obj = field.get(this);
				if (obj != null){
					// A non-String value is serialized with Gson and must parse as a JSON array to
					// be sent as an array. Otherwise the JSONException is logged and the JSON text
					// is sent as a plain string.
					if (obj instanceof String) value = (String)obj;
					else{
						Gson gson = new Gson();
						value = gson.toJson(obj);
						// Keyed by the Java field name even when the annotation renames the param.
						// If the two names match, the array later overwrites the string.
						objectArrayMap.put(name, new JSONArray(value));
					}
				}
			}catch (Exception e){
				MbsLogManager.logE(e.toString());
			}
			// A required field is sent as "" even when it is empty.
			if (!TextUtils.isEmpty(value) || fieldAnnotation.required()) {
				if (!TextUtils.isEmpty(fieldAnnotation.name())) {
					name = fieldAnnotation.name();
				}
				if (!TextUtils.isEmpty(fieldAnnotation.charset())) {
					try {
						// Round-trips the value through the charset. An unknown charset is logged
						// and the value is kept.
						value = new String(value.getBytes(fieldAnnotation.charset()), fieldAnnotation.charset());
					} catch (UnsupportedEncodingException e) {
						MbsLogManager.logE(e.toString());
					}
				}
				otherMap.put(name, value);
				if (addParamsMap != null && addParamsMap.size() != 0){
					otherMap.putAll(addParamsMap);
					addParamsMap.clear();
				}
			}
		}
		com.symetor.common.net.httpconnection.MbsRequest request = new com.symetor.common.net.httpconnection.MbsRequest(true, CcbApplication.getInstance());

		if (mRequestTimeOutOffset!=0){
			request.soTimeOut = mRequestTimeOutOffset;
		}
		// "txCode" takes precedence over "TXCODE".
		txCode = otherMap.get("txCode");
		if(TextUtils.isEmpty(txCode)) txCode = otherMap.get("TXCODE");
		String isRepalceNewUrl = otherMap.get("isRepalceNewUrl");
		String url = getUrl();
		// An explicit getUrl() wins. Only without it does replaceUrl pick a URL from txCode and
		// the "isRepalceNewUrl" param.
		if (TextUtils.isEmpty(url)){
			url = CcbLoginUtils.replaceUrl(txCode, this.url, isRepalceNewUrl);
		}

		targetUrl = url;
		request.setUrl(url);
		request.setMethod(requestMethod);
		request.setCharsetName(responesChartset);
		// Looper.prepare throws if the thread already has a looper, hence the check.
		if (Looper.myLooper() == null)
		{
			Looper.prepare();
		}
		// Connection headers go in first, so the hook below sees them and can override them.
		requestHeader.putAll(PublicRequestParamterUtil.getInstance().getConnHeader(txCode));
		updateRequestHeader(requestHeader);
		request.setHeader((HashMap<String, String>) (requestHeader));
		paramterHeader.putAll(PublicRequestParamterUtil.getInstance().getMbsMustParams(null));
		updateParamterHeader(paramterHeader);
		HashMap<String, String> map = new HashMap<String, String>();
		map.putAll(paramterHeader);
		try {
			// The envelope looks like
			// {"header":{...},"request":[{"txCode":...,"id":...,"version":"1.0.0","preassociated":"","params":{...}}]}.
			JSONObject json = packOneTxcode(otherMap, objectArrayMap);

			JSONArray repArr = new JSONArray();
			repArr.put(json);
			JSONObject midjson = new JSONObject();
			midjson.put("header", PublicRequestParamterUtil.getInstance().getDeviceHeader_json());
			midjson.put("request", repArr);
			map.put("JSON", midjson.toString());
			// Added after "JSON", so a "JSON" key here would replace the envelope.
			if (sameLvlJsonValue != null && sameLvlJsonValue.size() != 0) {
				addSameLvlJsonValue(map, (HashMap<String, String>) sameLvlJsonValue);
			}
			updateTransParams(map);
			// For listed txCodes the whole map is replaced by its encrypted and signed form, and
			// only its keys are logged.
			if (txCode != null && CcbContextUtils.getCcbContext().getSignTxcodes().contains(txCode)) {
				MbsLogManager.logD("-------------mbs request pre log-------------");
				MbsLogManager.logD("params(JSON加密前) : " + map.keySet());
				request.setParams(PublicRequestParamterUtil.getInstance().getEncryptSignMap(map, txCode));
			} else {
				request.setParams(map);
			}
		} catch (JSONException e) {
			MbsLogManager.logE(e.toString());
		}
		return request;
	}

	/**
	 * The map is kept by reference and cleared after the merge, so the caller's map ends up empty.
	 */
	protected void addTransParams(Map<String, String> map) {
		addParamsMap = map;
	}

	protected void updateRequestHeader(Map<String, String> requestHeader) {
	}

	protected void updateParamterHeader(Map<String, String> paramterHeader) {
	}

	protected void updateTransParams(Map<String, String> tranparams) {
	}

	protected void overrideParams(){}
	/**
	 * Every param becomes an entry in "params", with array fields added after and overwriting. The
	 * keys txCode, id and isRepalceNewUrl are then moved out to the envelope, while "TXCODE" stays
	 * in "params".
	 */
	private JSONObject packOneTxcode(Map<String, String> headParams, Map<String, JSONArray> list) throws Exception {
		JSONObject oneTxcode = new JSONObject();
		String txCode = headParams.get("txCode");
		if (TextUtils.isEmpty(txCode)) {
			txCode = headParams.get("TXCODE");
		}
		JSONObject addParameter = new JSONObject();
		Iterator<String> entryIter = headParams.keySet().iterator();
		while (entryIter.hasNext()) {
			String key = entryIter.next();
			String valStr = headParams.get(key);
			if (valStr != null) {
				// values carrying this prefix are stored encrypted and are decrypted before packing
				if (valStr.startsWith("!![C#C%B*Ke\u00a3y\u00a5B$o&a11r22d]!!::")) {
					valStr = CryptFactory.getCryptTool().decrypt(PublicRequestParamterUtil.getInstance().getDecodeText(valStr));
				}
			}
			addParameter.put(key, valStr);
		}
		if (list.size() > 0) {
			Iterator<String> objIter = list.keySet().iterator();
			while (objIter.hasNext()) {
				String key = objIter.next();
				addParameter.put(key, list.get(key));
			}
		}
		addParameter.remove("txCode");
		addParameter.remove("id");
		addParameter.remove("isRepalceNewUrl");
		if (!TextUtils.isEmpty(txCode)) {
			oneTxcode.put("txCode", txCode);
		}
		String mySeq = headParams.get("id");
		// Without an "id" param, a per-instance counter supplies one.
		oneTxcode.put("id", mySeq != null ? mySeq : getTxId());
		oneTxcode.put("version", "1.0.0");
		oneTxcode.put("preassociated", "");
		oneTxcode.put("params", addParameter);
		return oneTxcode;
	}

	/**
	 * Pre-increments, so the first call returns "1" and the second returns "2".
	 */
	private String getTxId(){
		return ++id+"";
	}

	private void addSameLvlJsonValue(Map<String, String> map, HashMap<String, String> hash) {
		Iterator<String> iterator = hash.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = hash.get(key);
			map.put(key, value);
		}
	}

	private int id = 0;
	/**
	 * Defaults to true.
	 */
	protected boolean isRequestUseMbsChannel(){
		return true;
	}
}
