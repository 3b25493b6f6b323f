/*
 * Stores and reads the multi-channel routing rules and uses them to rewrite request URLs.
 * getInstance must be called before any instance method, because each call refreshes the shared
 * static context that every preferences read and write uses. The rules are one JSON string kept
 * under a single key in an MbsSharedPreferences file. getTransformedUrl parses that string and
 * matches the path part of a URL against each entry's RULE prefixes; transformUrl then swaps the
 * host in UAT builds. The static and common-parameter readers parse other JSON from CommonParam
 * and do not touch the stored rules.
 */
package com.symetor.framework.transaction.mbsChannel;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.common.log.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.util.CcbContextUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件读取
 *
 */

public class FileAccessUtil{

	/**
	 * Lazily created singleton; getInstance is synchronized so only one instance is ever built.
	 */
	private static FileAccessUtil instance = null;
	private static final String FILE_NAME_CURR = "mbsCurrRulesNew";
    private static final String CURR_RULES = "currRulesNew";
    public static final String CHANNELADDRESS = "CHANNELADDRESS";
	/**
	 * Shared by all preference access; it is reassigned on every getInstance call, so it is only
	 * set once getInstance has run.
	 */
	private static Context mContext;

	//存放规则的属性
	private static final String ADDRLIST = "addrList";
		private static final String ADDRESS_PREFIX = "ADDRESS_PREFIX";
		private static final String MULTI_CHANNEL = "MULTI_CHANNEL";
		private static final String RULE = "RULE";
		private static final String CLIENT_TYPE = "CLIENT_TYPE";

	/**
	 * Public and not final, so any caller can reassign it.
	 */
	public static String PC0001 = "PC0001";

	private FileAccessUtil() {

	}

	/**
	 * Always replaces mContext with the current application context, even when the instance
	 * already exists.
	 */
	public static synchronized FileAccessUtil getInstance() {
		if (instance == null) {
			instance = new FileAccessUtil();
		}
		mContext = CcbContextUtils.getCcbContext().getApplicationContext();
		return instance;
	}

	/**
	 * CurrRules是否为空
	 *
	 * @return
	 */
	public synchronized boolean isCurrRulesEmpty() {
		// Goes through the synchronized getCurrRules, which returns "" rather than null when
		// nothing is stored, so the null check only adds safety.
		String json = getCurrRules();
		if (json == null || "".equals(json.trim())) {
			MbsLogManager.logD("==========@ CurrRules is Empty");
			return true;
		} else {
			return false;
		}
	}

    /**
     * Blank or null input is ignored, so this cannot be used to erase the rules; clearCurrRules
     * does that. clear() before putString means the file only ever holds this one key.
     */
    public synchronized void saveToCurrRules(String json) {
        if (json == null || "".equals(json.trim())) {
            return;
        }
        MbsSharedPreferences sp = new MbsSharedPreferences(mContext, FILE_NAME_CURR, 0);
        MbsEditor editor = sp.edit();
        editor.clear();
        editor.putString(CURR_RULES, json);
        editor.commit();
    }

	public synchronized void clearCurrRules(){
        MbsSharedPreferences sp = new MbsSharedPreferences(mContext, FILE_NAME_CURR,0);
        MbsEditor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Opens the preferences file afresh on each call and yields "" when the key is absent.
     */
    private synchronized String getCurrRules() {
        MbsSharedPreferences sp = new MbsSharedPreferences(mContext, FILE_NAME_CURR,0);
        return sp.getString(CURR_RULES, "");
    }

	/**
	 * 获取路由表的 {@link JsonObject}
	 * @return
	 */
	public JsonObject getCurrRulesJsonObject() {
		// Returns null for an empty cache or JSON whose root is not an object, such as an array.
		// Malformed text is not caught here, so a parse exception reaches the caller.
		JsonObject result = null;

		String mCache = getCurrRules();
		if(!TextUtils.isEmpty(mCache)){
			JsonParser jp = new JsonParser();
			JsonElement je = jp.parse(mCache);
			if(je != null && je.isJsonObject()) {
				result = je.getAsJsonObject();
			}
		}
		return result;
	}

	/**
	 * <pre>
	 *     该方法读取配置文件，获得需要修改的url地址
	 * 	   没有匹配的则取默认值(注意，地址匹配成功则不取默认值)
	 * </pre>
	 * @param oldUrl
	 * @return
	 */
	public String getTransformedUrl(String oldUrl) throws JSONException {
		String address = null;

		// 取得URL中的servlet部分。
		String url_servlet = "";
		if (oldUrl.contains("//")) {
			int pathStart = oldUrl.indexOf("/",oldUrl.indexOf("//")+2);
			url_servlet = pathStart == -1 ? "" : oldUrl.substring(pathStart);
			MbsLogManager.logD("原URL的servlet是 "+url_servlet);
		} else if (oldUrl.contains("/")) {
			// Without a scheme, everything from the first "/" is used: "h/abc" gives "/abc". A
			// string with no "/" leaves url_servlet as "".
			url_servlet = oldUrl.substring(oldUrl.indexOf("/"));
			MbsLogManager.logD("原URL的servlet是 "+url_servlet);
		}

		JsonObject jo = getCurrRulesJsonObject();
		if (jo == null) {
			return null;
		}

		// Entries are scanned in order. The first entry whose comma-separated RULE list has a
		// prefix of url_servlet returns at once, and that return skips any default found so far.
		JsonArray ja = jo.getAsJsonArray(ADDRLIST);
		for (int i = 0; i < ja.size(); i++) {
			JsonObject val = (JsonObject) ja.get(i);

			// Prefixes are plain startsWith checks, so "/CCBIS" also matches "/CCBISX". An empty
			// item in RULE, such as from a trailing comma, matches every path.
			String rules = val.get(RULE).getAsString();
			String[] arrRules = rules.split(",");
			for (String s : arrRules) {
				if ((url_servlet != null) && url_servlet.startsWith(s)) {
					String address_body = val.get(ADDRESS_PREFIX).getAsString();
					String address_channel = val.get(MULTI_CHANNEL).getAsString();
					// An entry with a blank ADDRESS_PREFIX cannot supply an address, so the next
					// prefix of the same entry is tried.
					if (address_body == null || "".equals(address_body.trim())) {
						continue;
					} else {
						String matched;
						if(address_channel == null || "".equals(address_channel.trim())){
							matched = address_body + url_servlet;
						}else{
							matched = address_body + "/" + address_channel + url_servlet;
						}
						// 成功获取地址，直接返回
						matched = transformUrl(matched);
						MbsLogManager.logD("FileAccessUtil: 匹配后的url " + matched);
						return matched;
					}
				}
			}

			// 默认地址，后面的默认规则会覆盖前面的
			String client_type = val.get(CLIENT_TYPE).getAsString();
			// Each entry with CLIENT_TYPE "00" and a non-blank prefix overwrites address, so the
			// last such entry becomes the fallback.
			if ("00".equals(client_type)) {
				String address_body = val.get(ADDRESS_PREFIX).getAsString();
				String address_channel = val.get(MULTI_CHANNEL).getAsString();
				if (address_body == null || "".equals(address_body.trim())) {
					// This continue only skips the rest of the current entry, which is already at
					// its end.
					continue;
				} else {
					if(address_channel == null || "".equals(address_channel.trim())){
						address = address_body + url_servlet;
					}else{
						address = address_body + "/" + address_channel + url_servlet;
					}
				}
			}
		}

		// Reached only when no RULE matched. Address is still null if no "00" entry had a prefix.
		address = transformUrl(address);
		MbsLogManager.logD("FileAccessUtil: 匹配后的url " + address);

		return address;
	}

	/**
	 * 判断多通道的参数是否开启
	 *
	 */
	public static boolean getIsMbsChannelEnable() {
		// Expects {"result":{"isEnableMbsChannel":bool}}. A missing parameter gives false. JSON
		// that fails to parse or lacks those keys throws JSONException, which is caught and yields
		// true.
		String jsonString = CommonParam.getParamValue("mbsChannel");
		MbsLogManager.logD("==== FileAccessUtil.getIsMbsChannelEnable jsonString=" + jsonString);
		boolean flag = false;
		if (jsonString != null) {
			try {
				JSONObject result = new JSONObject(jsonString);
				JSONObject jsonObject = result.getJSONObject("result");
				if (jsonObject != null) {
					flag = jsonObject.getBoolean("isEnableMbsChannel");
				}
			} catch (JSONException e) {
				flag = true;
				MbsLogManager.logE("==== 多通道的通用技术参数读取处理有异常,有可能是配错,使用默认值:" + flag);
				e.printStackTrace();
			}
		}
		MbsLogManager.logD("==== 是否启用手机银行多通道 : "+flag);
		return flag;
	}

	/**
	 * <pre>
	 *     UAT环境下把地址中的协议、主机和端口替换为MBS主机地址,得到最终地址
	 * </pre>
	 * @return
	 */
	private String transformUrl(String url) {
		String result = url;
		if (CcbGlobal.isCcbVersionTypeEqualsUAT()) {
			try {
				URL oldUrl = new URL(result);
				String host = CcbAddress.getHOST_MBS();

				//有没有端口号
				String oldAddress;
				//有端口号
				if(oldUrl.getPort() != -1){
					oldAddress = oldUrl.getProtocol() + "://" + oldUrl.getHost() + ":" +oldUrl.getPort();
				}else{ //没有端口号
					oldAddress = oldUrl.getProtocol() + "://" + oldUrl.getHost();
				}
				//新的地址中替换主机
				result = result.replace(oldAddress, host);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Reads the top-level "timestamp" of the cached rules and returns null when there are no rules
	 * or no such key. It can be compared with getTimeStampFromCommonParam to decide whether the
	 * cache is stale.
	 */
	public String getTimeStampFromCache() throws JSONException{
		String result = null;

		JsonObject jo = getCurrRulesJsonObject();
		if (jo == null) {
			return null;
		}
		JsonElement timestamp = jo.get("timestamp");
		if(timestamp != null){
			result = timestamp.getAsString();
		}

		return result;
	}

	/**
	 * 从通用技术参数中获取多通道规则的时间戳
	 * @return
	 */
	public String getTimeStampFromCommonParam(){
		String time = null;
		// Expects {"result":{"updateTimeStamp":...}}. Any exception during parsing is caught and
		// gives null.
		String param = CommonParam.getParamValue("mbsMultipleChannels");
		if(TextUtils.isEmpty(param)){
			return null;
		}
		try {
			JsonParser jp = new JsonParser();
			JsonElement je = jp.parse(param);
			if(je != null && je.isJsonObject()){
				JsonObject object = je.getAsJsonObject();
				JsonElement element1 = object.get("result");
				if(element1 == null || !element1.isJsonObject()) return null;
				JsonElement element2 = element1.getAsJsonObject().get("updateTimeStamp");
				if(element2 != null) time = element2.getAsString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 从通用技术参数中获取拉取频率
	 * @return
	 */
	public String getFrequencyFromCommonParam(){
		String frequency = null;
		// Reads the same parameter as the timestamp reader. Unlike that reader it has no catch, so
		// a parse failure reaches the caller.
		String param = CommonParam.getParamValue("mbsMultipleChannels");
		if(TextUtils.isEmpty(param)){
			return null;
		}
		JsonParser jp = new JsonParser();
		JsonElement je = jp.parse(param);
		if(je != null && je.isJsonObject()){
			JsonObject object = je.getAsJsonObject();
			JsonElement element1 = object.get("result");
			if(element1 == null || !element1.isJsonObject()) return null;
			//这里面的frequency参数表示 拉取的频率
			JsonElement element2 = element1.getAsJsonObject().get("frequency");
			if(element2 != null){
				frequency = element2.getAsString();
			}
		}
		return frequency;
	}
	
}
