/*
 * Turns a response whose PAGE_ARRAY holds objects into a flattened form before the base class
 * parses it. Each element is copied key by key: a value that is itself a JSON object is stored as
 * its JSON text, while arrays, primitives and nulls are copied as they are. The rebuilt elements
 * go into a new document holding only PAGE_ARRAY, and that text is what reaches super.parseResult.
 * An empty PAGE_ARRAY sends the original string instead.
 */
package com.symetor.framework.transaction.pageConfig;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.pageConfig.Bean.CommonPageCfg;
import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MbsNJH001Response extends MbsTransactionResponse {

    /**
     * Starts as an empty list rather than null.
     */
    public List<CommonPageCfg> PAGE_ARRAY = new ArrayList<>();


    @Override
    public <T> T parseResult(String result) throws TransactionException {

        MbsLogManager.logD("===============  result : " + result);

        JsonParser parser = new JsonParser();
        JsonElement el = parser.parse(result);
        JsonObject json = el.getAsJsonObject();

        JsonObject jsonObject = null;
        JsonArray asJsonArray = json.getAsJsonArray("PAGE_ARRAY");
        if (asJsonArray.size() > 0) {
            JsonArray array = new JsonArray();
            for (JsonElement element : asJsonArray) {
                JsonObject asJsonObject = element.getAsJsonObject();
                JsonObject newJsonObject = new JsonObject();
                // 嵌套的对象转为字符串保存
                for (Map.Entry<String, JsonElement> entry : asJsonObject.entrySet()) {
                    JsonElement value = entry.getValue();
                    // Only one level is flattened: {"LINK":{"id":1}} becomes
                    // {"LINK":"{\"id\":1}"}, but an object sitting inside an array value stays an
                    // object.
                    if (value.isJsonObject()) {
                        newJsonObject.addProperty(entry.getKey(), value.toString());
                    } else {
                        newJsonObject.add(entry.getKey(), value);
                    }
                }
                if (!newJsonObject.isJsonNull()) { //排除异常状态的对象
                    array.add(newJsonObject);
                }
            }
            jsonObject = new JsonObject();
            jsonObject.add("PAGE_ARRAY", array);
        }

        return super.parseResult(jsonObject != null ? jsonObject.toString() : result);
    }
}
