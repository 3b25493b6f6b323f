/*
 * Converts an error-code table response into ErrorCodeModel records, stores them through
 * CcbTipManager, and then returns whatever the inherited parser yields. It reads the "ARRAY" key,
 * keeps each non-empty JSON object as a model, and inserts the batch in one call. Exceptions from
 * parsing, model construction or the insert are logged and swallowed, so a bad payload still
 * reaches super.parseResult.
 */
package com.symetor.framework.tip.request;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.ErrorCodeModel;
import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MbsNER001Response extends MbsTransactionResponse {

    @Override
    public <T> T parseResult(String responseJson) throws TransactionException {
        MbsLogManager.logD(responseJson);
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            JSONArray mbsArray = jsonObject.optJSONArray("ARRAY");
            if (mbsArray != null && mbsArray.length() != 0) {

                List<ErrorCodeModel> modelArray = Collections.synchronizedList(new LinkedList<ErrorCodeModel>());

                JSONObject sreJsonObject = null;
                int size = mbsArray.length();
                for (int i = 0; i < size; i++) {
                    sreJsonObject = mbsArray.optJSONObject(i);
                    // Null entries from non-objects and empty objects are skipped. For example, an
                    // array of three items where one is an empty object inserts two models.
                    if (sreJsonObject != null && sreJsonObject.length() != 0) {
                        modelArray.add(new ErrorCodeModel(sreJsonObject));
                    }
                }

                //插入数据库
                CcbTipManager.getInstance().insertErrorCodeValue(modelArray);

            } else {
                MbsLogManager.logD("======================MbsNER001Response ARRAY is null or has no data=====================");
            }
        }catch (Exception e){
            MbsLogManager.logE(e.toString());
        }

        // The return value comes from the superclass whether or not any rows were stored.
        return super.parseResult(responseJson);
    }
}
