/*
 * Enum singleton that gates face capture on the camera permission and holds the listener that
 * CcbFaceIntentActivity reports to. Both callFaceRecognition overloads first store the listener.
 * Without camera permission they request it and call themselves again once it is granted; with
 * permission, they start CcbFaceIntentActivity with Intent extras. A denied request shows a dialog
 * whose cancel and settings buttons both end in listener.cancel. Because a single listener field
 * is shared, starting a new capture before the previous one reports back replaces the listener
 * that the earlier screen will call.
 */
package com.symetor.framework.security.facerecognition;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.permission.CcbPermissionDialogUtil;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;
import com.symetor.framework.permission.OnCcbPermissionDialogClickListener;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.util.CcbUtils;

public enum FaceRecognitionHelper {
    INSTANCE;

    private static final String TAG = FaceRecognitionHelper.class.getSimpleName();

    public static int picQuality = -1;

    /**
     * Single slot for the active capture's callbacks; each callFaceRecognition call overwrites it,
     * even with null.
     */
    private IFaceRecognitionListener listener;

    public IFaceRecognitionListener getListener() {
        return listener;
    }

    public void setListener(IFaceRecognitionListener listener) {
        this.listener = listener;
    }

    /**
     * 检查相机权限后，拍照采集人脸。
     *
     * @param context  上下文
     * @param listener 回调
     */
    public void callFaceRecognition(Context context, IFaceRecognitionListener listener) {
        MbsLogManager.logI("createFaceRecognitionModel() context = " + context + ", listener = " + listener + ",");

        // Stored before the permission check, so it is in place whether the screen starts now or
        // after the permission is granted.
        this.listener = listener;

        // Permission is checked afresh on each call, so after a grant the retry takes the else
        // branch and starts the screen.
        if (!CcbUtils.hasAppPermission(Manifest.permission.CAMERA)) {
            MbsLogManager.logE("donot have permission : " + Manifest.permission.CAMERA);
            CcbPermissionHelper.getInstance().requestPermission(context, new ICcbPermissionListener() {
                @Override
                public void onPermissionRequestSuccess(String... permission) {
                    MbsLogManager.logI("onResume() request permission success." + permission);
                    // Retries with the same context and listener, and the retry stores the
                    // listener again.
                    callFaceRecognition(context, listener);
                }

                @Override
                public void onPermissionRequestFailed(String... permission) {
                    // The dialog receives the denied permissions; neither of its buttons retries,
                    // and both report cancel.
                    CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(context, new OnCcbPermissionDialogClickListener() {

                        @Override
                        public void onCancelClick() {
                            MbsLogManager.logW("onResume() request permission failed." + permission);
                            // The listener may be null here, so each dialog callback checks it
                            // before calling cancel.
                            if (listener != null) {
                                listener.cancel();
                            }
                        }

                        @Override
                        public void onSettingClick(Context context) {
                            // Runs the base settings-click handling before reporting cancel to the
                            // listener.
                            super.onSettingClick(context);
                            if (listener != null) {
                                listener.cancel();
                            }
                        }
                    }, permission);
                }
            }, Manifest.permission.CAMERA);

        } else {
            MbsLogManager.logI("has permission" + Manifest.permission.CAMERA);

            // 跳转到我们的activity中。
            Intent intent = new Intent(context, CcbFaceIntentActivity.class);
            // With no listener or no action parameters, no extras are added, so the capture screen
            // uses its defaults: normal difficulty, no voice, one action, quality 80 and a
            // library-chosen sequence.
            if (listener != null && listener.getInitFaceActionParamBean() != null) {
                // getInitFaceActionParamBean is called up to three times, so an override should
                // return the same values on each call.
                intent.putExtra(CcbFaceIntentActivity.FACE_COUNT, listener.getInitFaceActionParamBean().actionCount);
                intent.putExtra(CcbFaceIntentActivity.FACE_ACTION, listener.getInitFaceActionParamBean().selectAction);
            }
            // No new-task flag is set, so this expects an Activity as the context.
            context.startActivity(intent);
        }
    }

    /**
     * 检查相机权限后，按给定参数拍照采集人脸。
     *
     * @param context    上下文
     * @param difficulty 活体检测难度
     * @param voice      是否启用声音
     * @param count      检测动作个数
     * @param quality    图片质量
     * @param listener   回调
     */
    public void callFaceRecognition(Context context,
                                    int difficulty, boolean voice, int count,
                                    int quality, IFaceRecognitionListener listener) {

        // Same flow as the first overload, but the launch Intent carries difficulty, voice, count
        // and quality and no action list, so the library always picks the sequence;
        // getInitFaceActionParamBean is not consulted.
        MbsLogManager.logI("createFaceRecognitionModel() context = " + context + ", listener = " + listener + ",");

        this.listener = listener;

        if (!CcbUtils.hasAppPermission(Manifest.permission.CAMERA)) {
            MbsLogManager.logE("donot have permission : " + Manifest.permission.CAMERA);
            CcbPermissionHelper.getInstance().requestPermission(context, new ICcbPermissionListener() {
                @Override
                public void onPermissionRequestSuccess(String... permission) {
                    MbsLogManager.logI("onResume() request permission success." + permission);
                    // The retry keeps all of the given capture settings.
                    callFaceRecognition(context, difficulty, voice, count, quality, listener);
                }

                @Override
                public void onPermissionRequestFailed(String... permission) {
                    CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(context, new OnCcbPermissionDialogClickListener() {

                        @Override
                        public void onCancelClick() {
                            MbsLogManager.logW("onResume() request permission failed." + permission);
                            if (listener != null) {
                                listener.cancel();
                            }
                        }

                        @Override
                        public void onSettingClick(Context context) {
                            super.onSettingClick(context);
                            if (listener != null) {
                                listener.cancel();
                            }
                        }
                    }, permission);
                }
            }, Manifest.permission.CAMERA);

        } else {
            MbsLogManager.logI("has permission" + Manifest.permission.CAMERA);

            // 跳转到我们的activity中。
            Intent intent = new Intent(context, CcbFaceIntentActivity.class);
            // Example: difficulty LIVENESS_HARD, count 3 and quality 60 arrive in
            // CcbFaceIntentActivity as these extras, and it then asks the library for a sequence
            // of three actions.
            intent.putExtra(CcbFaceIntentActivity.FACE_DIFFICULTY, difficulty);
            intent.putExtra(CcbFaceIntentActivity.FACE_COUNT, count);
            intent.putExtra(CcbFaceIntentActivity.FACE_VOICE, voice);
            intent.putExtra(CcbFaceIntentActivity.FACE_QUALITY, quality);
            context.startActivity(intent);
        }
    }
}
