/*
 * Holds the result of a function-configuration query as a list of ConfigEntity records in
 * FUNC_ARRAY. parseResult adds no processing of its own and passes the text unchanged to the base
 * MbsTransactionResponse parser. The response and its nested entity both implement Serializable
 * and override toString, so a whole response can be serialized or logged with every entry's fields
 * spelled out.
 */
package com.symetor.framework.transaction.pageConfig;

import android.text.TextUtils;

import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.util.CcbLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MbsNJH004Response extends MbsTransactionResponse implements Serializable {

    /**
     * Initialized to an empty list, so toString prints [] rather than null when nothing has been
     * added.
     */
    public List<ConfigEntity> FUNC_ARRAY = new ArrayList<>();

    @Override
    public <T> T parseResult(String result) throws TransactionException {
       // Overridden only to delegate, so all parsing behavior comes from the base class.
       return super.parseResult(result);
    }

    private <T> T handleMbsNJH004Response(String result) {
        MbsNJH004Response mbsNJH004Response = new MbsNJH004Response();
        if (TextUtils.isEmpty(result)) {
            return (T) mbsNJH004Response;
        }
        try {
            CcbLogger.debug("MbsNJH004Response", "=result=" + result.toString());
            JSONObject jsonObject = new JSONObject(result);
            CcbLogger.debug("MbsNJH004Response", "=jsonObject=" + jsonObject.toString());
            return super.parseResult(jsonObject.toString());
        } catch (Exception e) {
            CcbLogger.error("MbsNJH004Response", e.toString());
            return (T) mbsNJH004Response;
        }
    }

    @Override
    public String toString() {
        return "MbsNJH004Response{" +
                "FUNC_ARRAY=" + FUNC_ARRAY +
                '}';
    }

    /**
     * One function entry. Every field defaults to the empty string, so a field left unset prints
     * as '' in toString instead of null, and all values, UPD_TIMESTAMP included, are held as text.
     */
    public static class ConfigEntity implements Serializable {
        public String FUNC_ID = "";
        public String FUNC_NAME = "";
        public String FUNC_FLAG = "";
        public String FUNC_STATUS = "";
        public String FUNC_KEYWORD = "";
        public String FUNC_ICON = "";
        public String UPD_TIMESTAMP = "";
        public String CLASS_NAME = "";
        public String FUNC_DISP_NAME = "";

        @Override
        public String toString() {
            return "ConfigEntity{" +
                    "FUNC_ID='" + FUNC_ID + '\'' +
                    ", FUNC_NAME='" + FUNC_NAME + '\'' +
                    ", FUNC_FLAG='" + FUNC_FLAG + '\'' +
                    ", FUNC_STATUS='" + FUNC_STATUS + '\'' +
                    ", FUNC_KEYWORD='" + FUNC_KEYWORD + '\'' +
                    ", FUNC_ICON='" + FUNC_ICON + '\'' +
                    ", UPD_TIMESTAMP='" + UPD_TIMESTAMP + '\'' +
                    ", CLASS_NAME='" + CLASS_NAME + '\'' +
                    ", FUNC_DISP_NAME='" + FUNC_DISP_NAME + '\'' +
                    '}';
        }
    }
}
