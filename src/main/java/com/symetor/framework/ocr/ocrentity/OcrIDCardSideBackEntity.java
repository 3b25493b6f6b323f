/*
 * Holds the back side of an ID card recognition result: issuing authority, validity text and the
 * back photo. The text getters turn an unset value into the string "null" rather than returning
 * null. The photo getter returns the stored Bitmap, or null.
 */
package com.symetor.framework.ocr.ocrentity;

import android.graphics.Bitmap;

//身份证识别返回背面数据类
public class OcrIDCardSideBackEntity extends OcrBaseEntity {
    //签发机关
    private String IDCardAuthority;
    //有效期限
    private String IDCardValid;
    //证件背面照片
    private Bitmap IDCardBackPicture;
    public String getIDCardAuthority() {
        return IDCardAuthority+"";
    }
    public void setIDCardAuthority(String IDCardAuthority) {
        this.IDCardAuthority = IDCardAuthority;
    }
    public String getIDCardValid() {
        return IDCardValid+"";
    }
    public void setIDCardValid(String IDCardValid) {
        this.IDCardValid = IDCardValid;
    }
    public Bitmap getIDCardBackPicture() {
        return IDCardBackPicture;
    }
    public void setIDCardBackPicture(Bitmap IDCardBackPicture) {
        this.IDCardBackPicture = IDCardBackPicture;
    }
    /**
     * Prints the raw fields, unlike the getters, so an unset value shows as null here.
     */
    @Override
    public String toString() {
        return "OcrIDCardSideBackEntity{" +
                "IDCardAuthority='" + IDCardAuthority + '\'' +
                ", IDCardValid='" + IDCardValid + '\'' +
                ", IDCardBackPicture=" + IDCardBackPicture +
                '}';
    }
}
