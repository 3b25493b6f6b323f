/*
 * Plain data holder with four string fields, panInsCode, phoneNum, dpan and processId, exposed
 * through getters and setters without checks.
 */
package com.symetor.card;

/**
 * 身份验证（11接口）与配卡申请（13接口）返回的数据
 */
public class response1001 {
    private String panInsCode;
    private String phoneNum;
    private String dpan;
    private String processId;

    public String getPanInsCode() {
        return panInsCode;
    }

    public void setPanInsCode(String panInsCode) {
        this.panInsCode = panInsCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getDpan() {
        return dpan;
    }

    public void setDpan(String dpan) {
        this.dpan = dpan;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }
}
