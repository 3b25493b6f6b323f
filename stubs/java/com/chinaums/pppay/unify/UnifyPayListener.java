/* Stand-in for the UMS UnifyPay SDK (vendor AAR, not served): the listener that gets a pay result. */
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
