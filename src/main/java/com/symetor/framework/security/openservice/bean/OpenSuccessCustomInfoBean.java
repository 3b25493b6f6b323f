/*
 * A serializable holder for the customer identity fields that an ID-card upload flow needs.
 * CcbUploadIDcardHelper fills it from separate strings and rewrites the branch id to a
 * branch-level code before passing it to the upload activity. Every field is a nullable String
 * with a plain getter and setter and no validation. The white flag and branch id accessors keep
 * the m prefix in their names, unlike the other accessors.
 */
package com.symetor.framework.security.openservice.bean;

import java.io.Serializable;

public class OpenSuccessCustomInfoBean implements Serializable {

    private static final String TAG = "OpenSuccessCustomInfoBean";
    private String mUserName;   //用户名
    private String mMobileNo;   //手机号
    private String mUserId;     //客户号
    private String mEcifNo;     //ECIF号
    private String mCardId;     //证件号
    private String mCardType;   //证件类型
    private String mBranchId;     //机构号

    /**
     * Unlike the other fields, the white flag is not set anywhere in the shown flows; only the
     * setter changes it.
     */
    private String mWhiteFlag;

    public String getmWhiteFlag() {
        return mWhiteFlag;
    }

    public void setmWhiteFlag(String mWhiteFlag) {
        this.mWhiteFlag = mWhiteFlag;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getMobileNo() {
        return mMobileNo;
    }

    public void setMobileNo(String mMobileNo) {
        this.mMobileNo = mMobileNo;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getEcifNo() {
        return mEcifNo;
    }

    public void setEcifNo(String mEcifNo) {
        this.mEcifNo = mEcifNo;
    }

    public String getCardId() {
        return mCardId;
    }

    public void setCardId(String mCardId) {
        this.mCardId = mCardId;
    }

    public String getCardType() {
        return mCardType;
    }

    public void setCardType(String mCardType) {
        this.mCardType = mCardType;
    }

    /**
     * Accessor names keep the field's m prefix (getmBranchId/setmBranchId), and callers use these
     * exact names.
     */
    public String getmBranchId() {
        return mBranchId;
    }

    public void setmBranchId(String mBranchId) {
        this.mBranchId = mBranchId;
    }

    @Override
    public String toString() {
        // Renders all eight fields in declaration order with the white flag last, and prints null
        // fields as the text null.
        return "OpenSuccessCustomInfoBean{" +
                "mUserName='" + mUserName + '\'' +
                ", mMobileNo='" + mMobileNo + '\'' +
                ", mUserId='" + mUserId + '\'' +
                ", mEcifNo='" + mEcifNo + '\'' +
                ", mCardId='" + mCardId + '\'' +
                ", mCardType='" + mCardType + '\'' +
                ", mBranchId='" + mBranchId + '\'' +
                ", mWhiteFlag='" + mWhiteFlag + '\'' +
                '}';
    }
}
