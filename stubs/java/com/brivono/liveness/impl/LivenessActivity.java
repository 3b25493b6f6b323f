/*
 * Stand-in for the liveness SDK's detection screen. It opens the front camera (a device), shows
 * each asked action in turn and keeps the first preview frame after each prompt; when every
 * action has its frame it returns RESULT_OK with the frames. No camera: result code 2. Backing
 * out: RESULT_CANCELED.
 */
package com.brivono.liveness.impl;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.TextView;

public class LivenessActivity extends Activity implements Camera.PreviewCallback {
    static final String EXTRA_SEQUENCES = "sequences";
    static final String EXTRA_FRAME = "frame";
    static final String EXTRA_WIDTH = "width";
    static final String EXTRA_HEIGHT = "height";

    private int[] sequences;
    private final Intent result = new Intent();
    private int done;
    private Camera camera;
    private TextView prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sequences = getIntent().getIntArrayExtra(EXTRA_SEQUENCES);
        prompt = new TextView(this);
        prompt.setText(LivenessInstance.ACTIONS[sequences[0]]);
        setContentView(prompt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            setResult(LivenessInstance.RESULT_CAMERA_ERROR);
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (done >= sequences.length) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        result.putExtra(EXTRA_WIDTH, size.width).putExtra(EXTRA_HEIGHT, size.height);
        result.putExtra(EXTRA_FRAME + done++, data.clone());
        if (done < sequences.length) {
            prompt.setText(LivenessInstance.ACTIONS[sequences[done]]);
        } else {
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
