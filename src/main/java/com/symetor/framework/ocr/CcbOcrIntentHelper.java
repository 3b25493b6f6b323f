/*
 * Starts OCR scans for callers and routes the results back to them through one shared listener.
 * Each public start method stores the caller's listener in the singleton and then calls
 * startOcrIntent. That method launches CcbOcrIntentActivity with the scan type at once if the
 * camera permission is already held, or after the permission has been granted. The activity later
 * reads the listener back through getmListener, so only one listener exists at a time. A second
 * start before the first scan returns replaces it, and the first scan's result goes to the newer
 * listener.
 */
package com.symetor.framework.ocr;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.ocr.ocrentity.OcrBankCardEntity;
import com.symetor.framework.ocr.ocrentity.OcrBaseEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.symetor.framework.permission.CcbPermissionDialogUtil;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;
import com.symetor.framework.permission.OnCcbPermissionDialogClickListener;
import com.symetor.framework.ui.widget.CcbDialogUtil;
import com.symetor.framework.util.CcbUtils;

public class CcbOcrIntentHelper {
    /**
     * Created lazily on first use and kept for the life of the process.
     */
    private static CcbOcrIntentHelper mInstance;
    /**
     * Stored raw so one field can hold a listener for any entity type; it is overwritten by every
     * start call and never cleared.
     */
    private OcrIntentListener mListener;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized CcbOcrIntentHelper getInstance() {
        if (mInstance == null){
            mInstance = new CcbOcrIntentHelper();
        }
        return mInstance;
    }

    /**
     * Package-private, for use by CcbOcrIntentActivity when it reports a result.
     */
    OcrIntentListener getmListener() {
        return mListener;
    }

    /**
     * 启动识别身份证正面意图
     */
    public void startOcrIDcardSideFront(final Context context, OcrIntentListener<OcrIDCardSideFrontEntity> listener) {
        // The listener has to be stored before the launch, because the activity looks it up only
        // when the scan result arrives.
        this.mListener = listener;
        startOcrIntent(context, CcbOcrIntentActivity.OCR_TYPE_CODE_IDCARD_SIDE_FRONT);
    }

    /**
     * 启动识别身份证背面意图
     */
    public void startOcrIDcardSideBack(final Context context, OcrIntentListener<OcrIDCardSideBackEntity> listener) {
        this.mListener = listener;
        startOcrIntent(context, CcbOcrIntentActivity.OCR_TYPE_CODE_IDCARD_SIDE_BACK);
    }

    /**
     * 启动识别银行卡意图
     */
    public void startOcrBankCard(final Context context, OcrIntentListener<OcrBankCardEntity> listener) {
        this.mListener = listener;
        startOcrIntent(context, CcbOcrIntentActivity.OCR_TYPE_CODE_BANK_CARD);
    }

    /**
     * 启动ocr界面
     *
     * @param ocrIntentType ocr请求类型
     */
    private void startOcrIntent(final Context context, final String ocrIntentType) {
        // With the camera permission already granted, the relay activity is launched directly with
        // the scan type as an extra.
        if (CcbUtils.hasAppPermission(Manifest.permission.CAMERA)) {
            Intent intent = new Intent(context, CcbOcrIntentActivity.class);
            intent.putExtra(CcbOcrIntentActivity.OCR_INTENT_TYPE, ocrIntentType);
            context.startActivity(intent);
        } else {
            // Otherwise the camera permission is requested, and the same launch runs only in the
            // success callback.
            CcbPermissionHelper.getInstance()
                    .requestPermission(context,
                            new ICcbPermissionListener() {
                                @Override
                                public void onPermissionRequestSuccess(String... permissions) {
                                    Intent intent = new Intent(context, CcbOcrIntentActivity.class);
                                    intent.putExtra(CcbOcrIntentActivity.OCR_INTENT_TYPE, ocrIntentType);
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onPermissionRequestFailed(String... permissions) {
                                    // On denial a permission dialog is shown; the scan is never
                                    // launched on this path.
                                    CcbPermissionDialogUtil.getInstance()
                                            .showPermissionDeniedDialog(context,
                                                    new OnCcbPermissionDialogClickListener() {
                                                        @Override
                                                        public void onCancelClick() {
                                                            // Only the dialog's cancel click is reported, as
                                                            // onCancel on the currently stored listener.
                                                            CcbOcrIntentHelper.this.mListener.onCancel();
                                                        }
                                                    });
                                }
                            },
                            Manifest.permission.CAMERA);
        }
    }

    /**
     * OCR接口回调
     */
    public static abstract class OcrIntentListener<T extends OcrBaseEntity> {
        /**
         * 识别成功回调
         *
         * @param entity 返回实体类
         */
        public abstract void onSuccess(T entity);

        /**
         * 用户取消回调
         */
        public void onCancel() {

        }

        /**
         * 识别失败回调
         *
         * @param failedMsg 提示信息
         */
        public void onFailed(String type, String failedMsg) {
            // Shows the consult-code dialog on the top activity, using the given message and type;
            // the activity always passes an empty type. Subclasses override this to handle
            // failures themselves.
            CcbDialogUtil.showConsultCodeDialog(CcbActivityManager.getInstance().getTopActivity(), "", failedMsg, type);
        }
    }
}
