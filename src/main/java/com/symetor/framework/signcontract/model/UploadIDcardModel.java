/*
 * Carries one person's ID card text fields, three image values kept as strings, and user, branch
 * and card type identifiers between Android components by implementing Parcelable. writeToParcel
 * writes all sixteen strings in a fixed order, and the protected Parcel constructor reads them
 * back in that same order, so a field added to one must be added at the same position in the
 * other. The static CREATOR is what the framework calls to rebuild an instance, while the public
 * no-argument constructor and the setters build one by hand.
 */
package com.symetor.framework.signcontract.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a String, so the parcel holds only strings and nothing needs special handling
 * when it is flattened.
 */
public class UploadIDcardModel implements Parcelable {

    /*
        证件姓名
     */
    private String IDCardName;
    /*
        性别
     */
    private String IDCardSex;
    /*
        民族
     */
    private String IDCardNation;
    /**
     * 出生日期
     */
    private String IDCardBirthday;
    /*
     证件地址
     */
    private String IDCardAddress;
    /*
        证件号码
     */
    private String IDCardID;
    /**
     * 证件签发机关
     */
    private String IDCardAuthority;
    /**
     * 证件有效期开始日期
     */
    private String IDCardValidBegin;
    /**
     * 证件有效期结束日期
     */
    private String IDCardValidEnd;
    /**
     * 证件图片
     */
    private String IDCardPicture;
    /**
     * 证件Avatar
     */
    private String IDCardAvatar;
    /**
     * 证件背面图片
     */
    private String IDCardBackPicture;

    /**
     * 客户号
     */
    private String UserId;
    /**
     * This field is written and read between UserId and BranchId in the parcel order.
     */
    private String UserP6Id;
    /**
     * 分行号
     */
    private String BranchId;
    /**
     * 证件类型
     */
    private String IDcardType;


    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        // The parameter differs from the field only in the case of its first letter, so the bare
        // name UserId refers to the field and no this qualifier is needed.
        UserId = userId;
    }

    public String getUserP6Id() {
        return UserP6Id;
    }

    public void setUserP6Id(String userP6Id) {
        UserP6Id = userP6Id;
    }

    public String getIDCardName() {
        return IDCardName;
    }

    public void setIDCardName(String IDCardName) {
        this.IDCardName = IDCardName;
    }

    public String getIDCardSex() {
        return IDCardSex;
    }

    public void setIDCardSex(String IDCardSex) {
        this.IDCardSex = IDCardSex;
    }

    public String getIDCardNation() {
        return IDCardNation;
    }

    public void setIDCardNation(String IDCardNation) {
        this.IDCardNation = IDCardNation;
    }

    public String getIDCardBirthday() {
        return IDCardBirthday;
    }

    public void setIDCardBirthday(String IDCardBirthday) {
        this.IDCardBirthday = IDCardBirthday;
    }

    public String getIDCardAddress() {
        return IDCardAddress;
    }

    public void setIDCardAddress(String IDCardAddress) {
        this.IDCardAddress = IDCardAddress;
    }

    public String getIDCardID() {
        return IDCardID;
    }

    public void setIDCardID(String IDCardID) {
        this.IDCardID = IDCardID;
    }

    public String getIDCardAuthority() {
        return IDCardAuthority;
    }

    public void setIDCardAuthority(String IDCardAuthority) {
        this.IDCardAuthority = IDCardAuthority;
    }

    public String getIDCardValidBegin() {
        return IDCardValidBegin;
    }

    public void setIDCardValidBegin(String IDCardValidBegin) {
        this.IDCardValidBegin = IDCardValidBegin;
    }

    public String getIDCardValidEnd() {
        return IDCardValidEnd;
    }

    public void setIDCardValidEnd(String IDCardValidEnd) {
        this.IDCardValidEnd = IDCardValidEnd;
    }

    public String getIDCardPicture() {
        return IDCardPicture;
    }

    public void setIDCardPicture(String IDCardPicture) {
        this.IDCardPicture = IDCardPicture;
    }

    public String getIDCardAvatar() {
        return IDCardAvatar;
    }

    public void setIDCardAvatar(String IDCardAvatar) {
        this.IDCardAvatar = IDCardAvatar;
    }

    public String getIDCardBackPicture() {
        return IDCardBackPicture;
    }

    public void setIDCardBackPicture(String IDCardBackPicture) {
        this.IDCardBackPicture = IDCardBackPicture;
    }

    public String getBranchId() {
        return BranchId;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public String getIDcardType() {
        return IDcardType;
    }

    public void setIDcardType(String IDcardType) {
        this.IDcardType = IDcardType;
    }

    @Override
    public String toString() {
        // Lists the twelve card fields but omits UserId, UserP6Id, BranchId and IDcardType.
        // IDCardAvatar is the only value printed without surrounding quotes, so an unset one shows
        // as IDCardAvatar=null.
        return "UploadIDcardModel{" +
                "IDCardName='" + IDCardName + '\'' +
                ", IDCardSex='" + IDCardSex + '\'' +
                ", IDCardNation='" + IDCardNation + '\'' +
                ", IDCardBirthday='" + IDCardBirthday + '\'' +
                ", IDCardAddress='" + IDCardAddress + '\'' +
                ", IDCardID='" + IDCardID + '\'' +
                ", IDCardAuthority='" + IDCardAuthority + '\'' +
                ", IDCardValidBegin='" + IDCardValidBegin + '\'' +
                ", IDCardValidEnd='" + IDCardValidEnd + '\'' +
                ", IDCardPicture='" + IDCardPicture + '\'' +
                ", IDCardAvatar=" + IDCardAvatar +
                ", IDCardBackPicture='" + IDCardBackPicture + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because only strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: the twelve card fields come first, then the four
        // identifiers, and each is read back by position.
        dest.writeString(IDCardName);
        dest.writeString(IDCardSex);
        dest.writeString(IDCardNation);
        dest.writeString(IDCardBirthday);
        dest.writeString(IDCardAddress);
        dest.writeString(IDCardID);
        dest.writeString(IDCardAuthority);
        dest.writeString(IDCardValidBegin);
        dest.writeString(IDCardValidEnd);
        dest.writeString(IDCardPicture);
        dest.writeString(IDCardAvatar);
        dest.writeString(IDCardBackPicture);

        // The identifiers go after the card fields and the constructor reads them last, so moving
        // these lines alone would shift every value read after them into the wrong field.
        dest.writeString(UserId);
        dest.writeString(UserP6Id);
        dest.writeString(BranchId);
        dest.writeString(IDcardType);
    }

    /**
     * Leaves every field null until setters are called. Because writeString accepts null and
     * readString returns it, an unfilled object still round-trips.
     */
    public UploadIDcardModel() {

    }

    // 从Parcel中读取数据，顺序须与writeToParcel一致
    protected UploadIDcardModel(Parcel in) {
        // Each readString consumes the next string in the parcel, so this sequence must match
        // writeToParcel line for line. For example, swapping the sex and nation reads would store
        // the nation text in IDCardSex.
        this.IDCardName = in.readString();
        this.IDCardSex = in.readString();
        this.IDCardNation = in.readString();
        this.IDCardBirthday = in.readString();
        this.IDCardAddress = in.readString();
        this.IDCardID = in.readString();
        this.IDCardAuthority = in.readString();
        this.IDCardValidBegin = in.readString();
        this.IDCardValidEnd = in.readString();
        this.IDCardPicture = in.readString();
        this.IDCardAvatar = in.readString();
        this.IDCardBackPicture = in.readString();

        this.UserId = in.readString();
        this.UserP6Id = in.readString();
        this.BranchId = in.readString();
        this.IDcardType = in.readString();
    }

    /**
     * Parcel looks this up through reflection by the exact name CREATOR, so it must stay public,
     * static and final.
     */
    public static final Creator<UploadIDcardModel> CREATOR = new Creator<UploadIDcardModel>() {
        @Override
        public UploadIDcardModel createFromParcel(Parcel source) {
            return new UploadIDcardModel(source);
        }

        @Override
        public UploadIDcardModel[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; the framework fills
            // them when unparcelling arrays.
            return new UploadIDcardModel[size];
        }
    };
}
