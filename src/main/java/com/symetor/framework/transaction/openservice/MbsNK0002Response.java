/*
 * Response of the message-centre account-opening pre-check. It holds only string fields, all
 * defaulting to "". It is Parcelable by writing and reading those fields as strings in one fixed
 * sequence.
 */
package com.symetor.framework.transaction.openservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.framework.transaction.MbsTransactionResponse;

/**
 * 长安新消息中心开户提前校验接口返回
 */
public class MbsNK0002Response extends MbsTransactionResponse implements Parcelable{
    /** 短信安全码 */
    public String secFlow = "";
    /** 是否需要短信验证 */
    public String secFlag = "";
    /** 接种类型 --- 1是短信验证码 */
    public String secMsg = "";
    /** 短信重发次数 */
    public String resentCount = "";
    public String msgindex = "";
    public String maxtime = "";
    /** 用户手机号码 */
    public String mobileNo = "";
    public String eAccFlag = "";
    /** 证件类型 --- 1是身份证 */
    public String idType = "";
    /** 证件号码 */
    public String idNumber = "";
    public String sex = "";
    /** 开户支行 */
    public String accOpenBran = "";
    /** 证件名称 */
    public String idTypeDesc = "";
    public String isShow = "";
    public String bindAccNo = "";
    public String bindAccFlag = "";
    public String signDate = "";
    public String ubankCode = "";

    public MbsNK0002Response(){

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field needs the same change in both methods, or later values land in the wrong
     * fields.
     */
    protected MbsNK0002Response(Parcel in) {
        secFlow = in.readString();
        secFlag = in.readString();
        secMsg = in.readString();
        resentCount = in.readString();
        msgindex = in.readString();
        maxtime = in.readString();
        mobileNo = in.readString();
        eAccFlag = in.readString();
        idType = in.readString();
        idNumber = in.readString();
        sex = in.readString();
        accOpenBran = in.readString();
        idTypeDesc = in.readString();
        isShow = in.readString();
        bindAccNo = in.readString();
        bindAccFlag = in.readString();
        signDate = in.readString();
        ubankCode = in.readString();
    }

    /**
     * Only the fields declared in this class are written; nothing from the superclass is parceled
     * here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(secFlow);
        dest.writeString(secFlag);
        dest.writeString(secMsg);
        dest.writeString(resentCount);
        dest.writeString(msgindex);
        dest.writeString(maxtime);
        dest.writeString(mobileNo);
        dest.writeString(eAccFlag);
        dest.writeString(idType);
        dest.writeString(idNumber);
        dest.writeString(sex);
        dest.writeString(accOpenBran);
        dest.writeString(idTypeDesc);
        dest.writeString(isShow);
        dest.writeString(bindAccNo);
        dest.writeString(bindAccFlag);
        dest.writeString(signDate);
        dest.writeString(ubankCode);
    }

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Lets Android rebuild instances and arrays of this type from a Parcel through the protected
     * constructor.
     */
    public  static final Creator<MbsNK0002Response> CREATOR = new Creator<MbsNK0002Response>() {
        @Override
        public MbsNK0002Response createFromParcel(Parcel in) {
            return new MbsNK0002Response(in);
        }

        @Override
        public MbsNK0002Response[] newArray(int size) {
            return new MbsNK0002Response[size];
        }
    };
}
