/*
 * Builds the HTTP headers and header fields attached to outgoing requests, and keeps the stored
 * user token. getConnHeader combines three values: a user-agent string from getUserAgent, the
 * token read by getUserToken and a Base64 device summary from getUserInfo. getDeviceHeader_json
 * wraps a separate device map as JSON. The shared singleton caches two user-agent strings, one for
 * transaction codes found in the signed list and one for all others, so each is built once per
 * process. The other methods are stateless helpers for timestamps, URL-encoding text containing
 * Chinese characters and the app language code.
 */
package com.symetor.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数工具类
 */
public class PublicRequestParamterUtil {
	private static final String TAG = "PublicRequestParamterUtil";
	/**
	 * Created on the first getInstance call and reused afterward, which is what lets the
	 * user-agent caches below persist between calls.
	 */
	private static PublicRequestParamterUtil instance;

	/**
	 * Filled by the first getUserAgent call for a signed transaction code and returned unchanged
	 * after that; nothing here resets it.
	 */
	private String userAgent_type_encode = null;// 报文加密类型mua
	private String userAgent_type_normal = null;// 报文非加密类型mua

	private PublicRequestParamterUtil() {
	}

	public static PublicRequestParamterUtil getInstance() {
		if (instance == null) {
			instance = new PublicRequestParamterUtil();
		}
		return instance;
	}

	/**
	 * 获得请求报文HTTP请求头字段
	 * 
	 * 
	 * @param txCode 交易码txCode
	 * @return 返回HTTP请求头字段
	 * @throws Exception
	 */
	public HashMap<String, String> getConnHeader(String txCode) throws Exception {

		HashMap<String, String> headMap = new HashMap<String, String>();
		headMap.put("MBC-User-Agent", getUserAgent(txCode));
		headMap.put("UserToken", getUserToken());
		headMap.put("DN", "");
		// 不传用户标识
		headMap.put("USERID", "");// 保留

		GetPhoneInfo mInfo = new GetPhoneInfo();
		// The phone info gathered here is only logged; the MBC-User-Info header below is filled by
		// getUserInfo, which collects it again.
		String userinfo = mInfo.getPhoneInfo();
		MbsLogManager.logI("userinfo=" + userinfo);

		// 用户信息
		headMap.put("MBC-User-Info", getUserInfo());
		return headMap;
	}

	/**
	 * userAgent
	 * 
	 * @param txCode 交易码txCode
	 * @return
	 */
	public String getUserAgent(String txCode) {

		// Signed-code detection is a plain substring test on the configured string, so a txCode
		// that occurs anywhere inside signTxcodes, even as part of a longer code, selects the
		// encrypted variant; a null or empty txCode always selects the normal one.
		String signTxcodes = CcbContextUtils.getCcbContext().getSignTxcodes();
		boolean isTXCodeEncode = false;
		if (!TextUtils.isEmpty(signTxcodes) && !TextUtils.isEmpty(txCode)
				&& signTxcodes.contains(txCode)) {
			isTXCodeEncode = true;
		}
		// Once a variant has been built it is returned as is, so later changes to device ID or
		// screen size, such as after rotation, are not picked up while this singleton lives.
		if (isTXCodeEncode && (userAgent_type_encode != null)) {
			return userAgent_type_encode;
		}

		if (!isTXCodeEncode && (userAgent_type_normal != null)) {
			return userAgent_type_normal;
		}

		// Example for a normal code on a 1080x1920 screen: MBCCCB/Android/Android
		// <release>/<version>/2.00/<deviceId>/chinamworld/1080*1920/; for a signed code the tail
		// is /<deviceId>/Decrypt-UTF81080*1920/, with no separator before the dimensions.
		StringBuffer sb = new StringBuffer();
		sb.append("MBCCCB/Android/");
		sb.append("Android " + android.os.Build.VERSION.RELEASE);
		sb.append("/");
		sb.append(CcbGlobal.CCB_MBC_VERSION);
		sb.append("/");

		Context context = CcbApplication.getInstance();
		// 读取基线版本号（结果未使用，固定上送2.00）
		new MbsSharedPreferences(context, "pversion", Context.MODE_PRIVATE)
				.getString(new MbsSharedPreferences(context, "cmw", Context.MODE_PRIVATE).getString("HOST", "pversion"), "1.00");
		sb.append("2.00");

		sb.append("/");
		sb.append(this.getDeviceId());
		if (isTXCodeEncode) {
			sb.append("/");
			sb.append("Decrypt");
			sb.append("-UTF8");
		} else {
			sb.append("/");
			sb.append("chinamworld");
			sb.append("/");
		}

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The size is read from the default display at build time, so it reflects the orientation
		// current at that moment.
		manager.getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		String dimensions = widthPixels + "*" + heightPixels;
		sb.append(dimensions);

		sb.append("/");

		// 返回USER_AGENT
		String userAgent = sb.toString();
		// Stores the result in the cache that matches the variant chosen above.
		if (isTXCodeEncode) {
			userAgent_type_encode = userAgent;
		} else {
			userAgent_type_normal = userAgent;
		}

		return userAgent;
	}

	/**
	 * 获取DeviceId(IMEI)<br>
	 * 注：取不到设备ID时返回默认值
	 * 
	 * @return 返回DeviceId
	 */
	public String getDeviceId() {
		MbsLogManager.logD("getDeviceId ===");
		TelephonyManager tm = (TelephonyManager) CcbApplication.getInstance()
				.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// A null or empty ID from TelephonyManager is replaced by a fixed fallback, so
		// getUserAgent never receives null here.
		String ime = tm.getDeviceId();
		if (!TextUtils.isEmpty(ime)) {
			return ime;
		} else {
			//取不到设备ID时设置默认值
			ime = "00000000000000";
		}
		return ime;
	}

	public int getPhoneType() {
		TelephonyManager tm = (TelephonyManager) CcbApplication.getInstance()
				.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getPhoneType();
	}

	/**
	 * 返回服务端返回用户身份标识UserToken
	 * 
	 * 
	 * @return UserToken
	 */
	public String getUserToken() {
		MbsLogManager.logI("getUserToken()");
		String userToken = null;
		SharedPreferences preferences = CcbApplication.getInstance().getSharedPreferences(
				"keychain",
				Context.MODE_PRIVATE);
		// Returns an empty string, not null, when no token has been saved in the keychain
		// preferences file.
		userToken = preferences.getString("UserToken", "");
		MbsLogManager.logI(" userToken isEmpty = " + TextUtils.isEmpty(userToken) + "," );
		return userToken;
	}

	public void saveUserToken(String userToken) {
		MbsLogManager.logD("saveUserToken(), userToken isEmpty : " + TextUtils.isEmpty(userToken));
		// 存入 application_token 信息
		SharedPreferences preferences = CcbApplication.getInstance().getSharedPreferences(
				"keychain",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// 存入应用内部存储应用身份令牌
		editor.putString("UserToken", userToken);
		// commit writes synchronously before returning; a null token removes the key, after which
		// getUserToken falls back to an empty string.
		editor.commit();
	}

	/**
	 * 获取用户收集得信息（base64编码）
	 * 
	 * @return
	 * @throws Exception
	 */
	public String getUserInfo() throws Exception {
		String customArray;
		customArray = new GetPhoneInfo().getPhoneInfo();
		try {
			// getBytes uses the platform default charset; any failure here, including a null
			// phone-info string, is logged and turns into an empty string rather than an
			// exception.
			return new String(Base64.Encode(customArray.getBytes()));
		} catch (Exception e) {
			MbsLogManager.logE(e.toString());
		}
		return "";
	}

	public HashMap<String, String> getMbsMustParams(HashMap<String, String> methodDatas)
			throws Exception {
		HashMap<String, String> mustParams = new HashMap<String, String>();

		// Returns a new shallow copy of the map; a null or empty input gives an empty map, never
		// null.
		if ((methodDatas != null) && methodDatas.size() > 0) {
			Set<String> keys = methodDatas.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = methodDatas.get(key);
				mustParams.put(key, value);
			}
		}
		return mustParams;
	}

	/**
	 * 验证是否存在解密标识
	 * 
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public String getDecodeText(String str) throws Exception {
		// The marker may appear anywhere in str, but the text returned is everything after the
		// first 30 characters; without the marker the result is an empty string, and a null str
		// throws NullPointerException.
		if (str.indexOf("!![C#C%B*Ke\u00a3y\u00a5B$o&a11r22d]!!::") != -1) {
			return str.substring(30, str.length());
		}
		return "";
	}

	/**
	 * 获取JSON格式的设备请求头
	 * 
	 * @return
	 * @throws Exception
	 */
	public JSONObject getDeviceHeader_json() throws Exception {
		JSONObject headerJson = new JSONObject();
		try {
			// A JSONException while copying is printed and the partly filled object is returned;
			// other exceptions from building the map propagate to the caller.
			HashMap<String, String> header = getDeviceHeader_map();

			Set<String> keys = header.keySet();
			for (String key : keys) {
				headerJson.put(key, header.get(key));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return headerJson;
	}

	/**
	 * 请求报文中头文件
	 * 
	 * @return
	 * @throws Exception
	 */
	private HashMap<String, String> getDeviceHeader_map() throws Exception {
		HashMap<String, String> header = new HashMap<String, String>();

		// 移动平台的标识：一般为
		// “Android”、“iPhone”、“J2ME”、“Palm”、“JAVA”、“WinCE”(pocket pc)
		header.put("agent", "android");
		// 客户端版本标识：可接受服务器端版本校验（用于版本升级）
		header.put("version", CcbGlobal.CCB_MBC_VERSION);
		// 手机型号：与设备的型号，格式为：“ 品牌,市场名”，和android中BUILD属性中两个字段的值一致。
		header.put("device", android.os.Build.MANUFACTURER + ","
				+ android.os.Build.MODEL);
		// 移动平台的版本信息
		header.put("platform", "Android," + Build.VERSION.SDK_INT);
		// 地域名称
		header.put("local", "zh_cn");
		// json数据格式中最外层的扩展字段
		header.put("ext", "");
		// MBC-User-Info（用户信息）
		header.put("MBC-User-Info", getUserInfo());
		// 客户端使用语言
		header.put("language", getLanguage());

		return header;
	}

	/**
	 * 获取当前时间,精确到分
	 * 
	 * @return
	 */
	public String get12TimeStamp() {
		// Formats the current time in the default time zone as 12 digits, year through minute;
		// get14TimeStamp adds seconds for 14 digits. A new formatter is created on each call.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		Date date = new Date();
		String time = formatter.format(date);
		return time;
	}

	public String get14TimeStamp() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String time = formatter.format(date);
		return time;
	}

	/**
	 * 对包含文中文的字符串进行编码（默认utf-8）
	 * 
	 * @param urlStr
	 * @return
	 */
	public String encodingChinese(String urlStr, String encode) {
		// Null or empty input, as UiTool.isObjectEmpty judges it, yields an empty string.
		if (UiTool.isObjectEmpty(urlStr)) {
			return "";
		}
		// Matches only characters in the CJK range U+4E00 to U+9FA5; one match is enough to
		// URL-encode the whole string, so ASCII parts change too, e.g. a space becomes + and /
		// becomes %2F.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(urlStr);
		while (m.find()) {
			try {
				// A null or empty encode falls back to UTF-8; if the charset is unsupported the
				// loop retries at the next match and returns the original string once matches run
				// out.
				if (TextUtils.isEmpty(encode)) {
					encode = "UTF-8";
				}
				return URLEncoder.encode(urlStr, encode);
			} catch (UnsupportedEncodingException e) {
				MbsLogManager.logE("unknown encoding");
			}
		}
		return urlStr;
	}

	/**
	 * 对包含文中文的字符串进行编码（utf-8）
	 * 
	 * @param urlStr
	 * @return
	 */
	public String encodingChinese(String urlStr) {
		return encodingChinese(urlStr, null);
	}

	/**
	 * 获取APP语言
	 * 
	 * @return
	 */
	public String getLanguage() {
		// EN when the skin tool reports an English theme, otherwise CN; getDeviceHeader_map sends
		// this value as language.
		String language = "";
		// 切换语言
		if (CcbSkinColorTool.getInstance().isEnlishTheme()) {
			language = "EN";// 英文
		} else {
			language = "CN";// 中文简体
		}
		return language;
	}
	/**
	 * 加签相关，当前直接返回传入的请求头
	 * @throws Exception 
	 */
    public HashMap<String, String> getEncryptSignMap(HashMap<String, String> conn_headers, String txCode)
            throws Exception {
        // The same map instance is returned, not a copy, and txCode is ignored.
        return conn_headers;
    };
	
}
