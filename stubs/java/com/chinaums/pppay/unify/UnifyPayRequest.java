/* Stand-in for the UMS UnifyPay SDK (vendor AAR, not served): a pay request. */
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
