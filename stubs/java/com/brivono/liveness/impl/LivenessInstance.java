/*
 * Stand-in for the liveness SDK's entry (com.brivono.liveness.impl.LivenessInstance). The engine
 * that judges the face's movements is not rebuilt: LivenessActivity asks for each action in turn
 * and keeps the camera frame (a device) it gets after each prompt; these frames are the result
 * images, as JPEG of the asked quality.
 */
package com.brivono.liveness.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.ocr.CardFrameReader;

public class LivenessInstance implements LivenessInterface {
    /** Actions: 0 blink, 1 open mouth, 2 nod, 3 shake head. */
    static final String[] ACTIONS = {"请眨眼", "请张嘴", "请点头", "请摇头"};
    static final int RESULT_CAMERA_ERROR = 2;

    private static LivenessInstance instance;

    public static synchronized LivenessInterface getInstance() {
        if (instance == null) {
            instance = new LivenessInstance();
        }
        return instance;
    }

    @Override
    public int[] getSequences(int count) {
        List<Integer> actions = new ArrayList<>(Arrays.asList(0, 1, 2, 3));
        Collections.shuffle(actions);
        int[] sequences = new int[Math.max(1, Math.min(count, actions.size()))];
        for (int i = 0; i < sequences.length; i++) {
            sequences[i] = actions.get(i);
        }
        return sequences;
    }

    @Override
    public void startLivenessActivityForResult(Activity activity, int requestCode, int difficulty, boolean voice, int[] sequences) {
        Intent intent = new Intent(activity, LivenessActivity.class);
        intent.putExtra(LivenessActivity.EXTRA_SEQUENCES, sequences);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public List<byte[]> getLivenessResultImages(Intent data, int quality) {
        int width = data.getIntExtra(LivenessActivity.EXTRA_WIDTH, 0);
        int height = data.getIntExtra(LivenessActivity.EXTRA_HEIGHT, 0);
        List<byte[]> images = new ArrayList<>();
        for (int i = 0; data.hasExtra(LivenessActivity.EXTRA_FRAME + i); i++) {
            byte[] frame = data.getByteArrayExtra(LivenessActivity.EXTRA_FRAME + i);
            Bitmap bitmap = Bitmap.createBitmap(CardFrameReader.greyPixels(frame, width, height), width, height, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            images.add(out.toByteArray());
        }
        return images;
    }

    @Override
    public String getLivenessErrorMessage(int resultCode) {
        return resultCode == RESULT_CAMERA_ERROR ? "无法打开相机" : "活体检测失败(" + resultCode + ")";
    }
}
