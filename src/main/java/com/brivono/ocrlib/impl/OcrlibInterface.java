/*
 * Declares the OCR library's entry points: a debug switch, service credentials, launching ID-card
 * and bank-card scan screens from an Intent, and handing each screen's activity result back.
 */
package com.brivono.ocrlib.impl;

import android.content.Intent;

/**
 * OCR库对外接口
 */
public interface OcrlibInterface {
    void setDebug(boolean isDebug);

    void ocrService(String appId, String appSecret);

    void startScanIDCardActivity(Intent intent, int sideMode, int jpegQuality);

    void startScanBankCardActivity(Intent intent);

    void ScanIDCardActivityResult(int resultCode, Intent data);

    void ScanBankCardActivityResult(int resultCode, Intent data);
}
