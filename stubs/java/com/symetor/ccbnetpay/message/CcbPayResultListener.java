/* Stand-in for the bank's pay SDK (vendor AAR, not served): the pay result listener. */
package com.symetor.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {
    void onSuccess(Map<String, String> resultMap);

    void onFailed(String result);
}
