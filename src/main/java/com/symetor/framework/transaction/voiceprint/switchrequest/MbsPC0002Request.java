/*
 * Builds transaction PC0002, which carries a user, channel, operation type, parameter name and
 * value, group, and a timestamp from get12TimeStamp, and sends it to the mobile-banking host URL.
 * Every field apart from the transaction code is an annotated parameter marked notNull = false, so
 * their empty defaults are allowed. Getters and setters expose these fields, and the two nested
 * enums supply the string codes for Type and ChanelType.
 */
package com.symetor.framework.transaction.voiceprint.switchrequest;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.PublicRequestParamterUtil;

public class MbsPC0002Request extends MbsRequest<MbsPC0002Response> {
    @TransactionRequest.Parameter
    public String txCode = "PC0002";
    @Parameter
    @ParameterChecker(notNull = false)
    public String UserId = "";
    @Parameter
    @ParameterChecker(notNull = false)
    public String ChanelType = PC0002_ChanelType.MBS.getValue();
    @Parameter
    @ParameterChecker(notNull = false)
    public String Type = "";
    @Parameter
    @ParameterChecker(notNull = false)
    public String ParamName = "";
    @Parameter
    @ParameterChecker(notNull = false)
    public String ParamValue = "";
    @Parameter
    @ParameterChecker(notNull = false)
    public String GroupId = "";
    @Parameter
    @ParameterChecker(notNull = false)
    public String Time = PublicRequestParamterUtil.getInstance().get12TimeStamp();

    public MbsPC0002Request() {
        super(MbsPC0002Response.class);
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
     * Codes are sent through getValue(); for example, setType(PC0002_TYPE.UPDATE.getValue()) puts
     * "2" in Type.
     */
    public static enum PC0002_TYPE {
        QUERY("1"), UPDATE("2"), DELETE("3");

        private final String type;

        PC0002_TYPE(String type) {
            this.type = type;
        }

        public String getValue() {
            return type;
        }
    }

    /**
     * Has a single channel, MBS, whose code is "00".
     */
    public static enum PC0002_ChanelType {
        MBS("00");

        private final String chanelType;

        PC0002_ChanelType(String chanelType) {
            this.chanelType = chanelType;
        }

        public String getValue() {
            return chanelType;
        }
    }
}
