/*
 * Holds one payment card's display data: balances, limits, status, card and device numbers, holder
 * name and nickname. It is Serializable so it can be passed or stored as a whole. Most values are
 * private with accessors, while balance, limit, cash-advance and repayment fields are public. Two
 * helpers turn currency and card-kind codes into display text, working on the argument passed in
 * rather than on stored fields. getNickName never returns null.
 */
package com.symetor.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class MineCard implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Values marked int64 or int32 in these comments are held as strings, and only
     * mTransaction_Account is a double.
     */
    private String accAmount;// int64 卡账户可用余额
    private String processId;
    /**
     * Raw kind code, turned into a label by passing it to getCardVarieties.
     */
    private String cardKind;// int32 卡种
    private String phoneNo;// int64 手机号
    private String validDate;// int32 有效期
    private String cardStatus;// int32 卡状态
    private double mTransaction_Account;// double 交易金额
    private String mTransaction_Time;// String 交易时间
    private String panInstCode;//String 卡绑定机构
    private String applyCardType;//String 申请卡种
    private String dPan;// string 设备号
    private String fPan;// string 卡号
    /**
     * Raw currency code, turned into a label by passing it to getCardCurreny(String).
     */
    private String cardCurreny;//卡币种
    private String ownerName;// string 姓名,简单描述该卡卡名
    /**
     * Holds "1" or "0" as text, so compare with equals rather than parsing it.
     */
    private String useStatus;// string 使用状态,(1使用中,0不在使用),当前正在使用的卡,表明当前远程支付卡,在同一时间内,只有一张卡
    private String nickName;
    private String cardSN;

    /**
     * Public and also exposed through accessors, so both paths read the same field.
     */
    public String cardRemainMain;//卡余额
    public String cardTodayLimit;//每日最大消费金额
    public String cardSingleLimit;
    public String cardTodayPay;

    /**
     * The three fields from here down have no accessors and are read and written directly.
     */
    public String quxianedu;//取现额度
    public String huankuan;//可用于还款
    public String huankuanriqi;//还款日期

    public String getCardTodayPay() {
		return cardTodayPay;
	}

	public void setCardTodayPay(String cardTodayPay) {
		this.cardTodayPay = cardTodayPay;
	}

	public String getCardSingleLimit()
    {
		return cardSingleLimit;
    }
    public void setCardSingleLimit(String cardSingleLimit) {
        this.cardSingleLimit = cardSingleLimit;
    }
    public String getCardTodayLimit() {
        return cardTodayLimit;
    }
    public void setCardTodayLimit(String cardTodayLimit) {
        this.cardTodayLimit = cardTodayLimit;
    }
    public String getCardRemainMain()
    {
        return cardRemainMain;
    }
    public void setCardRemainMain(String cardRemainMain)
    {
        this.cardRemainMain = cardRemainMain;
    }
    public String getmTransaction_Time() {
        return mTransaction_Time;
    }
    public void setmTransaction_Time(String mTransaction_Time) {
        this.mTransaction_Time = mTransaction_Time;
    }
    public double getmTransaction_Account() {
        return mTransaction_Account;
    }
    public void setmTransaction_Account(double mTransaction_Account) {
        this.mTransaction_Account = mTransaction_Account;
    }
    public String getfPan()
    {
        return fPan;
    }
    public void setfPan(String fPan)
    {
        this.fPan = fPan;
    }
    public String getdPan()
    {
        return dPan;
    }
    public void setdPan(String dPan)
    {
        this.dPan = dPan;
    }
    public String getOwnerName()
    {
        return ownerName;
    }
    public void setOwnerName(String ownerName)
    {
        this.ownerName = ownerName;
    }
    public String getValidDate()
    {
        return validDate;
    }
    public void setValidDate(String validDate)
    {
        this.validDate = validDate;
    }
    public String getCardStatus()
    {
        return cardStatus;
    }
    public void setCardStatus(String cardStatus)
    {
        this.cardStatus = cardStatus;
    }
    public String getCardKind()
    {
        return cardKind;
    }
    public void setCardKind(String cardKind)
    {
        this.cardKind = cardKind;
    }
    public String getProcessId()
    {
        return processId;
    }
    public void setProcessId(String processId)
    {
        this.processId = processId;
    }
    public String getCardSN()
    {
        return cardSN;
    }
    public void setCardSN(String cardSN)
    {
        this.cardSN = cardSN;
    }
    public String getPhoneNo()
    {
        return phoneNo;
    }
    public void setPhoneNo(String phoneNo)
    {
        this.phoneNo = phoneNo;
    }
    public String getCardCurreny()
    {
        return cardCurreny;
    }
    /**
     * Ignores the stored cardCurreny and maps only the argument: "1" gives the renminbi label and
     * "2" the US dollar label. Anything else, including "01", gives the unknown-currency label. s
     * must be non-null because equals is called on it.
     */
    public String getCardCurreny(String s) {
        if(s.equals("1")){
            return "人民币";
        }else if(s.equals("2"))
        {
            return "美元";
        }
        return "未知币种";
    }
    /**
     * Exact string match, so "1" is not treated as "01". "08" yields " VISA" with a leading space,
     * and unmatched codes yield the unknown-kind label. s must be non-null.
     */
    public String getCardVarieties(String s)  {
        if(s.equals("01")){
            return "借记卡";
        }else if(s.equals("02"))
        {
            return "信用卡";
        }else if(s.equals("08"))
        {
            return " VISA";
        }
        return "未知卡种";
    }
    public void setCardCurreny(String cardCurreny)
    {
        this.cardCurreny = cardCurreny;
    }
    public String getUseStatus()
    {
        return useStatus;
    }
    public void setUseStatus(String useStatus)
    {
        this.useStatus = useStatus;
    }
    /**
     * Turns both null and "" into "", so callers can concatenate the result without a null check.
     */
    public String getNickName() {
        if(TextUtils.isEmpty(nickName)){
            return "";
        }else{
            return nickName;
        }
    }
    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }
    public String getAccAmount()
    {
        return accAmount;
    }
    public void setAccAmount(String accAmount)
    {
        this.accAmount = accAmount;
    }
    public String getApplyCardType()
    {
        return applyCardType;
    }
    public void setApplyCardType(String applyCardType)
    {
        this.applyCardType = applyCardType;
    }
    public String getPanInstCode()
    {
        return panInstCode;
    }
    public void setPanInstCode(String panInstCode)
    {
        this.panInstCode = panInstCode;
    }
    /**
     * Always returns the constant 1 that versions the serialized form.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }



}
