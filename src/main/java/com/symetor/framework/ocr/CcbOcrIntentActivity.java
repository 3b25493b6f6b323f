/*
 * Acts as an invisible relay between the app and the OCR library's scanner screens. onCreate reads
 * the requested scan type from the launching intent, starts the library service with OCR_KEY, and
 * opens the matching ID-card or bank-card scanner for a result. onActivityResult first hands the
 * raw result back to the library. It then turns the scanner's extras into an entity and reports it
 * to the listener held by the CcbOcrIntentHelper singleton. Every outcome finishes this activity
 * before the listener is called, so the listener runs after the relay has asked to close.
 */
package com.symetor.framework.ocr;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.ocr.ocrentity.OcrBankCardEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.symetor.ocr.view.CloudAuthenticationScanBankCardActivity;
import com.symetor.ocr.view.CloudAuthenticationScanIDCardActivity;
import com.brivono.ocrlib.impl.OcrLibImpl;
import com.brivono.ocrlib.impl.OcrlibInterface;

/**
 * <p>类描述：启动ocr界面的中转activity</p>
 */
public class CcbOcrIntentActivity extends CcbActivity {
    /**
     * Read only in onCreate, where it is passed to ocr.ocrService before any scanner starts, so
     * any assignment has to happen before this activity is created.
     */
    public static String OCR_KEY = "";
    /**
     * ocr意图标识
     */
    public static final String OCR_INTENT_TYPE = "Ocr_type";
    /**
     * ocr请求参数：身份证正面
     */
    public static final String OCR_TYPE_CODE_IDCARD_SIDE_FRONT = "type_idcard_side_front";
    /**
     * ocr请求参数：身份证背面
     */
    public static final String OCR_TYPE_CODE_IDCARD_SIDE_BACK = "type_idcard_side_back";
    /**
     * ocr请求参数：银行卡
     */
    public static final String OCR_TYPE_CODE_BANK_CARD = "type_bank_card";
    /**
     * 身份证正面请求码
     */
    public static final int REQUEST_CODE_IDCARD_SIDE_FRONT = 1;
    /**
     * 身份证背面请求码
     */
    public static final int REQUEST_CODE_IDCARD_SIDE_BACK = 2;
    /**
     * 银行卡请求码
     */
    public static final int REQUEST_CODE_BANK_CARD = 3;
    /**
     * Fetched in onCreate and reused in onActivityResult, so each result goes back to the same
     * library instance that launched the scan.
     */
    OcrlibInterface ocr;
    private String mRequestType;
    /**
     * Passed only to the two ID-card scan starts; the bank-card start takes no such argument.
     */
    private int mQuality = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate builds the window, otherwise it does not
        // apply; the translucent, title-less theme keeps this relay from showing as a screen of
        // its own.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        // An empty View is enough, because this activity only launches the scanner and waits for
        // its result.
        setContentView(new View(this));
        ocr = OcrLibImpl.getInstance(this);
        ocr.ocrService("",OCR_KEY);
        mRequestType = getIntent().getStringExtra(OCR_INTENT_TYPE);
        // A missing type extra makes mRequestType null, and a string switch on null throws
        // NullPointerException; an unrecognised type matches no case, so no scanner starts and the
        // activity stays open.
        switch (mRequestType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                Intent frontIntent = new Intent(this, CloudAuthenticationScanIDCardActivity.class);
                // The library is given the intent, request code and quality first, and only then
                // is the same intent launched, so the scanner starts with whatever the library
                // placed on it.
                ocr.startScanIDCardActivity(frontIntent, REQUEST_CODE_IDCARD_SIDE_FRONT,mQuality);
                startActivityForResult(frontIntent, REQUEST_CODE_IDCARD_SIDE_FRONT);
                break;
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                Intent backIntent = new Intent(this, CloudAuthenticationScanIDCardActivity.class);
                ocr.startScanIDCardActivity(backIntent, REQUEST_CODE_IDCARD_SIDE_BACK,mQuality);
                startActivityForResult(backIntent, REQUEST_CODE_IDCARD_SIDE_BACK);
                break;
            case OCR_TYPE_CODE_BANK_CARD:
                // Bank cards use a different scanner class than the ID-card sides.
                Intent bankCardIntent = new Intent(this, CloudAuthenticationScanBankCardActivity.class);
                ocr.startScanBankCardActivity(bankCardIntent);
                startActivityForResult(bankCardIntent, REQUEST_CODE_BANK_CARD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every scan branch follows the same order: forward the result to the library, then check
        // for cancel, then check for missing data, and only then build the entity.
        switch (requestCode) {
            case REQUEST_CODE_IDCARD_SIDE_FRONT:
                // The library is told about every result, including a cancelled one, before this
                // code decides how to handle it.
                ocr.ScanIDCardActivityResult(resultCode, data);
                if (resultCode == RESULT_CANCELED) {
                    finish();
                    // The listener is whichever one was last stored in the helper singleton by a
                    // start method.
                    CcbOcrIntentHelper.getInstance().getmListener().onCancel();
                    return;
                }
                // A result that is not cancelled but has no intent is reported as a failure with
                // the ID-card message and an empty type.
                if (data == null) {
                    finish();
                    CcbOcrIntentHelper.getInstance().getmListener().onFailed("", getSuggestionErrMsg(REQUEST_CODE_IDCARD_SIDE_BACK));
                    return;
                }
                OcrIDCardSideFrontEntity entity1 = new OcrIDCardSideFrontEntity();
                entity1.setIDCardName(data.getStringExtra("com.brivono.ocrlib.name"));
                entity1.setIDCardSex(data.getStringExtra("com.brivono.ocrlib.sex"));
                entity1.setIDCardNation(data.getStringExtra("com.brivono.ocrlib.nation"));
                entity1.setIDCardBirthday(data.getStringExtra("com.brivono.ocrlib.date"));
                entity1.setIDCardAddress(data.getStringExtra("com.brivono.ocrlib.address"));
                entity1.setIDCardID(data.getStringExtra("com.brivono.ocrlib.id"));
                // The image extras are optional; when one is present it is decoded into a Bitmap,
                // and BitmapFactory returns null for bytes it cannot decode.
                byte[] byteArray1 = data.getByteArrayExtra("com.brivono.ocrlib.picture");
                if (byteArray1 != null) {
                    entity1.setIDCardPicture(BitmapFactory.decodeByteArray(byteArray1, 0, byteArray1.length));
                }
                byte[] byteArray2 = data.getByteArrayExtra("com.brivono.ocrlib.avatar");
                if (byteArray2 != null) {
                    entity1.setIDCardAvatar(BitmapFactory.decodeByteArray(byteArray2, 0, byteArray2.length));
                }
                finish();
                CcbOcrIntentHelper.getInstance().getmListener().onSuccess(entity1);
                break;
            case REQUEST_CODE_IDCARD_SIDE_BACK:
                ocr.ScanIDCardActivityResult(resultCode, data);
                if (resultCode == RESULT_CANCELED) {
                    finish();
                    CcbOcrIntentHelper.getInstance().getmListener().onCancel();
                    return;
                }
                if (data == null) {
                    finish();
                    CcbOcrIntentHelper.getInstance().getmListener().onFailed("", getSuggestionErrMsg(REQUEST_CODE_IDCARD_SIDE_BACK));
                    return;
                }
                OcrIDCardSideBackEntity entity2 = new OcrIDCardSideBackEntity();
                // The back side only carries the issuing authority, the validity period and one
                // picture, so the front-side fields stay unset.
                entity2.setIDCardAuthority(data.getStringExtra("com.brivono.ocrlib.authority"));
                entity2.setIDCardValid(data.getStringExtra("com.brivono.ocrlib.validity"));
                byte[] byteArray3 = data.getByteArrayExtra("com.brivono.ocrlib.picture");
                if (byteArray3 != null) {
                    entity2.setIDCardBackPicture(BitmapFactory.decodeByteArray(byteArray3, 0, byteArray3.length));
                }
                finish();
                CcbOcrIntentHelper.getInstance().getmListener().onSuccess(entity2);
                break;
            case REQUEST_CODE_BANK_CARD:
                ocr.ScanBankCardActivityResult(resultCode, data);
                if (resultCode == RESULT_CANCELED) {
                    finish();
                    CcbOcrIntentHelper.getInstance().getmListener().onCancel();
                    return;
                }
                if (data == null) {
                    finish();
                    CcbOcrIntentHelper.getInstance().getmListener().onFailed("", getSuggestionErrMsg(REQUEST_CODE_BANK_CARD));
                    return;
                }
                OcrBankCardEntity entity3 = new OcrBankCardEntity();
                // The number, bank name, BIN code, card name and card type are copied as plain
                // strings; absent extras come through as null.
                entity3.setBankCardNumber(data.getStringExtra("com.brivono.ocrlib.number"));
                entity3.setIssuingBankName(data.getStringExtra("com.brivono.ocrlib.bankname"));
                entity3.setBINCode(data.getStringExtra("com.brivono.ocrlib.bankidentificationnumber"));
                entity3.setBankCardName(data.getStringExtra("com.brivono.ocrlib.cardname"));
                entity3.setBankCardType(data.getStringExtra("com.brivono.ocrlib.cardtype"));
                byte[] byteArray5 = data.getByteArrayExtra("com.brivono.ocrlib.bitmap");
                if (byteArray5 != null) {
                    entity3.setBankCardPicture(BitmapFactory.decodeByteArray(byteArray5, 0, byteArray5.length));
                }
                finish();
                CcbOcrIntentHelper.getInstance().getmListener().onSuccess(entity3);
                break;
            // Request codes this class did not issue only close the relay, and no listener is
            // called.
            default:
                finish();
                break;
        }
    }

    /**
     * 获取错误信息提示语
     */
    private String getSuggestionErrMsg(int requestType) {
        switch (requestType) {
            case REQUEST_CODE_BANK_CARD:
                return "银行卡扫描失败";
            case REQUEST_CODE_IDCARD_SIDE_BACK:
            case REQUEST_CODE_IDCARD_SIDE_FRONT:
                return "身份证扫描失败";
            default:
                return "";
        }
    }
}
