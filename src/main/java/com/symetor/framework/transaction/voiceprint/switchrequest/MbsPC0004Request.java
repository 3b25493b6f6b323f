/*
 * Builds transaction PC0004, which has the same fields as PC0002 plus a device id, and sends it to
 * the mobile-banking host URL. Here only ParamValue is annotated notNull = false; the other
 * parameters do not carry that exemption, even though their defaults are empty. Getters and
 * setters expose every field, and the nested enums supply the Type and ChanelType codes.
 */
package com.symetor.framework.transaction.voiceprint.switchrequest;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.PublicRequestParamterUtil;

public class MbsPC0004Request extends MbsRequest<MbsPC0004Response> {
    @TransactionRequest.Parameter
    public String txCode = "PC0004";
    @Parameter
    public String UserId = "";
    @Parameter
    public String ChanelType = PC0004_ChanelType.MBS.getValue();
    /**
     * Read from PublicRequestParamterUtil when the object is built; setDeviceId replaces it.
     */
    @Parameter
    public String DeviceId = PublicRequestParamterUtil.getInstance().getDeviceId();
    /**
     * PC0004_TYPE supplies "1", "2" and "3" for query, update and delete, but the String field
     * accepts any value.
     */
    @Parameter
    public String Type = "";
    @Parameter
    public String ParamName = "";
    @Parameter
    @ParameterChecker(notNull = false)
    public String ParamValue = "";
    @Parameter
    public String GroupId = "";
    @Parameter
    public String Time = PublicRequestParamterUtil.getInstance().get12TimeStamp();

    public MbsPC0004Request() {
        super(MbsPC0004Response.class);
        // The URL is fixed at construction from the configured MBS host plus the MBSBANKNEWURL
        // entry.
        setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKNEWURL));
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getChanelType() {
        return ChanelType;
    }

    public void setChanelType(String chanelType) {
        ChanelType = chanelType;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getParamName() {
        return ParamName;
    }

    public void setParamName(String paramName) {
        ParamName = paramName;
    }

    public String getParamValue() {
        return ParamValue;
    }

    public void setParamValue(String paramValue) {
        ParamValue = paramValue;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    /**
     * Sent by its code, for example DELETE.getValue() gives "3".
     */
    public static enum PC0004_TYPE {
        QUERY("1"),  UPDATE("2"), DELETE("3");

        private final String type;

        PC0004_TYPE(String type) {
            this.type = type;
        }

        public String getValue() {
            return type;
        }
    }

    /**
     * Has a single channel, MBS, whose code is "00".
     */
    public static enum PC0004_ChanelType {
        MBS("00");

        private final String chanelType;

        PC0004_ChanelType(String chanelType) {
            this.chanelType = chanelType;
        }

        public String getValue() {
            return chanelType;
        }
    }
}
