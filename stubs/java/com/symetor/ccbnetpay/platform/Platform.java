/* Stand-in for the bank's pay SDK (vendor AAR, not served): the pay styles. */
package com.symetor.ccbnetpay.platform;

public class Platform {
    public enum PayStyle {
        APP_OR_H5_PAY
    }
}
