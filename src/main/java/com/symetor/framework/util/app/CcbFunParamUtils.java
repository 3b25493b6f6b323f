/*
 * Packs a caller's parameters into the map form used for function calls. Every entry already in
 * the map is joined into one query string, and that string is stored under
 * FunParam.BUSINESS_PARAM. The map passed in is changed in place and returned, not copied.
 */
package com.symetor.framework.util.app;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.pageConfig.Bean.FunParam;

import java.util.HashMap;

/**
 * 功能参数 工具类
 */

public class CcbFunParamUtils {
    private static final String TAG = "CcbFunParamUtils";

    /**
     * 将其他参数存入 FunParam.BUSINESS_PARAM 中，并以 FunParam.FUND_ID 存入 funId。
     *
     * @param fundId    funId
     * @param hashMap 其他参数
     * @return 存入 FunParam.BUSINESS_PARAM 和 FunParam.FUND_ID 的HashMap params
     */
    public static HashMap<String, String> getFunParamHashMap(String fundId, HashMap<String, String> hashMap) {
        // BUSINESS_PARAM is built before FUND_ID is added, so the fund id never appears inside the
        // joined string; e.g. {a=1} becomes {a=1, BUSINESS_PARAM=a=1, FUND_ID=id}.
        HashMap<String,String> params = getFunParamHashMap(hashMap);
        // A null map is replaced by a new one; an empty map comes back unchanged and only gains
        // FUND_ID.
        if(params == null){
            params = new HashMap<>();
        }
        params.put(FunParam.FUND_ID, fundId);
        return params;
    }

    /**
     * 将其他参数 ， 存入 FunParam.BUSINESS_PARAM 中。
     *
     * @param hashMap 其他参数
     * @return 存入 FunParam.BUSINESS_PARAM 的 HashMap params
     */
    public static HashMap<String, String> getFunParamHashMap(HashMap<String, String> hashMap) {

        MbsLogManager.logI("getFunParamHashMap()" + hashMap);
        if (hashMap == null || hashMap.size() <= 0) {
            MbsLogManager.logW("hashMap is empty. return itself.");
            return hashMap;
        }

        // A map that already has BUSINESS_PARAM is returned untouched, so calling this twice does
        // not wrap the string again.
        if (hashMap.containsKey(FunParam.BUSINESS_PARAM)) {
            MbsLogManager.logW("has already contains key :" + FunParam.BUSINESS_PARAM);
            return hashMap;
        }

        String totalParams = CcbHashMapTransUtils.hashMap2UrlQueryString(hashMap);
        MbsLogManager.logI(" totalParams = " + totalParams + ",");

        hashMap.put(FunParam.BUSINESS_PARAM, totalParams);
        return hashMap;
    }


}
