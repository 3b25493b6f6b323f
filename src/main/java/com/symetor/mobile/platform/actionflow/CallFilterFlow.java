/*
 * Removes from a request map every key named in the pipe-separated FILTER_TAGS system parameter,
 * mutating and returning the same map.
 */
package com.symetor.mobile.platform.actionflow;

import android.text.TextUtils;

import com.symetor.mobile.platform.PlatformManager;
import com.symetor.common.log.MbsLogManager;

import java.util.HashMap;
import java.util.StringTokenizer;

public class CallFilterFlow {

    public static HashMap<String, String> excute(HashMap<String, String> map)
    {
        // Null or empty maps are returned untouched; for FILTER_TAGS a|b, keys a and b are removed
        // by exact, case-sensitive match, and absent tags are ignored.
        if(map != null && map.size() >= 1)
        {
            // Needs PlatformManager's system parameters already loaded, which doFetch ensures
            // before it calls this.
            HashMap<String, String> sysParas = PlatformManager.getSysPara();
            String str_Tags = sysParas.get("FILTER_TAGS");
            if(TextUtils.isEmpty(str_Tags)) {
                return map;
            }
            StringTokenizer st = new StringTokenizer(str_Tags, "|");
            while (st.hasMoreElements()) {
                String tag= (String) st.nextElement();
                map.remove(tag);
            }
            MbsLogManager.logD("after allFilterFlow:" + map.toString());
            return map;
        }
        return map;
    }
}
