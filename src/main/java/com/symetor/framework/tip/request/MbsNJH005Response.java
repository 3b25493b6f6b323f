/*
 * Parses a page-deploy response into FlowModel rows and writes them through
 * CcbTipManager.insertFlowData. Entries come from the "PAGE_ARRAY" key rather than "ARRAY", and
 * only non-empty JSON objects become models. Unlike its siblings it does not log the raw response
 * first. Errors are logged and swallowed, and the inherited parser runs afterwards whether or not
 * the insert succeeded.
 */
package com.symetor.framework.tip.request;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.FlowModel;
import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功    能：解析页面部署信息并写入流程数据
 */
public class MbsNJH005Response extends MbsTransactionResponse {

    @Override
    public <T> T parseResult(String responseJson) throws TransactionException {
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            JSONArray mbsArray = jsonObject.optJSONArray("PAGE_ARRAY");
            // A missing or empty page array writes nothing and only logs at debug level.
            if (mbsArray != null && mbsArray.length() != 0) {

                List<FlowModel> modelArray = Collections.synchronizedList(new LinkedList<FlowModel>());

                JSONObject sreJsonObject = null;
                int size = mbsArray.length();
                for (int i = 0; i < size; i++) {
                    sreJsonObject = mbsArray.optJSONObject(i);
                    if (sreJsonObject != null && sreJsonObject.length() != 0) {
                        modelArray.add(new FlowModel(sreJsonObject));
                    }
                }

                //插入数据库
                CcbTipManager.getInstance().insertFlowData(modelArray);

            } else {
                MbsLogManager.logD("======================MbsNJH005Response ARRAY is null or has no data=====================");
            }
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }

        return super.parseResult(responseJson);
    }
}
