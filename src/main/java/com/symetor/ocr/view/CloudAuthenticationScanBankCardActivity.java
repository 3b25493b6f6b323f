/*
 * Subclasses the scanning library's bank-card activity and overrides four hooks: face detection,
 * recognize mode, scanner setup and recognizer flag. Each override forwards its arguments
 * unchanged to the parent, so the behaviour matches the parent under a class declared in this
 * package.
 */
package com.symetor.ocr.view;

import android.content.Intent;
import android.graphics.Bitmap;

import com.sensetime.card.CardActivity;
import com.sensetime.card.CardScanner;
import com.brivono.ocrlib.activity.ScanBankCardActivity;

public class CloudAuthenticationScanBankCardActivity extends ScanBankCardActivity {

	
	/**
	 * @param faceimage 检测到人脸
	 */
	@Override
	public void onFaceDetected(Intent data, Bitmap faceimage) {
        super.onFaceDetected(data, faceimage);
	}
	
	@Override
	public void setRecognizeMode(Intent data) {
        super.setRecognizeMode(data);
	}
	
	@Override
	public CardScanner initCardScanner(CardActivity cardActivity,
			int recogntion_mode, boolean type) {
        return super.initCardScanner(cardActivity, recogntion_mode, type);
	}
	
	@Override
	public void setRecognizerFlag(Intent intent) {
        super.setRecognizerFlag(intent);
	}


}
