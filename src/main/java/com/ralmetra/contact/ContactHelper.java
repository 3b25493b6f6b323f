/*
 * Holds the SDK's process-wide static state (context, URL list, file-chooser callback, init
 * listener, custom headers and page-id maps) and exposes static entry points for setup, starting,
 * dispatching and loading pages. Every method except loadPage forwards its arguments to
 * JniLib1577327913, so what those methods do is not written out in Java here. loadPage reads the
 * static urlList field directly, picks the first entry matching the product and scene ids, loads
 * its URL into the given CloudWebView and records the page id in pageIds.
 */
package com.ralmetra.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bangcle.andJni.JniLib1577327913;
import com.ralmetra.api.SDKInitListener;
import com.ralmetra.entity.URLInf;
import com.ralmetra.ui.views.CloudWebView;
import com.ralmetra.f.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sdk接口服务类
 */
public class ContactHelper {
	
	/**
	 * sdk上下文
	 */
	private static Context context;
	
	/**
	 * 访问url列表
	 */
	private static List<URLInf> urlList;
	
	/**
	 * 文件选择回调
	 */
	private static ValueCallback<Uri[]> fileChooserCallback;
	
	private static Intent intent;
	
	/**
	 * 初始化回调
	 */
	private static SDKInitListener initListener;
	
	/**
	 * pageIds maps each page id to itself, so it works as a set of the ids loadPage has loaded;
	 * both maps are raw-typed and public.
	 */
	public static Map pageIds=new HashMap();
	public static Map pageParams=new HashMap();
	
	/**
	 * 自定义请求头
	 */
	public static Map headers;
	
	/**
	 * 重置相关数据
	 */
	public static void reset() {
		JniLib1577327913.cV(68);
	}
	
	/**
	 * sdk初始化
	 */
	public static void init(Context context, String channel, String deviceToken,String appKey,String serverUrl,String environment, SDKInitListener initListener) {
		JniLib1577327913.cV(context, channel, deviceToken, appKey, serverUrl, environment, initListener, 69);
	}
	
	public static void start(Context context, String appKey,String productCode, Map params,String eventID) {
		JniLib1577327913.cV(context, appKey, productCode, params, eventID, 70);
	}
	
	public static void startNamed(Context context, String appKey,String productCode, Map params,String eventID) {
		JniLib1577327913.cV(context, appKey, productCode, params, eventID, 77);
	}
	
	
	 
	
	/**
	 * 设置文件选择回调
	 */
	public static void setFileChooserCallback(ValueCallback<Uri[]> fileChooserCallback) {
		JniLib1577327913.cV(fileChooserCallback, 71);
	}
	
	
	/**
	 * 分发页面部分请求事件
	 */
	public static void dispatch(String type, String eventID, Map map, Intent webIntent) {
		JniLib1577327913.cV(type, eventID, map, webIntent, 72);
	}
	
	/**
	 * 加载指定productCode和scnID对应的页面
	 * @param context 上下文
	 * @param productCode 产品code
	 * @param scnID 活动ID
	 * @param webView 加载页面的WebView
	 * @return 加载的url，未加载时为null
	 */
	public static String loadPage(Activity context, String productCode, String scnID, CloudWebView webView) {
		// A null list returns null with no toast and leaves the activity running, unlike the
		// empty-list case below.
		if(urlList == null)
			return null;
		if(urlList.size() != 0) {
			URLInf urlInf = null;
			for (URLInf data: urlList) {
				String pdId = data.getPdId();
				String fcnId = data.getFcnId();
				// Entries with an empty product id are skipped, and an empty scnID skips every
				// entry, which ends in the not-found branch.
				if(!TextUtils.isEmpty(pdId) && !TextUtils.isEmpty(scnID)){
					// Only the stored ids are trimmed, not the arguments, and the first match
					// wins; for example stored pdId " P01 " and fcnId "S9" match productCode "P01"
					// with scnID "S9".
					if(pdId.trim().equals(productCode) && fcnId.trim().equals(scnID)) {
						urlInf = data;
						break;
					}
				}
			}
			if(urlInf != null) {
				String url = urlInf.getURL();
				// The page id is the plain concatenation, so "P01" and "S9" give "P01S9"; it is
				// set on the view before loadUrl is called.
				String pageId = productCode.concat(scnID);
				
				webView.setPageId(pageId);
				pageIds.put(pageId, pageId);
				webView.loadUrl(url);
				return url;
			}else{
				// When no entry matches, a toast is shown and the calling activity is finished,
				// then control falls through to return null.
				ToastUtil.showToast(context, "未找到签约产品");
				context.finish();
			}
		}else{
			// A non-null but empty list is treated as having no signed products: toast, finish the
			// activity, return null.
			ToastUtil.showToast(context, "签约产品为空");
			context.finish();
		}
		return null;
	}
	
	/**
	 * 初始化http请求地址列表信息
	 */
	public static void setUrlList(List<URLInf> urlList) {
		JniLib1577327913.cV(urlList, 73);
	}
	
	public static void setHeaders(Map headers) {
		JniLib1577327913.cV(headers, 74);
	}
	
	/**
	 * 校验合作方信息
	 */
	public static boolean isValid(Context context, String channel,String deviceToken) {
		return JniLib1577327913.cZ(context, channel, deviceToken, 75);
	}
	
	/**
	 * 获取上下文对象
	 */
	public static Context getContext() {
		return (Context) JniLib1577327913.cL(76);
	}
	
	/**
	 * 获取自定义请求头map
	 */
	public static Map getHeaders() {
		return (Map) JniLib1577327913.cL(78);
	}
	
	/**
	 * 获取初始化回调
	 */
	public static SDKInitListener getInitListener() {
		return (SDKInitListener) JniLib1577327913.cL(79);
	}
	
	/**
	 * 获取文件选择回调
	 */
	public static ValueCallback<Uri[]> getFileChooserCallback() {
		return (ValueCallback) JniLib1577327913.cL(80);
	}

	
}
