/*
 * Stand-in for the pelrofen ID-card SDK's result (com.pelrofen.idcardscan.sdk.ResultData; the
 * vendor SDK is not served): what the engine read off one card side.
 */
package com.pelrofen.idcardscan.sdk;

import java.io.Serializable;

public class ResultData implements Serializable {
    private boolean isFront;
    private boolean isComplete;
    private String id, name, sex, national, birthday, address, validity, issueauthority;
    private String oriImagePath, regtime;
    private int blurImage, isColorImage, angel;

    public boolean isFront() {
        return isFront;
    }

    public void setIsFront(boolean isFront) {
        this.isFront = isFront;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setNational(String national) {
        this.national = national;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setIssueauthority(String issueauthority) {
        this.issueauthority = issueauthority;
    }

    public void setOriImagePath(String oriImagePath) {
        this.oriImagePath = oriImagePath;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public void setBlurImage(int blurImage) {
        this.blurImage = blurImage;
    }

    public void setIsColorImage(int isColorImage) {
        this.isColorImage = isColorImage;
    }

    public void setAngel(int angel) {
        this.angel = angel;
    }
}
