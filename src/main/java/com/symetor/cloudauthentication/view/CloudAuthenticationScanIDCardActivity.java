/*
 * ID-card scanning screen that extends the OCR library's ID-card activity. Each of its four
 * overrides only passes its arguments to the superclass, so every callback and the scanner setup
 * behave as the library defines them.
 */
package com.symetor.cloudauthentication.view;

import android.content.Intent;
import android.graphics.Bitmap;

import com.sensetime.card.CardActivity;
import com.sensetime.card.CardScanner;
import com.brivono.ocrlib.activity.ScanIDCardActivity;

public class CloudAuthenticationScanIDCardActivity extends ScanIDCardActivity {

    @Override
    public void onFaceDetected(Intent intent, Bitmap bitmap) {
        super.onFaceDetected(intent, bitmap);
    }

    @Override
    public void setRecognizeMode(Intent intent) {
        super.setRecognizeMode(intent);
    }

    /**
     * Returns the superclass's scanner, so any change to ID-card scanner setup belongs here,
     * before or after the super call.
     */
    @Override
    public CardScanner initCardScanner(CardActivity cardActivity, int cardMode, boolean needCardlight) {
        return super.initCardScanner(cardActivity, cardMode, needCardlight);
    }

    @Override
    public void setRecognizerFlag(Intent intent) {
        super.setRecognizerFlag(intent);
    }


}
