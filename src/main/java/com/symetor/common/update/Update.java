/*
 * Checks a store server for a newer build of this app and keeps the result in static fields shared
 * by the whole process. getRequestParam builds the query parameters and refreshes the installed
 * versionCode. The caller posts them to getQueryURL and hands the JSON reply to processResponse,
 * then reads hasUpdate, the server version name and code, the description and the download URL.
 * processResponse compares against versionCode, so getRequestParam should run first or the default
 * of 1 is used.
 */
package com.symetor.common.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.symetor.framework.config.CcbAddress;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用升级的具体实现
 */
public class Update {
    /**
     * Only app entries whose versionType equals this value are considered.
     */
    private static String versionType = "1";
    /**
     * The host is read once when the class initializes, so these URLs keep that value.
     */
    private static String queryURL = CcbAddress.getCcbStoreUpdateHost() + "/mcmsfe/queryAppList.gsp";
    private static String downloadURL = CcbAddress.getCcbStoreUpdateHost() + "/mcmsfe/downloadForEBank.gsp";
    /**
     * processResponse appends the chosen appId to this prefix to build downloadURL.
     */
    private static String downloadURL_noId = CcbAddress.getCcbStoreUpdateHost() + "/mcmsfe/downloadForEBank.gsp?appId=";
    private static int versionCode = 1;// 当前版本
    private static boolean hasUpdate = false;// 是否有更新
    private static String serverVersionName = "";// 服务器返回版本名
    private static String updateDesc = "";// 服务器返回升级描述
    /**
     * Starts at 1 and rises to the highest accepted server code, so a new entry must beat every
     * earlier accepted one, across calls too.
     */
    private static int serverVersionCode = 1;// 服务器返回版本编号
    private static String appId = null;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        Update.appId = appId;
    }

    public static HashMap<String, String> getRequestParam(Context context){
        HashMap<String,String> hashMap = new HashMap<String,String>();
        hashMap.put(Common.Key.appPkgs, context.getPackageName());
        hashMap.put(Common.Key.osType, Common.Value.ANDROID);
        hashMap.put(Common.Key.filterType, Common.Value.Value_0);
        // Refreshes versionCode as a side effect; it is not part of the returned map.
        initVersion(context);
        return hashMap;
    }

    /**
     * 获取当前版本
     * @param context
     */
    private static void initVersion(Context context){
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // On lookup failure the previous value, initially 1, is kept.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求返回的参数解析
     * 
     * @param response
     */
    public static boolean processResponse(String response) {
        // This local versionType shadows the static field, hence the Update.versionType qualifier
        // below.
        String retCode = null, versionType = null;
        JSONArray jsonArray = null;
        JSONObject jsonObj=null;
        String appVersion = null;
        int appVersionCode = 0;
        String appIdS = null;
        int appLength;
        try {
            jsonObj = new JSONObject(response);
            // Unparseable JSON or a missing retCode returns false; so does any retCode other than
            // "0".
            retCode = jsonObj.getString(Common.Key.retCode);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (!Common.Value.Value_0.equals(retCode)){//信息非正常调用
            return false;
        }
        try {
            jsonArray = jsonObj.getJSONArray(Common.Key.apps);
            appLength=jsonArray.length();
            for ( int i=0;i<appLength;i++ ) {//可查询多个应用或版本
                jsonObj = jsonArray.getJSONObject(i);
                // Reset per entry to the installed code, so an entry whose version string has no
                // recognized separator never counts as newer.
                appVersionCode = versionCode;
                versionType = jsonObj.getString(Common.Key.versionType);
                if (Update.versionType.equals(versionType)) {
                    String serverVersion = jsonObj.getString(Common.Key.appVersion);
                    // "3.1.0/45" gives name "3.1.0" and code 45. "3.1.0(45)" gives the same, with
                    // ASCII or full-width parentheses in any mix. An opening parenthesis with no
                    // closing one yields code 1. A non-numeric code throws and ends the loop.
                    if (serverVersion.contains("/")) {
                        appVersion = serverVersion.split("/")[0];
                        appVersionCode = Integer.parseInt(serverVersion.split("/")[1]);
                    } else if (serverVersion.contains("(")) {
                        appVersionCode = Integer.parseInt(serverVersion.split("\\(")[1].contains(")") ? serverVersion.split("\\(")[1]
                                .split("\\)")[0] : serverVersion.split("\\(")[1].contains("）") ? serverVersion.split("\\(")[1]
                                .split("）")[0] : "1");
                        appVersion = serverVersion.split("\\(")[0];
                    } else if (serverVersion.contains("（")) {
                        appVersionCode = Integer.parseInt(serverVersion.split("（")[1].contains(")") ? serverVersion.split("（")[1]
                                .split("\\)")[0] : serverVersion.split("（")[1].contains("）") ? serverVersion.split("（")[1]
                                .split("）")[0] : "1");
                        appVersion = serverVersion.split("（")[0];
                    }
                    // Must exceed both the installed code and the best code already recorded; with
                    // installed 40 and entries 45 then 43, the result stays at 45.
                    if (appVersionCode > versionCode && appVersionCode > serverVersionCode) {
                        hasUpdate = true;
                        appIdS = jsonObj.getString(Common.Key.appId);
                        Update.downloadURL = Update.downloadURL_noId + appIdS;
                        Update.appId = appIdS;
                        Update.serverVersionName = appVersion;
                        Update.serverVersionCode = appVersionCode;
                        Update.updateDesc = jsonObj.getString(Common.Key.updateDesc);

                    }
                }

            }
        } catch (Exception e) {
            // An error in any entry stops the scan, but fields set from earlier entries stay and
            // the method still returns true.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 判断是否更新
     * @return
     */
    public static boolean hasUpdate(){
        return hasUpdate;
    }

    /**
     * 获取查询的URL
     * 
     * @return
     */
    public static String getQueryURL() {
        return queryURL;
    }

    /**
     * 获取升级包下载地址
     * 
     * @return
     */
    public static String getDownloadURL() {
        return downloadURL;
    }

    /**
     * 服务器版本号
     * 
     * @return
     */
    public static String getServerVersionName() {
        return serverVersionName;
    }

    public static int getServerVersionCode() {
        return serverVersionCode;
    }

    /**
     * 获取升级描述
     * 
     * @return
     */
    public static String getUpdateDesc() {
        return updateDesc;
    }

    private static class Common {

        public static class Key {
            private final static String appId = "appId";
            private final static String appVersion = "appVersion";
            private final static String updateDesc = "updateDesc";

            // 请求与返回参数key
            private final static String appPkgs = "appPkgs", osType = "osType", filterType = "filterType", retCode = "retCode",
                    apps = "apps", versionType = "versionType";
        }

        public static class Value {
            private static final String Value_0 = "0";
            private static final String Value_1 = "1";
            private final static String ANDROID = "ANDROID";
        }
    }

}
