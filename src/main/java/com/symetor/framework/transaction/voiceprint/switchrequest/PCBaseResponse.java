/*
 * Holds a PC transaction reply: a result, a type, an error message and a list of parameter
 * entries, each with a name, value, group and time. The list starts out empty rather than null,
 * but setParamArray can replace it with any list, including null.
 */
package com.symetor.framework.transaction.voiceprint.switchrequest;

import com.symetor.framework.transaction.MbsTransactionResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class PCBaseResponse extends MbsTransactionResponse {
    private String Result;
    private String Type;
    private String errMsg;
    /**
     * The field has the same name as its element class, which is why the accessors spell the type
     * as PCBaseResponse.ParamArray.
     */
    private ArrayList<ParamArray> ParamArray = new ArrayList<>();

    public ArrayList<PCBaseResponse.ParamArray> getParamArray() {
        return ParamArray;
    }

    public void setParamArray(ArrayList<PCBaseResponse.ParamArray> paramArray) {
        ParamArray = paramArray;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Inner (non-static) class, so an entry can only be created through an enclosing
     * PCBaseResponse instance.
     */
    public class ParamArray implements Serializable {
        public String ParamName;
        public String ParamValue;
        public String GroupId;
        public String Time;
    }
}
