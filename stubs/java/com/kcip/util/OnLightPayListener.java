/*
 * Stand-in for the photon-payment SDK's listener (proprietary, not served): 0 sent, 1 failed.
 */
package com.kcip.util;

public interface OnLightPayListener {
    void Lightpay(int result);
}
