/*
 * Stand-in for the bank's pay SDK (vendor AAR, not served). A billing service: pay() starts no
 * payment and answers unpaid through the listener, after the call returns, as the bank's app or
 * page would once the user is back.
 */
package com.symetor.ccbnetpay.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.symetor.ccbnetpay.message.CcbPayResultListener;

public class CcbPayPlatform {
    private final CcbPayResultListener listener;
    private final String params;
    private final Platform.PayStyle payStyle;

    private CcbPayPlatform(Builder builder) {
        listener = builder.listener;
        params = builder.params;
        payStyle = builder.payStyle;
    }

    public void pay() {
        final String result = params == null || params.isEmpty() ? "no pay parameters"
                : "unpaid: no bank pay service here (" + payStyle + ")";
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailed(result));
    }

    public static class Builder {
        private CcbPayResultListener listener;
        private String params;
        private Platform.PayStyle payStyle;

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setPayStyle(Platform.PayStyle payStyle) {
            this.payStyle = payStyle;
            return this;
        }

        public CcbPayPlatform build() {
            return new CcbPayPlatform(this);
        }
    }
}
