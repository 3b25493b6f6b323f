/*
 * Models one message of the page-native bridge, with five optional string fields keyed by JSON
 * names. parseList turns a JSON array into messages for DispatchResponder. parse and toJsonString
 * convert single messages through native routines selected by index.
 */
package com.ralmetra.webbridge;

import com.bangcle.andJni.JniLib1577327913;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMessage {
    /**
     * These keys are read literally, so a message that uses other key names yields null fields.
     */
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    /**
     * Each absent key becomes null. For example, [{"responseId":"7","responseData":"ok"}] yields
     * one message whose handlerName, callbackId and data are null. A JSONException stops the loop
     * and returns what was parsed so far. An unparseable string gives an empty list, and a
     * non-object at index 2 keeps only entries 0 and 1.
     */
    public static List<BridgeMessage> parseList(String jsString) {
        List<BridgeMessage> messageList = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsString);
            for (int i = 0; i < jsonArray.length(); i++) {
                BridgeMessage message = new BridgeMessage();
                JSONObject object = jsonArray.getJSONObject(i);
                // getString turns non-string values into text, so a numeric callbackId 5 becomes
                // "5".
                message.setHandlerName(object.has(HANDLER_NAME) ? object.getString(HANDLER_NAME) : null);
                message.setCallbackId(object.has(CALLBACK_ID) ? object.getString(CALLBACK_ID) : null);
                message.setResponseData(object.has(RESPONSE_DATA) ? object.getString(RESPONSE_DATA) : null);
                message.setResponseId(object.has(RESPONSE_ID) ? object.getString(RESPONSE_ID) : null);
                message.setData(object.has(DATA) ? object.getString(DATA) : null);
                messageList.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageList;
    }

    private String handlerName;
    private String callbackId;
    private String responseId;
    private String data;
    private String responseData;

    public static BridgeMessage parse(String jsString) {
        return (BridgeMessage) JniLib1577327913.cL(jsString, 115);
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String toJsonString() {
        return (String) JniLib1577327913.cL(this, 114);
    }

}
