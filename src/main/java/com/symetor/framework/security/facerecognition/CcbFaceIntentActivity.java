/*
 * Invisible bridge screen that launches the liveness check through LivenessInstance and forwards
 * its outcome to the listener held by FaceRecognitionHelper.INSTANCE. onCreate reads difficulty,
 * voice, action count, image quality and an optional action sequence from the launching Intent.
 * When no sequence was given, it asks the library for one of count actions, then starts the check.
 * onActivityResult finishes this screen on every path, then calls cancel, success with the result
 * images, or failed with the library's error message, so the helper's listener must be set before
 * this screen starts.
 */
package com.symetor.framework.security.facerecognition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symetor.framework.util.Base64;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.brivono.liveness.impl.LivenessInstance;
import com.brivono.liveness.impl.LivenessInterface;

import java.util.List;

public class CcbFaceIntentActivity extends CcbActivity {
    /**
     * Request code matched in onActivityResult; a result under any other code only closes the
     * screen.
     */
    public static final int REQUEST_CODE_FACE = 1;

    public static final String FACE_DIFFICULTY = "FACE_DIFFICULTY";
    public static final String FACE_VOICE = "FACE_VOICE";
    public static final String FACE_COUNT = "FACE_COUNT";
    /**
     * 图片质量
     */
    public static final String FACE_QUALITY = "FACE_QUALITY";

    public static final String FACE_ACTION = "FACE_ACTION";

    /**
     * 人脸识别请求类型
     */
    public static final String FACE_INTENT_TYPE = "FACE_INTENT_TYPE";

    /**
     * 简单难度
     */
    public static final int LIVENESS_EASY = 1;
    /**
     * 普通难度
     */
    public static final int LIVENESS_NORMAL = 2;
    /**
     * 困难难度
     */
    public static final int LIVENESS_HARD = 3;
    /**
     * 地狱难度
     */
    public static final int LIVENESS_HELL = 4;

    private LivenessInterface liveness;
    /**
     * These defaults match the fallback values used when reading the Intent in onCreate.
     */
    private int difficulty = LIVENESS_NORMAL;
    private boolean voice = false;
    private int count = 1;
    private String mRequestType;
    /**
     * 图片质量，默认 80
     */
    private int mQuality = 80;

    /**
     * Action sequence for the check, taken from the Intent or, when absent there, generated by the
     * library for count actions.
     */
    private int[] sequences = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to take effect, which keeps this screen
        // see-through while the check runs.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        View view = new View(this);
        // An empty view is the whole content; what the user sees comes from the library's own
        // screen.
        setContentView(view);

        difficulty = getIntent().getIntExtra(FACE_DIFFICULTY, LIVENESS_NORMAL);
        voice = getIntent().getBooleanExtra(FACE_VOICE, false);
        count = getIntent().getIntExtra(FACE_COUNT, 1);
        mQuality = getIntent().getIntExtra(FACE_QUALITY, 80);

        // getIntArrayExtra returns null when the extra is absent, which leads to the
        // library-generated sequence below.
        sequences = getIntent().getIntArrayExtra(FACE_ACTION);

        MbsLogManager.logD("FACE_VOICE " + voice);
        MbsLogManager.logD("FACE_COUNT " + count);
        MbsLogManager.logD("FACE_QUALITY " + mQuality);

        liveness = LivenessInstance.getInstance();
        if (sequences == null) {
            sequences = liveness.getSequences(count);
        }

        this.liveness.startLivenessActivityForResult(this, REQUEST_CODE_FACE, difficulty, voice, sequences);

        mRequestType = getIntent().getStringExtra(FACE_INTENT_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FACE:
                // finish is called first in each branch, so this screen is already closing when
                // the listener runs.
                if (resultCode == RESULT_CANCELED) {
                    finish();
                    FaceRecognitionHelper.INSTANCE.getListener().cancel();
                } else if (RESULT_OK == resultCode && data != null) {
                    finish();

                    List<byte[]> bytes = this.liveness.getLivenessResultImages(data, mQuality);

                    // Only the first image is logged, as Base64 text, and only when the list is
                    // non-empty.
                    if (bytes != null && bytes.size() > 0) {
                        MbsLogManager.logD("活体检测图片1：" + Base64.Encode(bytes.get(0)));
                    }

                    FaceRecognitionHelper.INSTANCE.getListener().success(
                            new IFaceRecognitionListener.SuccessResult(
                                    this.liveness.getLivenessResultImages(data, mQuality)
                            )
                    );
                } else {
                    finish();
                    // The failure is reported against the current top activity from
                    // CcbActivityManager, with the result code as a string, so 5 becomes "5".
                    FaceRecognitionHelper.INSTANCE.getListener().failed(CcbActivityManager.getInstance().getTopActivity(),
                            String.valueOf(resultCode),
                            this.liveness.getLivenessErrorMessage(resultCode));
                }
                break;

            // Any other request code just closes this screen and never reaches the listener.
            default:
                MbsLogManager.logE("CcbFaceIntentActivity onActivityResult default");
                finish();
                break;
        }
    }
}
