/*
 * Holds the front side of an ID card recognition result: six text fields for name, sex, nation,
 * birth, address and ID number, plus the card photo and the portrait. Setters store what they are
 * given unchanged. The text getters append an empty string, and the two Bitmap getters return the
 * stored objects, which may be null.
 */
package com.symetor.framework.ocr.ocrentity;

import android.graphics.Bitmap;

//身份证识别返回正面数据类
public class OcrIDCardSideFrontEntity extends OcrBaseEntity {
    //姓名
    private String IDCardName;
    //性别
    private String IDCardSex;
    //民族
    private String IDCardNation;
    //出生
    private String IDCardBirthday;
    //地址
    private String IDCardAddress;
    //身份证号
    private String IDCardID;
    //证件照片
    private Bitmap IDCardPicture;
    //头像照片
    private Bitmap IDCardAvatar;

    /**
     * Prints fields as stored, so an unset value stays null here while the getters give "null";
     * the Bitmaps print via their own toString.
     */
    @Override
    public String toString() {
        return "OcrIDCardSideFrontEntity{" +
                "IDCardName='" + IDCardName + '\'' +
                ", IDCardSex='" + IDCardSex + '\'' +
                ", IDCardNation='" + IDCardNation + '\'' +
                ", IDCardBirthday='" + IDCardBirthday + '\'' +
                ", IDCardAddress='" + IDCardAddress + '\'' +
                ", IDCardID='" + IDCardID + '\'' +
                ", IDCardPicture=" + IDCardPicture +
                ", IDCardAvatar=" + IDCardAvatar +
                '}';
    }

    public String getIDCardName() {
        // An unset name reads as the string "null", and an empty name stays empty. A null check on
        // the result never succeeds.
        return IDCardName+"";
    }

    public void setIDCardName(String IDCardName) {
        this.IDCardName = IDCardName;
    }

    public String getIDCardSex() {
        return IDCardSex+"";
    }

    public void setIDCardSex(String IDCardSex) {
        this.IDCardSex = IDCardSex;
    }

    public String getIDCardNation() {
        return IDCardNation+"";
    }

    public void setIDCardNation(String IDCardNation) {
        this.IDCardNation = IDCardNation;
    }

    public String getIDCardBirthday() {
        return IDCardBirthday+"";
    }

    public void setIDCardBirthday(String IDCardBirthday) {
        this.IDCardBirthday = IDCardBirthday;
    }

    public String getIDCardAddress() {
        return IDCardAddress+"";
    }

    public void setIDCardAddress(String IDCardAddress) {
        this.IDCardAddress = IDCardAddress;
    }

    public String getIDCardID() {
        // The same concatenation applies: the result is always a non-null String, and it is "null"
        // when the ID was never set.
        return IDCardID+"";
    }

    public void setIDCardID(String IDCardID) {
        this.IDCardID = IDCardID;
    }

    public Bitmap getIDCardPicture() {
        return IDCardPicture;
    }

    public void setIDCardPicture(Bitmap IDCardPicture) {
        this.IDCardPicture = IDCardPicture;
    }

    public Bitmap getIDCardAvatar() {
        // Returns null if setIDCardAvatar was never called or was given null.
        return IDCardAvatar;
    }

    public void setIDCardAvatar(Bitmap IDCardAvatar) {
        this.IDCardAvatar = IDCardAvatar;
    }
}
