/*
 * Decides, by comparing IMSI values, whether a SIM's JSON is added to the array already collected.
 */
package com.symetor.common.dualsim;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 双卡信息工具
 */
public class DualSimUtil {

    /**
     * 是否把这张卡加入集合：没有IMSI(占位值DEF_IMSI)的卡，以及IMSI与已收集的卡相同的卡不加入
     */
    public static boolean simFilter(JSONObject simParam, JSONArray simJsonArr) {
        String imsi = simParam.optString("IMSI");
        // optString gives an empty string when IMSI is absent, so a missing key is rejected the
        // same way as the placeholder.
        if (imsi.length() == 0 || "DEF_IMSI".equals(imsi)) {
            return false;
        }
        // Linear scan; array entries that are not JSON objects are skipped.
        for (int i = 0; i < simJsonArr.length(); i++) {
            JSONObject sim = simJsonArr.optJSONObject(i);
            if (sim != null && imsi.equals(sim.optString("IMSI"))) {
                return false;
            }
        }
        return true;
    }
}
