/*
 * Converts string parameters between HashMap, Bundle, URI and query-string forms. Every method
 * except hashMap2UrlQueryString returns null for null or empty input. urlQueryString2HashMap
 * builds on uri2HashMap and falls back to a fixed http base when the input has no query part that
 * Uri can find.
 */
package com.symetor.framework.util.app;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;

import java.util.HashMap;
import java.util.Iterator;

/**
 * HashMap 转bundle工具类
 */

public class CcbHashMapTransUtils {
    private static final String TAG = "CcbHashMapTransUtils";

    /**
     * 将 HashMap 转为 Bundle
     *
     * @param hashMap 参数
     * @return Bundle，参数为空时返回 null
     */
    public static Bundle hashMap2bundle(HashMap<String, String> hashMap) {
        MbsLogManager.logI("hashMap2bundle() hashMap = " + hashMap + ",");
        if (hashMap == null || hashMap.size() <= 0) {
            MbsLogManager.logW("hashMap is empty. return null.");
            return null;
        }
        //传递参数
        Bundle bundle = new Bundle();
        for (String key : hashMap.keySet()) {
            String value = hashMap.get(key);
            // Keys and values are copied as strings; a null value stays null in the Bundle.
            bundle.putString(key, value);
        }
        MbsLogManager.logI(" bundle = " + bundle + ",");
        return bundle;

    }

    /**
     * 将 Bundle 转为 HashMap
     *
     * @param bundle 参数
     * @return HashMap，参数为空时返回 null
     */
    public static HashMap<String, String> bundle2HashMap(Bundle bundle) {
        MbsLogManager.logI("bundle2hashMap() " + " bundle = " + bundle + ",");
        if (bundle == null || bundle.size() <= 0) {
            MbsLogManager.logW("bundle is empty. return null.");
            return null;
        }
        //传递参数
        HashMap<String, String> hashMap = new HashMap<>();
        for (String key : bundle.keySet()) {
            // getString returns null for entries that are not strings, so those keys map to null.
            String value = bundle.getString(key);
            hashMap.put(key, value);
        }
        MbsLogManager.logI(" hashMap = " + hashMap + ",");
        return hashMap;

    }

    /**
     * 将 HashMap 转为 url query 字符串，如 key1=value1&key2=value2
     *
     * @param hashMap 参数
     * @return query 字符串，参数为空时返回空字符串
     */
    public static String hashMap2UrlQueryString(HashMap<String, String> hashMap) {
        MbsLogManager.logI("hashMap2UrlQueryString() hashMap = " + hashMap + ",");
        if (hashMap == null || hashMap.size() <= 0) {
            MbsLogManager.logW("hashMap is empty. return null.");
            return "";
        }
        //传递参数
        StringBuilder urlQueryString = new StringBuilder();

        for (String key : hashMap.keySet()) {
            String value = hashMap.get(key);
            // Keys and values are percent-encoded, and a null value is written as an empty value.
            urlQueryString.append(String.format("%s=%s", Uri.encode(key), value == null ? "" : Uri.encode(value)));
            urlQueryString.append("&");
        }
        // Drops the trailing '&'; e.g. {a=1, b=2} gives "a=1&b=2&" and then "a=1&b=2", with the
        // pair order set by HashMap iteration.
        String result = urlQueryString.replace(urlQueryString.length() - 1, urlQueryString.length(), "") + "";
        MbsLogManager.logI(" result = " + result + ",");
        return result;

    }

    /**
     * 将 Uri 数据 转为 HashMap
     *
     * @param uri 数据
     * @return HashMap，uri 为 null 时返回 null
     */
    public static HashMap<String, String> uri2HashMap(Uri uri) {
        MbsLogManager.logI("uri2HashMap() data = " + uri + ",");
        if (uri == null) {
            MbsLogManager.logW("data is empty. return null.");
            return null;
        }
        // Parameter names come back decoded; for a repeated name getQueryParameter returns only
        // the first value.
        Iterator<String> iterator = uri.getQueryParameterNames().iterator();

        HashMap<String, String> hashMap = new HashMap<>();
        while (iterator.hasNext()) {
            String paramName = iterator.next();

            //对参数值进行解码
            String paramValue = uri.getQueryParameter(paramName);

            hashMap.put(paramName, paramValue);
        }

        MbsLogManager.logI(" hashMap = " + hashMap + ",");
        return hashMap;

    }

    /**
     *
     * 将 String query参数 转为 HashMap
     * queryString 可以是完整的 url，也可以只是 query 部分，如 key1=value1&key2=value2
     *
     * @param queryString query 字符串
     * @return HashMap，queryString 为空时返回 null
     */
    public static HashMap<String, String> urlQueryString2HashMap(String queryString) {

        MbsLogManager.logI("urlQueryString2HashMap() queryString = " + queryString + ",");
        if (TextUtils.isEmpty(queryString)) {
            MbsLogManager.logW("queryString is empty. return null.");
            return null;
        }
        Uri uri = Uri.parse(queryString);
        HashMap<String, String> hashMap = uri2HashMap(uri);
        // Input such as "a=1&b=2" has no '?', so Uri treats it all as a path and finds no
        // parameters; that empty result triggers the fallback.
        if (hashMap == null || hashMap.size() <= 0) {
            // 仅有 query 部分时，拼接一个临时 url 再解析
            String urlTemp = "http://abc.com?";

            // Strips only one leading '&' or '?', e.g. "&a=1" becomes "a=1" and is then parsed as
            // the query of the fixed base.
            if(queryString.startsWith("&") || queryString.startsWith("?")){
                queryString = queryString.substring(1,queryString.length());
            }
            urlTemp += queryString;

            uri = Uri.parse(urlTemp);
            hashMap = uri2HashMap(uri);
        }
        return hashMap;

    }


}
