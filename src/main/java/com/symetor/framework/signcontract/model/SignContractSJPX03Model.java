/*
 * Holds the fields of one reply: the public consult and content strings, ID card text values, two
 * Bitmap images and five further string fields that toString prints. Every field is read and
 * written through plain getters and setters with no checks or conversion. The public fields can
 * also be assigned directly, so a caller may fill the object in any order.
 */
package com.symetor.framework.signcontract.model;

import android.graphics.Bitmap;

public class SignContractSJPX03Model {

    /*回参*/
    /**
     * 基本成功标志
     */
    public String consult;
    /**
     * 报文
     */
    public String content;
    /*
     证件姓名 返回
     */
    private String Cst_Nm;
    /**
     * Public like consult and content, so it can be assigned directly as well as through
     * setIDCardPicture; both paths store the same Bitmap reference rather than a copy.
     */
    public Bitmap IDCardPicture;
    /*
     证件地址 返回
     */
    private String IDCardAddress;
    /*
        性别 返回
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
    /**
     * The back-side image is held the same way as IDCardPicture: it is public and stored by
     * reference.
     */
    public Bitmap IDCardBackPicture;

    /**
     * Validity start and end stay plain strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String IDCardValidBegin;
    private String IDCardValidEnd;
    private String IDCardAuthority;
    /**
     * This field and the four after it are the only ones that toString includes.
     */
    private String Crdt_No;
    private String Cmp_Rslt_Ind;
    private String Smlr_Dgr_Cmnt;
    private String Enc_Rslt_Info;
    private String SYS_EVT_TRACE_ID;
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

    public String getCst_Nm() {
        return Cst_Nm;
    }

    public void setCst_Nm(String cst_Nm) {
        this.Cst_Nm = cst_Nm;
    }

    public String getIDCardAddress() {
        return IDCardAddress;
    }

    public void setIDCardAddress(String IDCardAddress) {
        this.IDCardAddress = IDCardAddress;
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

    public String getIDCardAuthority() {
        return IDCardAuthority;
    }

    public void setIDCardAuthority(String IDCardAuthority) {
        this.IDCardAuthority = IDCardAuthority;
    }

    public String getCmp_Rslt_Ind() {
        return Cmp_Rslt_Ind;
    }

    public void setCmp_Rslt_Ind(String cmp_Rslt_Ind) {
        this.Cmp_Rslt_Ind = cmp_Rslt_Ind;
    }

    public String getSmlr_Dgr_Cmnt() {
        return Smlr_Dgr_Cmnt;
    }

    public void setSmlr_Dgr_Cmnt(String smlr_Dgr_Cmnt) {
        this.Smlr_Dgr_Cmnt = smlr_Dgr_Cmnt;
    }

    public String getEnc_Rslt_Info() {
        return Enc_Rslt_Info;
    }

    public void setEnc_Rslt_Info(String enc_Rslt_Info) {
        this.Enc_Rslt_Info = enc_Rslt_Info;
    }

    public String getSYS_EVT_TRACE_ID() {
        return SYS_EVT_TRACE_ID;
    }

    public void setSYS_EVT_TRACE_ID(String SYS_EVT_TRACE_ID) {
        this.SYS_EVT_TRACE_ID = SYS_EVT_TRACE_ID;
    }

    public String getCrdt_No() {
        return Crdt_No;
    }

    public void setCrdt_No(String crdt_No) {
        this.Crdt_No = crdt_No;
    }

    /**
     * Returns the same value as reading the public consult field directly, so either access path
     * sees what the other wrote.
     */
    public String getConsult() {
        return consult;
    }

    public void setConsult(String consult) {
        this.consult = consult;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Bitmap getIDCardPicture() {
        return IDCardPicture;
    }

    public void setIDCardPicture(Bitmap IDCardPicture) {
        this.IDCardPicture = IDCardPicture;
    }

    public Bitmap getIDCardBackPicture() {
        return IDCardBackPicture;
    }

    public void setIDCardBackPicture(Bitmap IDCardBackPicture) {
        this.IDCardBackPicture = IDCardBackPicture;
    }

    @Override
    public String toString() {
        // Prints only Crdt_No, Cmp_Rslt_Ind, Smlr_Dgr_Cmnt, Enc_Rslt_Info and SYS_EVT_TRACE_ID,
        // leaving out consult, content, the ID card fields and both Bitmaps. An unset field shows
        // as the text null inside quotes; for example, a fresh object prints Crdt_No='null',
        // Cmp_Rslt_Ind='null' and so on.
        return "SignContractSJPX03Model{" +
                "Crdt_No='" + Crdt_No + '\'' +
                ", Cmp_Rslt_Ind='" + Cmp_Rslt_Ind + '\'' +
                ", Smlr_Dgr_Cmnt='" + Smlr_Dgr_Cmnt + '\'' +
                ", Enc_Rslt_Info='" + Enc_Rslt_Info + '\'' +
                ", SYS_EVT_TRACE_ID='" + SYS_EVT_TRACE_ID + '\'' +
                '}';
    }
}
