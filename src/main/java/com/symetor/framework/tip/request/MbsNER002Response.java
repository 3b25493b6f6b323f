/*
 * Stores a navigation table response as NavigationModel rows through CcbTipManager, reading
 * entries from the "ARRAY" key. Each non-empty JSON object becomes a model, the built list is
 * logged, and the batch is inserted in one call before the inherited parser runs. Unlike the
 * sibling response classes here, any failure is rethrown as a TransactionException carrying the
 * original message. The caller therefore sees the error, and super.parseResult is not reached.
 */
package com.symetor.framework.tip.request;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.NavigationModel;
import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功    能:查询程序导航表中信息
 */
public class MbsNER002Response extends MbsTransactionResponse {

    @Override
    public <T> T parseResult(String responseJson) throws TransactionException {
        MbsLogManager.logD(responseJson);
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            JSONArray mbsArray = jsonObject.optJSONArray("ARRAY");
            // An absent or empty array means no insert, and the method falls through to the
            // superclass parser.
            if (mbsArray != null && mbsArray.length() != 0) {

                List<NavigationModel> modelArray = Collections.synchronizedList(new LinkedList<NavigationModel>());

                JSONObject sreJsonObject = null;
                int size = mbsArray.length();
                for (int i = 0; i < size; i++) {
                    sreJsonObject = mbsArray.optJSONObject(i);
                    if (sreJsonObject != null && sreJsonObject.length() != 0) {
                        modelArray.add(new NavigationModel(sreJsonObject));
                    }
                }

                if (modelArray != null) {
                    // If every entry was skipped, the list logs as [] and an empty batch is still
                    // passed to the insert.
                    MbsLogManager.logD("=================navigationModels========================" + modelArray.toString());
                } else {
                    MbsLogManager.logD("=================navigationModels为空===================");
                }

                //插入数据库
                CcbTipManager.getInstance().insertNavigationValue(modelArray);

            } else {
                MbsLogManager.logD("======================MbsNER002Response ARRAY is null or has no data=====================");
            }
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
            // Only the message is carried over, so the exception type appears only in the log line
            // above.
            throw new TransactionException(e.getMessage());
        }

        return super.parseResult(responseJson);
    }
}
