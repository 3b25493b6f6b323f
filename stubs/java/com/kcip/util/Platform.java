/*
 * Stand-in for the photon-payment SDK (proprietary, not served), whose other side is a
 * light-reading terminal (a host, not rebuilt). It reports whether the device has a flash, and
 * "sends" a serial number by keeping it (lastSent) and answering 0 (sent); a number that is not
 * positive answers 1 (failed).
 */
package com.kcip.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Platform {

    private static long lastSent;
    private final Context context;

    public Platform(Context context) {
        this.context = context;
    }

    public boolean kc_isHaveFlashlight() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void kc_photonPayment(Long serialNumber, OnLightPayListener listener) {
        if (serialNumber == null || serialNumber <= 0) {
            listener.Lightpay(1);
            return;
        }
        lastSent = serialNumber;
        listener.Lightpay(0);
    }

    public static long lastSent() {
        return lastSent;
    }
}
