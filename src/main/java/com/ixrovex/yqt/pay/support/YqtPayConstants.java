/*
 * Collects the string codes the payment module uses: pay states, payment channels, how a channel
 * is chosen, trade types and the success response value. As interface fields they are implicitly
 * public, static and final, so any class can reach them through the interface name.
 */
package com.ixrovex.yqt.pay.support;

public interface YqtPayConstants {

    /**
     * Pay status values are compared as plain strings, so spelling and case must match exactly.
     */
    public static final String paystatus_NEW = "NEW";
    public static final String paystatus_PROCESS = "PROCESS";
    public static final String paystatus_DONE = "DONE";
    public static final String paystatus_CANCEL = "CANCEL";
    // 支付方式
    public static final String paychannel_wechatpay = "WECHATPAY";
    public static final String paychannel_99BILL = "99BILL";
    public static final String paychannel_unionpay = "UNIONPAY";
    public static final String paychannel_CCBPAY = "CCBPAY";
    public static final String paychannel_TLT = "TLT";
    public static final String paychannel_UMSWECHATPAY = "UMSWECHATPAY";
    public static final String paychannel_UMSALIPAY = "UMSALIPAY";


    //渠道选择方式
    public static final String selectFlag_DB = "DB";
    public static final String selectFlag_DEFAULT = "DEFAULT";
    public static final String selectFlag_INTERFACE = "INTERFACE";


    //交易类型(trade_type)
    /**
     * 交易类型。
     * <p>
     * <ul>
     * <li>{@code NATIVE}：固定金额扫码支付
     * <li>{@code APP}: 移动端APP支付
     * <li>{@code MINI}: 小程序支付
     * <li>{@code WITHHOLD}: 无卡代扣
     * </ul>
     */
    public static final String trade_type_native = "NATIVE";
    public static final String trade_type_app = "APP";
    public static final String trade_type_mini = "MINI";
    public static final String trade_type_withhold = "WITHHOLD";


    /**
     * Value that marks a successful response.
     */
    public static final String resp_succ = "SUCCESS";


}
