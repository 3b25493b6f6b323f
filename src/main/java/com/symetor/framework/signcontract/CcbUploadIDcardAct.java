/*
 * Runs a two-screen identity-card capture flow in which the same activity is started first for the
 * portrait side and then again for the emblem side, chosen by the launch-type extra. Each screen
 * checks camera permission, runs OCR, fills editable fields from the result and saves the captured
 * bitmaps as JPEG files in the app cache directory. The front screen packs the edited fields and
 * file names into an UploadIDcardModel and hands it to a new back-screen instance. The back screen
 * then finishes locally, goes to face verification, or uploads through SJPX00, SJPX01 and two
 * rounds of ZXQY face checks, depending on CcbUploadIDcardHelper's sign-contract type. Outcomes
 * are reported through CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys with a success flag and
 * a SignContractSJPX03Model.
 */
package com.symetor.framework.signcontract;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.async.UiResultListener;
import com.symetor.framework.ocr.CcbOcrIntentHelper;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.symetor.framework.permission.CcbPermissionDialogUtil;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;
import com.symetor.framework.permission.OnCcbPermissionDialogClickListener;
import com.symetor.framework.security.base.SimpleTitleActivity;
import com.symetor.framework.security.facerecognition.FaceModelForSignContractUtils;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.security.openservice.bean.OpenSuccessCustomInfoBean;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.framework.signcontract.model.UploadIDcardModel;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.indentityverify.CommFaceModelVerifyRequest;
import com.symetor.framework.transaction.indentityverify.CommFaceModelVerifyResponse;
import com.symetor.framework.transaction.signContract.EbsSJPX00Request;
import com.symetor.framework.transaction.signContract.EbsSJPX00Response;
import com.symetor.framework.transaction.signContract.EbsSJPX01Request;
import com.symetor.framework.transaction.signContract.EbsSJPX01Response;
import com.symetor.framework.transaction.signContract.ZXQYFaceModelVerifyRequest;
import com.symetor.framework.transaction.signContract.ZXQYFaceModelVerifyResponse;
import com.symetor.framework.ui.widget.CcbAutoLinearLayout;
import com.symetor.framework.ui.widget.CcbButtonGroupLinearLayout;
import com.symetor.framework.ui.widget.CcbImageView;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbRelativeLayout;
import com.symetor.framework.ui.widget.CcbSubTitleRelativeLayout;
import com.symetor.framework.util.Base64;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 上传身份证页面
 */
public class CcbUploadIDcardAct extends SimpleTitleActivity {
    /**
     * 启动类型
     */
    public static final String OCR_INTENT_TYPE = "Ocr_type";
    /**
     * 上传身份证正面信息
     */
    public static final String OCR_TYPE_CODE_IDCARD_SIDE_FRONT = "type_idcard_side_front";
    /**
     * 上传身份证反面信息
     */
    public static final String OCR_TYPE_CODE_IDCARD_SIDE_BACK = "type_idcard_side_back";
    /**
     * 上传身份证实体类
     */
    public static final String OCR_INTENT_MODEL = "MODEL";
    /**
     * 新增客户信息类
     */
    public static final String SUCCESS_INFO_BEAN = "success_custom_info_bean";

    /**
     * Identity of the user being processed, filled in onCreate from the customer-info bean on the
     * front screen or from the passed model on the back screen. In FULL_PROCESS or OCR_ONLY mode,
     * resetFrontViews overwrites the name and card number with the OCR values.
     */
    private String UserName;
    private String UserIDCardNum;
    private String UserID;
    private String UserP6ID;
    /**
     * Launch type read from the intent. onCreate, initView and initListener switch on it, and
     * handleBack compares against it.
     */
    private String mUploadType;
    private String mBranchId;
    private String mCardType;
    /**
     * Stays null until the second ZXQY check passes. Once it is set, the back screen's upload
     * button re-reports this model instead of repeating the uploads.
     */
    private SignContractSJPX03Model signContractSJPX03Model;
    /**
     * On the back screen this model arrives as a Parcelable extra; on the front screen
     * goNextUpload builds it. Every back-side step reads and updates it.
     */
    private UploadIDcardModel mUploadIDcardModel;
    /**
     * Static, so these bitmaps are shared by all instances of the activity. onCreate clears the
     * one for the side being shown, and the OCR callbacks reassign it.
     */
    private static Bitmap IDCardPictureBitmap;
    private static Bitmap IDCardBackPictureBitmap;
    private CcbButtonGroupLinearLayout btng_upload_IDcard;
    private CcbSubTitleRelativeLayout st_upload_IDcard_pic;
    private CcbRelativeLayout rly_upload_IDcard_pic;
    private CcbImageView iv_upload_IDcard;
    /**
     * 身份信息
     */
    private CcbLinearLayout rly_upload_IDcard_data_front;
    private CcbAutoLinearLayout upload_IDcard_name;
    private CcbAutoLinearLayout upload_IDcard_sex;
    private CcbAutoLinearLayout upload_IDcard_nation;
    private CcbAutoLinearLayout upload_IDcard_birthday;
    private CcbAutoLinearLayout upload_IDcard_address;
    private CcbAutoLinearLayout upload_IDcard_number;
    /**
     * 背面信息
     */
    private CcbLinearLayout rly_upload_IDcard_data_back;
    private CcbAutoLinearLayout upload_IDcard_office;
    private CcbAutoLinearLayout upload_IDcard_begin_time;
    private CcbAutoLinearLayout upload_IDcard_end_time;
    /**
     * 缓存文件存储路径
     */
    private final String IMAGE_STOR_PATH = CcbApplication.getInstance().getCacheDir().getPath();
    private static final String TAG = "CcbUploadIDcardAct";
    /**
     * 身份证正面图片文件
     */
    private File IDcard_front;
    /**
     * 身份证背面图片文件
     */
    private File IDcard_back;
    /**
     * avatar
     */
    private String IDcard_avatar;
    /**
     * Suffixes that getFileName appends to the saved image names, one for each of the front, back
     * and avatar images.
     */
    private String front = "ZM";
    private String back = "FM";
    private String avatar = "avatar";
    /**
     * Only set on the front screen, and stays null if the intent carries no bean.
     */
    private OpenSuccessCustomInfoBean successCustomInfoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launch type picks where the user fields come from. The two public start methods and
        // startUploadIDcardActToNext each put the type extra.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_idcard);

        String ocrType = getIntent().getStringExtra(OCR_INTENT_TYPE);
        mUploadType = ocrType;
        switch (mUploadType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT: {
                // Drops any front bitmap left behind by an earlier run of this screen.
                IDCardPictureBitmap = null;
                successCustomInfoBean = (OpenSuccessCustomInfoBean) getIntent().getSerializableExtra(SUCCESS_INFO_BEAN);
                CcbLogger.info(TAG, "successCustomInfoBean:" + successCustomInfoBean);
                if (successCustomInfoBean != null) {
                    UserName = successCustomInfoBean.getUserName();
                    UserIDCardNum = successCustomInfoBean.getCardId();
                    UserID = successCustomInfoBean.getUserId();
                    UserP6ID = successCustomInfoBean.getEcifNo();
                    mBranchId = successCustomInfoBean.getmBranchId();
                    mCardType = successCustomInfoBean.getCardType();
                }
                // Tags the front screen with the open_sign_contract string. The OCR_ONLY branch of
                // UploadData passes the same string to CcbActivityManager.backToTag.
                setPageTag(mContext.getResources().getString(R.string.open_sign_contract));
                break;
            }
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK: {
                IDCardBackPictureBitmap = null;
                // The model built by goNextUpload on the front screen. Its avatar file name is
                // needed later by getAvatarImage for the first ZXQY round.
                mUploadIDcardModel = getIntent().getParcelableExtra(OCR_INTENT_MODEL);
                CcbLogger.info(TAG, "UploadIDcardModel:" + mUploadIDcardModel);
                if (mUploadIDcardModel != null) {
                    UserName = mUploadIDcardModel.getIDCardName();
                    UserIDCardNum = mUploadIDcardModel.getIDCardID();
                    UserID = mUploadIDcardModel.getUserId();
                    UserP6ID = mUploadIDcardModel.getUserP6Id();
                    IDcard_avatar = mUploadIDcardModel.getIDCardAvatar();
                    mBranchId = mUploadIDcardModel.getBranchId();
                    mCardType = mUploadIDcardModel.getIDcardType();
                }
                break;
            }
        }
        // The views must be bound first, because initView and initListener dereference these
        // fields.
        bindViews();
        initView(mUploadType);
        initListener(mUploadType);
    }

    /**
     * 带客户信息启动，上传身份证正面
     *
     * @param context
     * @param openSuccessCustomInfoBean 客户信息
     */
    public static void startUploadIDcardAct(Context context, OpenSuccessCustomInfoBean openSuccessCustomInfoBean) {
        // Front-side launch that carries a customer bean, so onCreate can prefill the user's name,
        // IDs, branch and card type.
        Intent intent = new Intent(context, CcbUploadIDcardAct.class);
        intent.putExtra(OCR_INTENT_TYPE, OCR_TYPE_CODE_IDCARD_SIDE_FRONT);
        intent.putExtra(SUCCESS_INFO_BEAN, openSuccessCustomInfoBean);
        context.startActivity(intent);
    }

    /**
     * 不带客户信息启动，上传身份证正面
     *
     * @param context
     */
    public static void startUploadIDcardAct(Context context) {
        // Front-side launch without a bean. The user fields stay null unless OCR fills them in
        // FULL_PROCESS or OCR_ONLY mode.
        Intent intent = new Intent(context, CcbUploadIDcardAct.class);
        intent.putExtra(OCR_INTENT_TYPE, OCR_TYPE_CODE_IDCARD_SIDE_FRONT);
        context.startActivity(intent);
    }

    /**
     * Opens a second instance of this activity for the back side, with this model as the hand-off.
     * The front instance is not finished here.
     */
    private void startUploadIDcardActToNext(UploadIDcardModel uploadIDcardModel) {
        Intent intent = new Intent(mContext, CcbUploadIDcardAct.class);
        intent.putExtra(OCR_INTENT_TYPE, OCR_TYPE_CODE_IDCARD_SIDE_BACK);
        intent.putExtra(OCR_INTENT_MODEL, uploadIDcardModel);
        mContext.startActivity(intent);
    }

    @Override
    public void onResult(Object o) {
        // Finishes any activity this one started with request code 1, following
        // Activity.finishActivity semantics.
        finishActivity(1);
    }

    private void bindViews() {
        btng_upload_IDcard = findViewById(R.id.btng_upload_IDcard);
        st_upload_IDcard_pic = findViewById(R.id.st_upload_IDcard_pic);
        rly_upload_IDcard_pic = findViewById(R.id.rly_upload_IDcard_pic);
        iv_upload_IDcard = findViewById(R.id.iv_upload_IDcard);

        rly_upload_IDcard_data_front = findViewById(R.id.rly_upload_IDcard_data_front);
        upload_IDcard_name = findViewById(R.id.upload_IDcard_name);
        upload_IDcard_sex = findViewById(R.id.upload_IDcard_sex);
        upload_IDcard_nation = findViewById(R.id.upload_IDcard_nation);
        upload_IDcard_birthday = findViewById(R.id.upload_IDcard_birthday);
        upload_IDcard_address = findViewById(R.id.upload_IDcard_address);
        upload_IDcard_number = findViewById(R.id.upload_IDcard_number);

        rly_upload_IDcard_data_back = findViewById(R.id.rly_upload_IDcard_data_back);
        upload_IDcard_office = findViewById(R.id.upload_IDcard_office);
        upload_IDcard_begin_time = findViewById(R.id.upload_IDcard_begin_time);
        upload_IDcard_end_time = findViewById(R.id.upload_IDcard_end_time);
        CcbLogger.info(TAG, "bindViews:success");
    }

    @Override
    protected void handleBack() {
        // Leaving the front screen reports failure with an empty model. On the back screen only
        // the base class handling runs.
        super.handleBack();
        if (OCR_TYPE_CODE_IDCARD_SIDE_FRONT.equals(mUploadType)) {
            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(false, new SignContractSJPX03Model());
            CcbLogger.info(TAG, "handleBack:success;" + mUploadType);
        }

    }

    /**
     * Both sides wire the same pattern to the image tap. If camera permission is already held, OCR
     * starts at once; otherwise it starts after permission is granted. A denial shows the
     * permission dialog. Only the upload button's action differs between the sides.
     */
    private void initListener(String ocrType) {
        switch (ocrType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT: {
                iv_upload_IDcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both permission paths end in resetFrontViews with the OCR entity.
                        if (CcbUtils.hasAppPermission((Manifest.permission.CAMERA))) {
                            CcbOcrIntentHelper.getInstance().startOcrIDcardSideFront(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity>() {
                                @Override
                                public void onSuccess(OcrIDCardSideFrontEntity value) {
                                    resetFrontViews(value);
                                }
                            });
                        } else {
                            CcbPermissionHelper.getInstance().requestPermission(mContext, new ICcbPermissionListener() {
                                @Override
                                public void onPermissionRequestSuccess(String... permissionArray) {
                                    CcbOcrIntentHelper.getInstance().startOcrIDcardSideFront(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity>() {
                                        @Override
                                        public void onSuccess(OcrIDCardSideFrontEntity value) {
                                            resetFrontViews(value);
                                        }
                                    });
                                }

                                @Override
                                public void onPermissionRequestFailed(String... undeniedPermissionArray) {
                                    CcbPermissionDialogUtil
                                            .getInstance()
                                            .showPermissionDeniedDialog(mContext, new OnCcbPermissionDialogClickListener() {
                                                @Override
                                                public void onCancelClick() {
                                                    // On cancel, the front screen shows a toast while
                                                    // the back screen only logs.
                                                    Toast.makeText(mContext, "用户取消权限", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                }
                            }, Manifest.permission.CAMERA);
                        }

                    }
                });
                btng_upload_IDcard.getBtnRight1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // IDcard_front stays null until a successful OCR run has called
                        // resetFrontViews.
                        UploadData(ocrType, IDcard_front);

                    }
                });
                CcbLogger.info(TAG, "initListener:success;" + mUploadType);
                break;
            }
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK: {
                iv_upload_IDcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CcbUtils.hasAppPermission((Manifest.permission.CAMERA))) {
                            CcbOcrIntentHelper.getInstance().startOcrIDcardSideBack(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity>() {
                                @Override
                                public void onSuccess(OcrIDCardSideBackEntity value) {
                                    resetBackViews(value);
                                }
                            });
                        } else {
                            CcbPermissionHelper.getInstance().requestPermission(mContext, new ICcbPermissionListener() {

                                @Override
                                public void onPermissionRequestSuccess(String... permissionArray) {
                                    CcbOcrIntentHelper.getInstance().startOcrIDcardSideBack(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity>() {
                                        @Override
                                        public void onSuccess(OcrIDCardSideBackEntity value) {
                                            resetBackViews(value);
                                        }
                                    });
                                }

                                @Override
                                public void onPermissionRequestFailed(String... undeniedPermissionArray) {
                                    CcbPermissionDialogUtil
                                            .getInstance()
                                            .showPermissionDeniedDialog(mContext, new OnCcbPermissionDialogClickListener() {
                                                @Override
                                                public void onCancelClick() {
                                                    Log.i(TAG, "onCancelClick: 用户取消权限");
                                                }
                                            });
                                }
                            }, Manifest.permission.CAMERA);
                        }
                    }
                });
                btng_upload_IDcard.getBtnRight1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A model that is already present means both face rounds have passed.
                        // Tapping again resends that result and does not upload the images a
                        // second time.
                        if (signContractSJPX03Model == null) {
                            UploadData(ocrType, IDcard_back);
                        } else {
                            Log.w(TAG, "CcbUploadIDcardHelper: Resend SJPX03");
                            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                        }
                    }
                });
                CcbLogger.info(TAG, "initListener:success;" + mUploadType);
                break;
            }
        }
    }

    private void initView(String ocrType) {
        // Sets the default title first, then replaces its text and colour with the helper's custom
        // values when those are non-empty.
        useDefaultTitleLeftBackRightAssis("在线身份核查");

        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getmCustomSignContractTitle())) {
            getCcb_title_text().setText(new SpannableStringBuilder(CcbUploadIDcardHelper.INSTANCE.getmCustomSignContractTitle()));
        }
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getColorString())) {
            setTitleColor(CcbUploadIDcardHelper.INSTANCE.getColorString());
        }
        CcbLogger.info(TAG, "initView:success;" + mUploadType);
        switch (ocrType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT: {
                st_upload_IDcard_pic.setTitleText("请上传二代身份证人像面");
                iv_upload_IDcard.setImageResource(R.drawable.sign_contract_idcard_zm);
                break;
            }
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK: {
                st_upload_IDcard_pic.setTitleText("请上传二代身份证国徽面");
                iv_upload_IDcard.setImageResource(R.drawable.sign_contract_idcard_fm);
                break;
            }
        }
    }


    /**
     * Has two modes. When the helper's type is FULL_PROCESS or OCR_ONLY (compared
     * case-insensitively), nothing is uploaded and the side-specific step runs at once. Any other
     * type uploads the file through SJPX00 and runs the side-specific step in the response
     * callback. For example, the type "ocr_only" on the back side builds the result model from the
     * fields and reports success without any network call.
     */
    private void UploadData(final String ocrType, File file) {
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())
                && ("FULL_PROCESS".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())
                || "OCR_ONLY".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract()))) {
            switch (ocrType) {
                case OCR_TYPE_CODE_IDCARD_SIDE_FRONT: {
                    goNextUpload();
                    break;
                }
                case OCR_TYPE_CODE_IDCARD_SIDE_BACK: {
                    // The model already holds the front data from the previous screen. This step
                    // adds the edited back fields and the saved back file name.
                    mUploadIDcardModel.setIDCardAuthority(upload_IDcard_office.getMiddleEditText());
                    mUploadIDcardModel.setIDCardValidBegin(upload_IDcard_begin_time.getMiddleEditText());
                    mUploadIDcardModel.setIDCardValidEnd(upload_IDcard_end_time.getMiddleEditText());
                    mUploadIDcardModel.setIDCardBackPicture(IDcard_back.getName());
                    CcbLogger.info("ocr", mUploadIDcardModel.toString());
                    // FULL_PROCESS captures the user's face and sends it through
                    // sendIdentityVerify. OCR_ONLY finishes right away with the OCR data.
                    if ("FULL_PROCESS".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
                        getUserFace();
                    } else if ("OCR_ONLY".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
                        Bundle bundle = new Bundle();
                        // Returns to the page tagged in onCreate before the result is reported.
                        CcbActivityManager.getInstance().backToTag(mContext.getResources().getString(R.string.open_sign_contract), bundle);
                        SignContractSJPX03Model signContractSJPX03Model = new SignContractSJPX03Model();
                        signContractSJPX03Model.setCrdt_No(mUploadIDcardModel.getIDCardID());
                        signContractSJPX03Model.setCst_Nm(mUploadIDcardModel.getIDCardName());
                        signContractSJPX03Model.setIDCardAddress(mUploadIDcardModel.getIDCardAddress());
                        signContractSJPX03Model.setIDCardSex(mUploadIDcardModel.getIDCardSex());
                        signContractSJPX03Model.setIDCardNation(mUploadIDcardModel.getIDCardNation());
                        signContractSJPX03Model.setIDCardBirthday(mUploadIDcardModel.getIDCardBirthday());
                        signContractSJPX03Model.setIDCardAuthority(mUploadIDcardModel.getIDCardAuthority());
                        signContractSJPX03Model.setIDCardValidBegin(mUploadIDcardModel.getIDCardValidBegin());
                        signContractSJPX03Model.setIDCardValidEnd(mUploadIDcardModel.getIDCardValidEnd());
                        CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                    }

                    break;
                }

            }
        } else {
            final EbsSJPX00Request ebsSJPX00Request = new EbsSJPX00Request();
            ebsSJPX00Request.File_Nm = file;
            // The front side takes the card number from the edited field, which resetFrontViews
            // filled from UserIDCardNum. The back side uses UserIDCardNum directly.
            if (OCR_TYPE_CODE_IDCARD_SIDE_FRONT.equalsIgnoreCase(ocrType)) {
                ebsSJPX00Request.cardId = upload_IDcard_number.getMiddleEditText();
            } else if (OCR_TYPE_CODE_IDCARD_SIDE_BACK.equalsIgnoreCase(ocrType)) {
                ebsSJPX00Request.cardId = UserIDCardNum;
            }
            // Current date in the year-month-day pattern, eight digits.
            ebsSJPX00Request.File_Date = getSystemTime("yyyyMMdd");
            ebsSJPX00Request.BRANCHID = mBranchId;
            ebsSJPX00Request.send(new RunUiThreadResultListener<EbsSJPX00Response>(mContext) {
                @Override
                public void onResult(EbsSJPX00Response o, Exception e) {
                    // The next step is chosen by the side captured in the outer call.
                    CcbLogger.info(TAG, "UploadData:SJPX00,success;" + mUploadType);
                    switch (ocrType) {
                        case OCR_TYPE_CODE_IDCARD_SIDE_FRONT: {
                            goNextUpload();
                            break;
                        }
                        case OCR_TYPE_CODE_IDCARD_SIDE_BACK: {
                            mUploadIDcardModel.setIDCardAuthority(upload_IDcard_office.getMiddleEditText());
                            mUploadIDcardModel.setIDCardValidBegin(upload_IDcard_begin_time.getMiddleEditText());
                            mUploadIDcardModel.setIDCardValidEnd(upload_IDcard_end_time.getMiddleEditText());
                            mUploadIDcardModel.setIDCardBackPicture(IDcard_back.getName());
                            CcbLogger.info("ocr", mUploadIDcardModel.toString());
                            // The back side's upload continues with SJPX01, which combines both
                            // sides' data.
                            sendSJPX01();
                            break;
                        }
                    }
                }


                @Override
                protected void showErrDialog(Context context, String consult, String content) {
                    // An error whose consult code equals the request's TXCODE followed by a dot
                    // gets a fixed code appended and a server-busy message. For TXCODE "T",
                    // consult "T." becomes "T.MCLWa00108001". Any other error passes through
                    // unchanged.
                    if ((ebsSJPX00Request.TXCODE + ".").equals(consult)) {
                        consult = consult + "MCLWa00108001";
                        content = "服务器忙，请稍后再试。";
                    }
                    super.showErrDialog(context, consult, content);
                }
            });
        }
    }

    /**
     * 正反面合并信息上送至SJPX01 交易
     */
    private void sendSJPX01() {
        // Builds SJPX01 from the user identity fields plus the OCR fields in the model. The front
        // picture's name goes in File_Nm and the back picture's name goes in Upload_FlNm.
        EbsSJPX01Request request = new EbsSJPX01Request();
        request.Cst_Nm = UserName;
        request.Crdt_No = UserIDCardNum;
        request.Crdt_TpCd = mCardType;
        request.StrUsInd_2 = CcbUploadIDcardHelper.INSTANCE.getType_sign_contract();
        request.Gnd_Cd = mUploadIDcardModel.getIDCardSex();
        request.Ethnct_Cd = mUploadIDcardModel.getIDCardNation();
        request.Brth_Dt = mUploadIDcardModel.getIDCardBirthday();
        request.AvlDt_Dt = mUploadIDcardModel.getIDCardValidBegin();
        request.AvlDt_EdDt = mUploadIDcardModel.getIDCardValidEnd();
        request.Inst_Chn_FullNm = mUploadIDcardModel.getIDCardAuthority();
        request.Dtl_Adr = mUploadIDcardModel.getIDCardAddress();
        request.Cst_ID = UserP6ID;
        request.CHNL_CUST_NO = UserID;
        request.File_Nm = mUploadIDcardModel.getIDCardPicture();
        request.Upload_FlNm = mUploadIDcardModel.getIDCardBackPicture();
        request.BRANCHID = mBranchId;
        request.USERID = UserID;
        request.send(new UiResultListener<EbsSJPX01Response>() {
            @Override
            protected void onSuccess(EbsSJPX01Response response) {
                CcbLogger.info(TAG, "UploadData:SJPX01,success;");
                // On success, the returned PLAT_FLOW_NO starts the first ZXQY round.
                sendZXQYFaceModelVerify(response.PLAT_FLOW_NO, 1, null);
            }
        });
    }

    /**
     * 个人二代身份+人像在线校验
     */
    private void sendZXQYFaceModelVerify(final String PLAT_FLOW_NO, final int count, final byte[] PictureByte) {
        // Runs in two rounds that share one PLAT_FLOW_NO. Round 1 sends the avatar cropped from
        // the ID card, and round 2 sends the live face bytes. When StrUsInd_1 is "0", round 1
        // moves on to face capture and round 2, and round 2 stores and reports a success model.
        // Any other flag shows an error dialog with a code specific to the round.
        ZXQYFaceModelVerifyRequest request = new ZXQYFaceModelVerifyRequest();
        request.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        request.Cst_Nm = UserName;
        request.Crdt_TpCd = mCardType;
        request.Crdt_No = UserIDCardNum;
        request.Cst_ID = UserP6ID;
        request.CHNL_CUST_NO = UserID;
        request.StrUsInd_2 = CcbUploadIDcardHelper.INSTANCE.getType_sign_contract();
        request.PLAT_FLOW_NO = PLAT_FLOW_NO;
        // Only round 1 ignores PictureByte and reads the avatar file instead.
        if (1 == count) {
            request.base64_Ecrp_Txn_Inf = getAvatarImage();
            // A null means the avatar file could not be read. The request is dropped and the user
            // is asked to redo the front side.
            if (request.base64_Ecrp_Txn_Inf == null) {
                CcbLogger.info(TAG, "read avatar image error");
                Toast.makeText(mContext, "头像图片读取失败，请重新上传身份证人像面", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            request.base64_Ecrp_Txn_Inf = Base64.Encode(PictureByte);
        }
        request.send(new RunUiThreadResultListener<ZXQYFaceModelVerifyResponse>(mContext) {
            @Override
            public void onResult(ZXQYFaceModelVerifyResponse zxqyFaceModelVerifyResponse, Exception e) {
                ZXQYFaceModelVerifyResponse.ZXQYFaceModelVerifyTextBean bean = (ZXQYFaceModelVerifyResponse.ZXQYFaceModelVerifyTextBean) zxqyFaceModelVerifyResponse.getSubJsonBean();
                if ("0".equals(bean.StrUsInd_1)) {
                    CcbLogger.info(TAG, "UploadData: ZXQYFaceModel,success;count = " + count);
                    if (1 == count) {
                        getUserFace(PLAT_FLOW_NO);
                    } else {
                        // Storing the model in the field enables the resend path of the back
                        // screen's upload button.
                        signContractSJPX03Model = new SignContractSJPX03Model();
                        CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                    }
                } else {
                    if (1 == count) {
                        // The two rounds report failure with different codes and messages.
                        this.showErrDialog(mContext, "MCLWa00108004", "您的身份核查不通过，请到柜面签约。");
                    } else {
                        this.showErrDialog(mContext, "MCLWa13012000", "您的脸部信息不匹配。");
                    }
                }
            }
        });
    }


    /**
     * Captures a live face for round 2 of the ZXQY check, reusing the flow number from round 1.
     */
    private void getUserFace(final String PLAT_FLOW_NO) {
        FaceModelForSignContractUtils.verify(mContext, new FaceModelForSignContractUtils.ISignContractResultListener() {
            @Override
            public void success(IFaceRecognitionListener.SuccessResult successResult) {
                byte[] PictureByte = successResult.getFaceInfoImgByte();
                sendZXQYFaceModelVerify(PLAT_FLOW_NO, 2, PictureByte);
            }
        });
    }

    /**
     * Face capture for the FULL_PROCESS path. It passes the helper's faceActionParamBean as the
     * initial action parameters and sends the result to sendIdentityVerify.
     */
    private void getUserFace() {
        FaceModelForSignContractUtils.verify(mContext, new FaceModelForSignContractUtils.ISignContractResultListener() {
            @Override
            public void success(IFaceRecognitionListener.SuccessResult successResult) {
                byte[] PictureByte = successResult.getFaceInfoImgByte();
                sendIdentityVerify(PictureByte);
            }

            @Override
            public IFaceRecognitionListener.FaceActionParamBean getInitFaceActionParamBean() {
                return CcbUploadIDcardHelper.INSTANCE.faceActionParamBean;
            }
        });
    }

    /**
     * 人像识别信息上送
     */
    private void sendIdentityVerify(byte[] pictureByte) {
        MbsLogManager.logI("sendIdentityVerify");
        CommFaceModelVerifyRequest request = new CommFaceModelVerifyRequest() {
            @Override
            protected void overrideParams() {
                super.overrideParams();
            }
        };
        // Timestamp to the second in the year-month-day-hour-minute-second pattern.
        request.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        request.Comm_Auth_Fields = CcbUploadIDcardHelper.INSTANCE.getComm_Auth_Fields();
        //渠道固定定死
        request.Stm_Chnl_ID = "1297";
        //渠道交易固定死
        request.Stm_Chnl_Txn_CD = "FACE-NXZW";
        request.Cst_Nm = UserName;
        //证件类型固定死
        request.CrdTp_Cd = "1010";
        request.Crdt_No = UserIDCardNum;
        // The branch ID is a fixed literal here, unlike mBranchId used by the other requests.
        request.Br_ID = "510000000";
        request.Rmrk_1_Rcrd_Cntnt = CcbUploadIDcardHelper.INSTANCE.getRmrk_1_Rcrd_Cntnt();
        request.base64_Ecrp_Txn_Inf = Base64.Encode(pictureByte);
        request.send(new RunUiThreadResultListener<CommFaceModelVerifyResponse>(mContext) {
            @Override
            public void onResult(CommFaceModelVerifyResponse commFaceModelVerifyResponse, Exception e) {
                // On success this activity finishes first. A model is then built that combines the
                // comparison results from the sub bean with the ID fields, and it is reported as
                // success.
                CommFaceModelVerifyResponse.SubBean bean = (CommFaceModelVerifyResponse.SubBean) commFaceModelVerifyResponse.getSubJsonBean();
                CcbLogger.info(TAG, "IdentityVerify: CommFaceModelVerifyResponse,success");
                Bundle bundle = new Bundle();
                finish(bundle);
                SignContractSJPX03Model signContractSJPX03Model = new SignContractSJPX03Model();
                signContractSJPX03Model.setSYS_EVT_TRACE_ID(bean.SYS_EVT_TRACE_ID);
                signContractSJPX03Model.setEnc_Rslt_Info(bean.Enc_Rslt_Info);
                signContractSJPX03Model.setCmp_Rslt_Ind(bean.Cmp_Rslt_Ind);
                signContractSJPX03Model.setSmlr_Dgr_Cmnt(bean.Smlr_Dgr_Cmnt);
                signContractSJPX03Model.setCrdt_No(UserIDCardNum);
                signContractSJPX03Model.setCst_Nm(UserName);
                signContractSJPX03Model.setIDCardAddress(mUploadIDcardModel.getIDCardAddress());
                signContractSJPX03Model.setIDCardSex(mUploadIDcardModel.getIDCardSex());
                signContractSJPX03Model.setIDCardNation(mUploadIDcardModel.getIDCardNation());
                signContractSJPX03Model.setIDCardBirthday(mUploadIDcardModel.getIDCardBirthday());
                signContractSJPX03Model.setIDCardAuthority(mUploadIDcardModel.getIDCardAuthority());
                signContractSJPX03Model.setIDCardValidBegin(mUploadIDcardModel.getIDCardValidBegin());
                signContractSJPX03Model.setIDCardValidEnd(mUploadIDcardModel.getIDCardValidEnd());
                CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
            }

            // Errors bypass the base dialog entirely. The ID fields plus the consult and content
            // strings are reported as a failure model, so the caller decides how to show them.
            @Override
            protected void showErrDialog(Context context, String consult, String content) {
                SignContractSJPX03Model signContractSJPX03Model = new SignContractSJPX03Model();
                signContractSJPX03Model.setCrdt_No(UserIDCardNum);
                signContractSJPX03Model.setCst_Nm(UserName);
                signContractSJPX03Model.setIDCardAddress(mUploadIDcardModel.getIDCardAddress());
                signContractSJPX03Model.setIDCardSex(mUploadIDcardModel.getIDCardSex());
                signContractSJPX03Model.setIDCardNation(mUploadIDcardModel.getIDCardNation());
                signContractSJPX03Model.setIDCardBirthday(mUploadIDcardModel.getIDCardBirthday());
                signContractSJPX03Model.setIDCardAuthority(mUploadIDcardModel.getIDCardAuthority());
                signContractSJPX03Model.setIDCardValidBegin(mUploadIDcardModel.getIDCardValidBegin());
                signContractSJPX03Model.setIDCardValidEnd(mUploadIDcardModel.getIDCardValidEnd());
                signContractSJPX03Model.setConsult(consult);
                signContractSJPX03Model.setContent(content);
                CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(false, signContractSJPX03Model);
            }
        });
    }

    /**
     * Reads the avatar file named by IDcard_avatar in 1024-byte chunks into memory and returns it
     * Base64-encoded. A 2500-byte file is read as 1024, 1024 and 452 bytes. A missing or
     * unreadable file leaves bfile null, so the method returns null.
     */
    private String getAvatarImage() {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        byte[] bfile = null;

        try {
            File file = new File(IMAGE_STOR_PATH + "/" + IDcard_avatar);
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n = -1;
            while ((n = fis.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            fis.close();
            bos.close();
            bfile = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bfile == null) {
            return null;
        }
        return Base64.Encode(bfile);

    }


    /**
     * Uses the same chunked read as getAvatarImage, applied to the front picture named in the
     * model.
     */
    private String getIDCardFrontImage() {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        byte[] bfile = null;

        try {
            File file = new File(IMAGE_STOR_PATH + "/" + mUploadIDcardModel.getIDCardPicture());
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n = -1;
            while ((n = fis.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            fis.close();
            bos.close();
            bfile = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.Encode(bfile);

    }


    /**
     * Uses the same chunked read, applied to the back picture named in the model.
     */
    private String getIDCardBackImage() {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        byte[] bfile = null;

        try {
            File file = new File(IMAGE_STOR_PATH + "/" + mUploadIDcardModel.getIDCardBackPicture());
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n = -1;
            while ((n = fis.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            fis.close();
            bos.close();
            bfile = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.Encode(bfile);

    }

    /**
     * Takes a snapshot of the edited front fields, the saved file names and the user identity,
     * then opens the back screen with it. The birthday is read from the text view, matching
     * resetFrontViews, which fills it through setMiddleTextViewStr.
     */
    private void goNextUpload() {

        mUploadIDcardModel = new UploadIDcardModel();
        mUploadIDcardModel.setIDCardID(upload_IDcard_number.getMiddleEditText());
        mUploadIDcardModel.setIDCardName(upload_IDcard_name.getMiddleEditText());
        mUploadIDcardModel.setIDCardSex(upload_IDcard_sex.getMiddleEditText());
        mUploadIDcardModel.setIDCardBirthday(upload_IDcard_birthday.getTextViewContent());
        mUploadIDcardModel.setIDCardAddress(upload_IDcard_address.getMiddleEditText());
        mUploadIDcardModel.setIDCardNation(upload_IDcard_nation.getMiddleEditText());
        mUploadIDcardModel.setIDCardPicture(IDcard_front.getName());
        mUploadIDcardModel.setUserId(UserID);
        mUploadIDcardModel.setUserP6Id(UserP6ID);
        mUploadIDcardModel.setIDCardAvatar(IDcard_avatar);
        mUploadIDcardModel.setBranchId(mBranchId);
        mUploadIDcardModel.setIDcardType(mCardType);
        startUploadIDcardActToNext(mUploadIDcardModel);


    }



    /**
     * Shows the captured back image in place of the placeholder and reveals the back data panel
     * and the buttons. It fills the authority and validity fields, then saves the image to a new
     * cache file.
     */
    private void resetBackViews(OcrIDCardSideBackEntity entity) {
        rly_upload_IDcard_pic.setBackgroundResource(R.color.white);
        iv_upload_IDcard.setImageResource(0);
        iv_upload_IDcard.setBackgroundDrawable(new BitmapDrawable(entity.getIDCardBackPicture()));
        btng_upload_IDcard.setVisibility(View.VISIBLE);
        rly_upload_IDcard_data_back.setVisibility(View.VISIBLE);
        upload_IDcard_office.setMiddleEditTextStr(entity.getIDCardAuthority());
        // The validity string is split on "-". For example "A-B" gives a begin of "A" and an end
        // of "B", and both fields are then restricted to numeric input.
        String[] date = entity.getIDCardValid().split("-");
        upload_IDcard_begin_time.setMiddleEditTextStr(date[0]);
        upload_IDcard_begin_time.getMiddleEdittext().setInputType(InputType.TYPE_CLASS_NUMBER);
        upload_IDcard_end_time.setMiddleEditTextStr(date[1]);
        upload_IDcard_end_time.getMiddleEdittext().setInputType(InputType.TYPE_CLASS_NUMBER);
        // This file's name is later copied into the model as IDCardBackPicture by UploadData.
        IDcard_back = new File(getFileName(UserIDCardNum, back));
        //save bitmap to jpg
        try {
            IDCardBackPictureBitmap = entity.getIDCardBackPicture();
            saveBitmapToJPG(entity.getIDCardBackPicture(), IDcard_back);
        } catch (IOException e) {
            CcbLogger.info(TAG, "save IDcard back pic error");
            e.printStackTrace();
        }
    }

    /**
     * Fills the front panel from the OCR entity and saves both the full card image and the avatar
     * crop. The avatar file name is what round 1 of the ZXQY check later reads.
     */
    private void resetFrontViews(OcrIDCardSideFrontEntity entity) {
        MbsLogManager.logD(entity.toString());
        // In FULL_PROCESS or OCR_ONLY mode there may be no customer bean, so the OCR name and
        // number become the user's identity.
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())
                && ("FULL_PROCESS".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())
                || "OCR_ONLY".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract()))) {
            UserIDCardNum = entity.getIDCardID();
            UserName = entity.getIDCardName();
        }
        rly_upload_IDcard_pic.setBackgroundResource(R.color.white);
        iv_upload_IDcard.setImageResource(0);
        iv_upload_IDcard.setBackgroundDrawable(new BitmapDrawable(entity.getIDCardPicture()));
        rly_upload_IDcard_data_front.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())
                && ("FULL_PROCESS".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())
                || "OCR_ONLY".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract()))) {
            upload_IDcard_name.setMiddleEditTextStr(entity.getIDCardName());
        } else {
            // Outside those modes, the name field shows the name from the launching bean, not the
            // OCR result.
            upload_IDcard_name.setMiddleEditTextStr(UserName);
        }
        upload_IDcard_sex.setMiddleEditTextStr(entity.getIDCardSex());
        upload_IDcard_nation.setMiddleEditTextStr(entity.getIDCardNation());
        upload_IDcard_birthday.setMiddleTextViewStr(entity.getIDCardBirthday());
        upload_IDcard_address.setMiddleEditTextStr(entity.getIDCardAddress());
        // The number field always shows UserIDCardNum, which comes from OCR only in the two modes
        // above.
        upload_IDcard_number.setMiddleEditTextStr(UserIDCardNum);
        btng_upload_IDcard.setVisibility(View.VISIBLE);
        IDcard_front = new File(getFileName(UserIDCardNum, front));
        File faceFile = new File(getFileName(UserIDCardNum, avatar));
        //save bitmap to jpg
        try {
            IDCardPictureBitmap = entity.getIDCardPicture();
            saveBitmapToJPG(entity.getIDCardPicture(), IDcard_front);
            saveBitmapToJPG(entity.getIDCardAvatar(), faceFile);

        } catch (IOException e) {
            CcbLogger.info(TAG, "save IDcard front pic error");
            e.printStackTrace();
        }
        // The avatar file name is kept so goNextUpload can pass it to the back screen.
        IDcard_avatar = faceFile.getName();
    }

    /**
     * save bitmap to jpg
     *
     * @param bm
     * @param file
     * @throws IOException
     */

    private void saveBitmapToJPG(Bitmap bm, File file) throws IOException {
        // A null bitmap writes nothing and returns normally.
        if (bm == null) {
            return;
        }
        // Draws the source over a white canvas, so transparent pixels come out white, because JPEG
        // has no alpha channel. The result is compressed at quality 80.
        Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bitmap);
        cv.drawColor(Color.WHITE);
        cv.drawBitmap(bm, 0, 0, null);
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        fos.close();
    }

    private String getSystemTime(String format) {
        // Uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * @param cardNo 证件号码
     * @param side   前背面
     * @return 返回拼装的完整路径
     */
    private String getFileName(String cardNo, String side) {
        // Builds the full path from the cache directory, a timestamp, the card number and the side
        // suffix. For card "X" and suffix "FM" the result is "<cache>/<timestamp>_X_FM.jpg".
        // Uppercase SS in SimpleDateFormat is the millisecond field.
        return IMAGE_STOR_PATH + "/" + getSystemTime("yyyyMMddHHmmSS") + "_" + cardNo + "_" + side + ".jpg";
    }

    /**
     * Deletes every regular file directly in the cache directory whose name contains ".jpg".
     * Subdirectories and their contents are left alone.
     */
    private void clearImageCache() {
        File file = new File(IMAGE_STOR_PATH);
        String fileMatch = ".jpg";
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.isFile() && f.getName().contains(fileMatch)) {
                    f.delete();
                }
            }
        }
    }


}
