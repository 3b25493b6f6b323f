/*
 * Stand-in for the SenseTime card SDK's scanner (com.sensetime.card.CardScanner). It opens the
 * camera (a device: the frames come from the platform's Camera), reads each preview frame with
 * stub.ocr.CardFrameReader and hands a recognised card to its CardActivity. The camera is kept in
 * the private field mCamera, which the scan screens read by reflection to work the torch.
 */
package com.sensetime.card;

import android.graphics.Bitmap;
import android.hardware.Camera;

import stub.ocr.CardFrameReader;

public class CardScanner implements Camera.PreviewCallback {
    static final int PREVIEW_WIDTH = 640;
    static final int PREVIEW_HEIGHT = 480;

    private final CardActivity mActivity;
    private Camera mCamera;
    private boolean mPaused;

    public CardScanner(CardActivity activity) {
        mActivity = activity;
    }

    /** Opens the camera and starts the preview; false when no camera can be had. */
    boolean start() {
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        mCamera.setParameters(parameters);
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
        return true;
    }

    void stop() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    void pause() {
        mPaused = true;
    }

    void resume() {
        mPaused = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mPaused) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String[] lines = CardFrameReader.readLines(data, size.width, size.height);
        Card card = lines == null ? null : mActivity.readCard(lines);
        if (card == null) {
            return;
        }
        Bitmap image = Bitmap.createBitmap(CardFrameReader.greyPixels(data, size.width, size.height),
                size.width, size.height, Bitmap.Config.ARGB_8888);
        mActivity.onCardDetected(card, image, image, null);
    }
}
