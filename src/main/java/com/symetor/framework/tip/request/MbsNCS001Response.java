/*
 * Turns a city code-table response into CityModel rows and hands them to CcbTipManager for
 * storage, then defers to the inherited parser. The raw JSON is logged and the "CITY_ARRAY" array
 * is walked. Each non-empty object entry becomes a model, and the whole batch is inserted in one
 * call. Any parsing or insert failure is only logged, so the superclass result is still returned
 * for the same input.
 */
package com.symetor.framework.tip.request;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.CityModel;
import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功    能：城市码表查询接口,返回码表为BC_CITY_SELECT_CLIENT
 */
public class MbsNCS001Response extends MbsTransactionResponse {

    @Override
    public <T> T parseResult(String responseJson) throws TransactionException {
        MbsLogManager.logD(responseJson);
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            JSONArray cityArray = jsonObject.optJSONArray("CITY_ARRAY");
            // A missing key or an empty array skips the insert entirely, so nothing is written and
            // only a debug line is logged.
            if (cityArray != null && cityArray.length() != 0) {

                List<CityModel> modelArray = Collections.synchronizedList(new LinkedList<CityModel>());

                JSONObject tempJson = null;
                int size = cityArray.length();
                for (int i = 0; i < size; i++) {
                    tempJson = cityArray.optJSONObject(i);
                    // A non-object entry comes back null from optJSONObject, and an object with no
                    // keys is also dropped, so neither is stored as a blank row.
                    if (tempJson != null && tempJson.length() != 0) {
                        modelArray.add(new CityModel(tempJson));
                    }
                }

                //插入数据库
                CcbTipManager.getInstance().insertCityData(modelArray);
                MbsLogManager.logE("=======================MbsNCS001Response 插入完成===============");
            } else {
                MbsLogManager.logD("======================MbsNCS001Response ARRAY is null or has no data=====================");
            }


        } catch (Exception e) {
            MbsLogManager.logE("=======================MbsNCS001Response error===============" + e.toString());
        }

        // Reached after success, after an empty array and after a caught failure alike.
        return super.parseResult(responseJson);
    }
}
