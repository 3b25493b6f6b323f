/*
 * Saves a tip-message table response as TipModel records via CcbTipManager. Non-empty objects
 * under the "ARRAY" key are turned into models and inserted together, while an absent or empty
 * array only produces a debug log. Failures are logged and swallowed, after which the inherited
 * parser is still called with the same JSON.
 */
package com.symetor.framework.tip.request;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.TipModel;
import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功    能：查询提示信息表
 */
public class MbsNER003Response extends MbsTransactionResponse {

    @Override
    public <T> T parseResult(String responseJson) throws TransactionException {
        MbsLogManager.logD(responseJson);
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            JSONArray mbsArray = jsonObject.optJSONArray("ARRAY");
            if (mbsArray != null && mbsArray.length() != 0) {

                List<TipModel> modelArray = Collections.synchronizedList(new LinkedList<TipModel>());

                JSONObject sreJsonObject = null;
                int size = mbsArray.length();
                for (int i = 0; i < size; i++) {
                    sreJsonObject = mbsArray.optJSONObject(i);
                    if (sreJsonObject != null && sreJsonObject.length() != 0) {
                        // Entries that are null or have no keys never reach this line, so the
                        // inserted list can be shorter than the array.
                        modelArray.add(new TipModel(sreJsonObject));
                    }
                }

                //插入数据库
                CcbTipManager.getInstance().insertTipValue(modelArray);

            } else {
                MbsLogManager.logD("======================MbsNER003Response ARRAY is null or has no data=====================");
            }
        }catch (Exception e){
            MbsLogManager.logE(e.toString());
        }

        // Runs whether or not the insert succeeded, so callers cannot tell from this return alone
        // that rows were stored.
        return super.parseResult(responseJson);
    }
}
