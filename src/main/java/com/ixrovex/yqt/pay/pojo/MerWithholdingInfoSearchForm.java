package com.ixrovex.yqt.pay.pojo;

import lombok.Data;

import java.util.Date;

@Data
public class MerWithholdingInfoSearchForm {

    /**
     * 网关appid
     */
    private String appId;

    /**
     * 银行简码
     */
    private String bankAccountCode;

    /**
     * 银行卡类型：00:借记卡 01:贷记卡
     */
    private String bankAccountType;

    /**
     * 银行卡号
     */
    private String bankAccountNumber;

    /**
     * 银行卡姓名
     */
    private String bankAccountName;

    /**
     * 银行卡属性 0私有 1共有 2企业
     */
    private String bankAccountProperty;

    /**
     * 持卡人身份证号
     */
    private String holderIdcard;

    /**
     * 持卡人证件类型 0身份证
     */
    private String holderIdtype;

    /**
     * 持卡人手机号
     */
    private String holderMobileNumber;

    /**
     * 签约时间
     */
    private Date signProtocolTime;

    /**
     * 解约时间
     */
    private Date rescissionTime;

    /**
     * 代扣协议状态（00签约 01解约）
     */
    private String withholdingStatus;

    /**
     * 电子协议号
     */
    private String vendorAgrmno;
}
