/*
 * Builds one JSON request envelope for the current transaction, sends it to the MBS server and
 * returns the cleaned response text. request_String first returns a stored local response when
 * isCache finds one for the current txcode. Otherwise it refreshes the shared HEADER map through
 * createMbsHeader and wraps the body from createMbsRequestMessage in a header/request envelope. It
 * then either encrypts and signs that envelope or sends it as plain fields, depending on the
 * MBS_CS_CHECK parameter. Cookies from each successful response go into the static mCookieStore,
 * are attached to later requests, and getCookies reads one of them back.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.mobile.platform.Constants;
import com.symetor.mobile.platform.PlatformManager;
import com.symetor.mobile.platform.PlatformSafeManager;
import com.symetor.mobile.platform.bean.AppInfo;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;
import com.symetor.common.log.MbsLogManager;
import com.symetor.mobile.platform.utils.PlatformUtils;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * 用于自定义MBS的请求
 *
 */
public class MBSSystem extends BaseSystem<Object> {

	/** 交易代码 */
	public static String mMbsTxcode;

	/**
	 * The one instance handed out by getMBSSystem, created on its first call.
	 */
	private static MBSSystem ccbSystem;

	/**
	 * Cookies kept from the last successful response; null until one arrives, and request_String
	 * attaches them only when non-null.
	 */
	private static CookieStore mCookieStore;

	/**
	 * Shared by every request; createMbsHeader overwrites its three keys before each send, so no
	 * old values stay under those keys.
	 */
	private static final HashMap<String, String> HEADER = new HashMap<String, String>(6);

	/**
	 * Holds the token and user info that createMbsHeader copies into HEADER; callers set its
	 * public fields directly.
	 */
	public static MbsRequestHeader mMbsRequestHeader = new MbsRequestHeader();

	/**
	 * 请求参数
	 */
	protected HashMap<String, String> params;

	/**
	 * @param context
	 */
	public MBSSystem(Context context) {
		super(context);
	}

	@Override
	public String request_String(String url, HashMap<String, String> params, String type, boolean isVerify_IgnoreLabel) {
		// A non-empty local response for the current txcode skips the network entirely, so neither
		// mMbsTxcode, the headers nor the cookies change on this path.
		if (isCache()) {
			String cached = fectchFromCache();
			MbsLogManager.logD("MBSSystem sendRequest result:" + cached);
			return cached;
		}
		SYS_TXATTR currSYS_TXATTR = PlatformManager.getSysTxattr();
		// Kept in a static field so the encryption check and the TXCODES field below use the same
		// code.
		mMbsTxcode = currSYS_TXATTR.getTxcode();

		HttpClient client = getHttpClient(type);
		setHttpClient(client);
		String mbsRequestMessage = null;
		Response response = null;
		// Must run before setHeaders so the client receives the refreshed token and user-agent
		// values.
		createMbsHeader();
		client.setHeaders(HEADER);
		// 已保存的Cookie随请求带上
		if (mCookieStore != null) {
			client.setCookie(mCookieStore);
		}
		// 代理User-Agent
		String MBS_AGENT = PlatformManager.getSysPara().get("MBS_AGENT");
		String MBS_VERSION = mAppInfo.mVersionName;
		String MBS_DEVICE = mAppInfo.mModel;
		String MBS_PLATFORM = mAppInfo.mPlatform;
		String MBS_VERSION_TEMP = PlatformManager.getSysPara().get("MBS_VERSION");
		// Every request uses id "id0" and an empty preassociated value.
		String MBS_ID = "id0";
		mbsRequestMessage = createMbsRequestMessage(mMbsTxcode, MBS_ID, MBS_VERSION_TEMP, "", params);
		String mbsHead = "{\"header\":{\"agent\":\"{%1$s}\",\"version\":\"{%2$s}\",\"device\":\"{%3$s}\",\"platform\":\"{%4$s}\",\"local\":\"{%5$s}\",\"ext\":\"{%6$s}\"},";
		// The placeholders are swapped with String.replace, not format. For example, agent "A" and
		// version "1.0" give {"header":{"agent":"A","version":"1.0",...,"local":"ZH_cn","ext":""},
		// and the trailing comma lets the next line append "request".
		mbsHead = mbsHead.replace("{%1$s}", MBS_AGENT).replace("{%2$s}", MBS_VERSION).replace("{%3$s}", MBS_DEVICE).replace("{%4$s}", MBS_PLATFORM).replace("{%5$s}", "ZH_cn").replace("{%6$s}", "");
		// The final shape is {"header":{...},"request":[{"txCode":...}]}, always with exactly one
		// request in the array.
		mbsRequestMessage = mbsHead + "\"request\":[" + mbsRequestMessage + "]}";
		MbsLogManager.logD("sendMbsRequest Json " + mbsRequestMessage);
		HashMap<String, String> requestParams;
		// 获取需要加密签名的交易list
		String noEncodeTxcode = PlatformManager.getSysPara().get("MBS_CS_CHECK");
		// Membership is a substring test on the configured string, so the txcode matches if it
		// appears anywhere in that value.
		if (noEncodeTxcode.contains(mMbsTxcode)) {
			// 加密及签名处理, 交易参数封装到json中去
			HashMap<String, String> jsonHashMap = new HashMap<String, String>();
			jsonHashMap.put("JSON", mbsRequestMessage);
			jsonHashMap.put("SKEY", Constants.MBS_SKEY);
			jsonHashMap.put("MBSKEY", Constants.MBS_MBSKEY);
			jsonHashMap.put("USERID", Constants.MBS_USERID);
			jsonHashMap.put("BRANCHID", Constants.MBS_BRANCHID);
			Gson gson = new Gson();
			// All five fields are serialized together, and that single string is both encrypted
			// and signed. The server then receives only JSON, SIGN and TXCODES, with the txcode in
			// clear.
			String jsonString = gson.toJson(jsonHashMap);

			requestParams = new HashMap<String, String>(3);
			requestParams.put("JSON", PlatformSafeManager.getEncryptString(jsonString));
			requestParams.put("SIGN", PlatformSafeManager.getSignString(jsonString));
			requestParams.put("TXCODES", mMbsTxcode);
		} else {
			// Transactions outside the list send the same five fields as separate plain
			// parameters.
			requestParams = new HashMap<String, String>(5);
			requestParams.put("JSON", mbsRequestMessage);
			requestParams.put("SKEY", Constants.MBS_SKEY);
			requestParams.put("MBSKEY", Constants.MBS_MBSKEY);
			requestParams.put("USERID", Constants.MBS_USERID);
			requestParams.put("BRANCHID", Constants.MBS_BRANCHID);
		}
		
		try {
			// The transaction's submit type picks the method, and a per-transaction URL suffix is
			// appended for GET only. Any other type leaves response null, which the check below
			// turns into NetworkException "01".
			if (currSYS_TXATTR.getSubmitType().equalsIgnoreCase("GET")) {
				if (TextUtils.isEmpty(currSYS_TXATTR.getUrl())) {
					response = client.get(getParamsUrl(url, requestParams));
				} else {
					response = client.get(getParamsUrl(url + currSYS_TXATTR.getUrl(), requestParams));
				}
			} else if (currSYS_TXATTR.getSubmitType().equalsIgnoreCase("POST")) {
				response = client.post(url, getBasicNameValuePairs(requestParams));
			}
		} catch (HttpException e) {
			throw new NetworkException("01");
		}
		if (null == response) {
			throw new NetworkException("01");
		}
		String result;
		try {
			// The cookie store is replaced only after the body has been read and cleaned. Any
			// failure here throws "01" and keeps the previous cookies.
			result = response.asString(type, isVerify_IgnoreLabel);
			// subStr处理json数据, 去掉多余的最后一个逗号
			result = PlatformUtils.subStr(result);
			// 保存Cookie
			mCookieStore = client.getCookie();
		} catch (Exception e) {
			throw new NetworkException("01");
		}
		MbsLogManager.logD("MBSSystem sendRequest result:" + result);
		return result;
	}

	/**
	 * @param txCode
	 * @param id
	 * @param version
	 * @param preassociated 固定为空
	 * @param params
	 */
	private String createMbsRequestMessage(String txCode, String id, String version, String preassociated, HashMap<String, String> params) {
		// Produces {"txCode":..,"id":..,"version":..,"preassociated":..,"params":{...}} with
		// params in map iteration order. Keys USERID, MBSKEY and SKEY, in any case, take their
		// values from Constants instead of the caller's map. For example, a=1 and b=2 give
		// "a":"1","b":"2". An empty map makes totalCount -1, so the loop never runs and params is
		// {}. A null map throws NullPointerException.
		StringBuilder ret = new StringBuilder();
		// 处理请求参数
		String key, data;
		int i = 0, totalCount = params.size() - 1;
		Set<String> keySet = params.keySet();
		for (Iterator<String> iter = keySet.iterator(); iter.hasNext();) {
			key = iter.next();
			if ("USERID".equalsIgnoreCase(key)) {
				data = Constants.MBS_USERID;
			} else if ("MBSKEY".equalsIgnoreCase(key)) {
				data = Constants.MBS_MBSKEY;
			} else if ("SKEY".equalsIgnoreCase(key)) {
				data = Constants.MBS_SKEY;
			} else {
				data = params.get(key);
			}
			// Both branches write the same pair; only non-last entries get a trailing comma.
			if (i == totalCount) {
				ret.append(("\"{%1$s}\":"
						+ "\"{%2$s}\"")
						.replace("{%1$s}", escapeJson(key)).replace("{%2$s}", escapeJson(data)));
			} else {
				ret.append(("\"{%1$s}\":"
						+ "\"{%2$s}\"")
						.replace("{%1$s}", escapeJson(key)).replace("{%2$s}", escapeJson(data)));
				ret.append(",");
			}
			i++;
		}
		String MbsRequestJson = "{\"txCode\":\"" + txCode + "\",\"id\":\"" + id
				+ "\",\"version\":\"" + version + "\",\"preassociated\":\""
				+ preassociated + "\",\"params\":" + "{" + ret.toString()
				+ "}" + "}";
		MbsLogManager.logD("MBSSystem createMbsRequestMessage: " + MbsRequestJson);
		return MbsRequestJson;
	}

	private static String escapeJson(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * MBS请求封装HeadHashMap
	 */
	protected HashMap<String, String> createMbsHeader() {
		// userToken, 以及"MBC-User-Agent"信息刷新
		HEADER.put("MBC-User-Agent", mMbsRequestHeader.getMBC_User_Agent(mAppInfo));
		HEADER.put("UserToken", mMbsRequestHeader.mUserToken);
		HEADER.put("MBC-User-Info", mMbsRequestHeader.mMBC_User_Info);
		return HEADER;
	}

	@Override
	protected String fectchFromCache() {
		// Returns "" when no local response map exists. request_String reaches this only after
		// isCache has seen a non-empty entry.
		String txCode = PlatformManager.getSysTxattr().getTxcode();
		return PlatformManager.getLocalResponse() != null ? PlatformManager
				.getLocalResponse().get(txCode) : "";
	}

	@Override
	protected boolean isCache() {
		// True only when a local response map exists and holds a non-empty string for the current
		// txcode.
		String txCode = PlatformManager.getSysTxattr().getTxcode();
		return !(PlatformManager.getLocalResponse() == null || TextUtils
				.isEmpty((CharSequence) PlatformManager.getLocalResponse().get(txCode)));
	}

	public static MBSSystem getMBSSystem(Context context, HashMap<String, String> params) {
		// Context is used only on the first call; params is never used, and later calls return the
		// same instance.
		if (ccbSystem == null) {
			ccbSystem = new MBSSystem(context);
		}
		return ccbSystem;
	}

	/**
	 * 组装参数
	 *
	 * @param params
	 */
	public static String assembleParams(HashMap<String, String> params) {
		// Builds a query string: values are UTF-8 URL-encoded, null values become empty, null keys
		// are skipped, and keys are not encoded. For example, {"a":"x y"} gives a=x+y. An entry
		// whose encoding throws is logged and left out.
		if (params == null || params.size() == 0) {
			return "";
		}

		StringBuffer sb = new StringBuffer(512);
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		Map.Entry<String, String> entry = null;

		while (it.hasNext()) {
			entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();
			if (key == null) {
				continue;
			}
			try {
				if (value == null) {
					value = "";
				}
				value = URLEncoder.encode(value, "UTF-8");
				sb.append(key).append("=");
				sb.append(value).append("&");
			} catch (Exception e) {
				MbsLogManager.logD(e.toString());
			}
		}
		if (sb.length() > 0) {
			// Removes the trailing "&" left after the last pair.
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public static String getCookies() {
		if (mCookieStore == null) {
			return "";
		}
		// Returns the value of the first cookie named CCBIBS1, or "" if there is none.
		for (Cookie cookie : mCookieStore.getCookies()) {
			if ("CCBIBS1".equals(cookie.getName())) {
				return cookie.getValue();
			}
		}
		return "";
	}

	/**
	 * MBS请求头信息域
	 *
	 */
	public static class MbsRequestHeader {
		/**
		 * MBS_User_Agent
		 */
		public String mMBS_User_Agent = "";
		/**
		 * 用户token
		 */
		public String mUserToken = "";
		/**
		 * MBC_User_Info
		 */
		public String mMBC_User_Info = "";

		/**
		 * User_Agent刷新
		 * 格式：PADCCB/AndroidPAD/系统版本/版本名/版本号/设备ID/加载方案版本/分辨率/
		 */
		public String getMBC_User_Agent(AppInfo appInfo) {
			// Builds "PADCCB/AndroidPAD/" followed by seven AppInfo fields, each ending in "/", so
			// the result always ends with a slash. The field order must match the format in the
			// Javadoc.
			StringBuilder MBC_User_Agent = new StringBuilder();
			MBC_User_Agent.append("PAD");
			MBC_User_Agent.append("CCB").append("/").append("Android")
							.append("PAD/") // 固定值
					.append(appInfo.mSysVersionName).append("/") // 系统的版本信息
					.append(appInfo.mVersionName).append("/") // 版本名
					.append(appInfo.mVersionCode).append("/") // 版本号
					.append(appInfo.mDeviceId).append("/") // 设备ID
					.append(appInfo.mPageVersion).append("/") // 加载方案版本
					.append(appInfo.mResolution).append("/");
			return MBC_User_Agent.toString();
		}

		@Override
		public String toString() {
			return "MbsRequestHeader [mMBS_User_Agent=" + mMBS_User_Agent	+ ", mUserToken=" + mUserToken + ", mMBC_User_Info=" + mMBC_User_Info + "]";
		}
	}
}
