/*
 * Stand-in for the pelrofen ID-card SDK's scan screen base
 * (com.pelrofen.idcardscan.sdk.key.ISBaseScanActivity; the vendor SDK is not served). It opens the
 * camera (a device) while resumed, and hands every preview frame to detectBorder and then to
 * recognizeCard, showing the hint that recognizeCard's answer calls for.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.TextView;

public abstract class ISBaseScanActivity extends Activity implements Camera.PreviewCallback {
    private Camera mCamera;
    private TextView mHintView;

    public abstract int recognizeCard(byte[] data, int width, int height);

    public abstract int[] detectBorder(byte[] data, int width, int height, int left, int top, int right, int bottom);

    @Override
    protected void onResume() {
        super.onResume();
        if (mHintView == null) {
            mHintView = new TextView(this);
            mHintView.setText("请将身份证放入框内");
            setContentView(mHintView);
        }
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewSize(640, 480);
            mCamera.setParameters(parameters);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (detectBorder(data, size.width, size.height, 0, 0, size.width, size.height) == null) {
            return;
        }
        int state = recognizeCard(data, size.width, size.height);
        if (state == -1) {
            mHintView.setText("请您扫描正面");
        } else if (state == -2) {
            mHintView.setText("请您扫描反面");
        }
    }
}
