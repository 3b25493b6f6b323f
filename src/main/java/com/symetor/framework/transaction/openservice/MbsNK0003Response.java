/*
 * Response of the message-centre account-opening call. It holds string fields that default to ""
 * and is Parcelable by writing and reading them in one fixed sequence.
 */
package com.symetor.framework.transaction.openservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.framework.transaction.MbsTransactionResponse;

/**
 * 长安新消息中心开户接口返回
 */
public class MbsNK0003Response extends MbsTransactionResponse implements Parcelable{
    /** 开户返回状态码 --- 1是开户中 7是开户成功 0是开户错误*/
    public String retValue = "";
    /** 证件类型 --- 1是身份证 */
    public String idType = "";
    /** 证件号码 */
    public String idNumber = "";
    public String encryptPwd = "";
    public String sex = "";
    public String accOpenBran = "";
    /** 证件名称 */
    public String idTypeDesc = "";
    public String isShow = "";
    public String netCus = "";
    public String netName = "";
    public String eCustNm = "";
    public String platformFlag = "";

    public MbsNK0003Response() {

    }

    /**
     * Field order must mirror writeToParcel exactly. retValue comes first and platformFlag last; a
     * mismatch shifts every later value.
     */
    protected MbsNK0003Response(Parcel in) {
        retValue = in.readString();
        idType = in.readString();
        idNumber = in.readString();
        encryptPwd = in.readString();
        sex = in.readString();
        accOpenBran = in.readString();
        idTypeDesc = in.readString();
        isShow = in.readString();
        netCus = in.readString();
        netName = in.readString();
        eCustNm = in.readString();
        platformFlag = in.readString();
    }

    /**
     * Writes only this class's fields, in the same sequence the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(retValue);
        dest.writeString(idType);
        dest.writeString(idNumber);
        dest.writeString(encryptPwd);
        dest.writeString(sex);
        dest.writeString(accOpenBran);
        dest.writeString(idTypeDesc);
        dest.writeString(isShow);
        dest.writeString(netCus);
        dest.writeString(netName);
        dest.writeString(eCustNm);
        dest.writeString(platformFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Used by Android to recreate the response and arrays of it through the protected constructor.
     */
    public static final Creator<MbsNK0003Response> CREATOR = new Creator<MbsNK0003Response>() {
        @Override
        public MbsNK0003Response createFromParcel(Parcel in) {
            return new MbsNK0003Response(in);
        }

        @Override
        public MbsNK0003Response[] newArray(int size) {
            return new MbsNK0003Response[size];
        }
    };
}
