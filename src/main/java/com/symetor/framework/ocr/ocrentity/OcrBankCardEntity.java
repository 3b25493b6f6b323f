/*
 * Holds one bank card recognition result: five text values (number, card name, card type, issuing
 * bank, BIN code) and the card photo, extending OcrBaseEntity. Callers fill it through the
 * setters, which store values unchanged, and read it through the getters. The text getters convert
 * null to text, while the photo getter returns the Bitmap as stored.
 */
package com.symetor.framework.ocr.ocrentity;

import android.graphics.Bitmap;

//银行卡识别Bean对象
public class OcrBankCardEntity extends OcrBaseEntity {
    //银行卡号
    private String BankCardNumber;
    //卡片名称
    private String BankCardName;
    //银行卡种
    private String BankCardType;
    //发卡行机构名称
    private String IssuingBankName;
    //银行识别代码
    private String BINCode;
    //银行卡照片
    private Bitmap BankCardPicture;

    /**
     * Reads the fields directly rather than through the getters, so an unset text field prints as
     * null and the Bitmap prints via its own toString.
     */
    @Override
    public String toString() {
        return "OcrBankCardEntity{" +
                "BankCardNumber='" + BankCardNumber + '\'' +
                ", IssuingBankName='" + IssuingBankName + '\'' +
                ", BINCode='" + BINCode + '\'' +
                ", BankCardName='" + BankCardName + '\'' +
                ", BankCardType='" + BankCardType + '\'' +
                ", BankCardPicture=" + BankCardPicture +
                '}';
    }

    public String getBankCardNumber() {
        // Appending "" turns a null field into the string "null", so this never returns null; a
        // stored "6222" comes back as "6222". Every text getter in this class works the same way.
        return BankCardNumber+"";
    }

    public void setBankCardNumber(String bankCardNumber) {
        BankCardNumber = bankCardNumber;
    }

    public String getIssuingBankName() {
        return IssuingBankName+"";
    }

    public void setIssuingBankName(String issuingBankName) {
        IssuingBankName = issuingBankName;
    }

    public String getBINCode() {
        return BINCode+"";
    }

    public void setBINCode(String BINCode) {
        this.BINCode = BINCode;
    }

    public String getBankCardName() {
        return BankCardName+"";
    }

    public void setBankCardName(String bankCardName) {
        BankCardName = bankCardName;
    }

    public String getBankCardType() {
        return BankCardType+"";
    }

    public void setBankCardType(String bankCardType) {
        BankCardType = bankCardType;
    }

    public Bitmap getBankCardPicture() {
        // Returns the stored Bitmap reference itself, so it is null until set, and the caller
        // shares the same object.
        return BankCardPicture;
    }

    public void setBankCardPicture(Bitmap bankCardPicture) {
        BankCardPicture = bankCardPicture;
    }
}
