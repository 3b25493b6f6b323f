/*
 * Stand-in for the SenseTime card SDK's scan screen base (com.sensetime.card.CardActivity). It
 * shows the scan tip it is given, scans with a CardScanner while resumed and, by default, returns
 * a recognised card through the SDK's result extras: result code 1 with the card under
 * com.sensetime.card.scanResult and, when asked for, JPEG bytes of the frame under
 * com.sensetime.card.image / com.sensetime.card.rectifiedImage. Code 2 means no camera could be
 * opened; backing out gives RESULT_CANCELED (0).
 */
package com.sensetime.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public abstract class CardActivity extends Activity {
    public static final String EXTRA_SCAN_TIPS = "com.sensetime.card.scanTips";
    public static final String EXTRA_SCAN_RESULT = "com.sensetime.card.scanResult";
    public static final String EXTRA_CARD_IMAGE = "com.sensetime.card.image";
    public static final String EXTRA_CARD_IMAGE_RECTIFIED = "com.sensetime.card.rectifiedImage";
    public static final int RESULT_CARD_INFO = 1;
    public static final int RESULT_CAMERA_NOT_AVAILABLE = 2;

    private CardScanner mCardScanner;
    private boolean mReturnImage;
    private boolean mReturnRectifiedImage;
    private TextView mTipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTipsView = new TextView(this);
        setContentView(mTipsView);
        setRecognizeMode(getIntent());
        setRecognizerFlag(getIntent());
        mCardScanner = initCardScanner(this, 0, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mCardScanner.start()) {
            setResult(RESULT_CAMERA_NOT_AVAILABLE);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCardScanner.stop();
    }

    public CardScanner getCardScanner() {
        return mCardScanner;
    }

    public void pauseScanning() {
        mCardScanner.pause();
    }

    public void resumeScanning() {
        mCardScanner.resume();
    }

    /** Reads the scan tip to show. */
    public void setRecognizeMode(Intent data) {
        mTipsView.setText(data.getStringExtra(EXTRA_SCAN_TIPS));
    }

    /** Reads which images the caller wants back. */
    public void setRecognizerFlag(Intent intent) {
        mReturnImage = intent.getBooleanExtra(EXTRA_CARD_IMAGE, false);
        mReturnRectifiedImage = intent.getBooleanExtra(EXTRA_CARD_IMAGE_RECTIFIED, false);
    }

    public CardScanner initCardScanner(CardActivity cardActivity, int recognitionMode, boolean needCardLight) {
        return new CardScanner(cardActivity);
    }

    /** Called when the engine finds a face on the card; this engine finds none. */
    public void onFaceDetected(Intent data, Bitmap faceImage) {
    }

    /** The card that the frame's text lines show, or null when they show none. */
    protected abstract Card readCard(String[] lines);

    public void onCardDetected(Card card, Bitmap image, Bitmap rectifiedImage, Bitmap faceImage) {
        Intent result = new Intent();
        result.putExtra(EXTRA_SCAN_RESULT, card);
        if (mReturnImage) {
            result.putExtra(EXTRA_CARD_IMAGE, jpeg(image));
        }
        if (mReturnRectifiedImage) {
            result.putExtra(EXTRA_CARD_IMAGE_RECTIFIED, jpeg(rectifiedImage));
        }
        setResult(RESULT_CARD_INFO, result);
        finish();
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
