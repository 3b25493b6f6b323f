/*
 * A singleton between a host app and the SDK scanning screens. It prepares launch intents, holds
 * settings that the ID-card screen reads, and turns returned result intents into extras for the
 * host. getInstance stores the context in the static appContext, which ocrService and every result
 * toast use, so getInstance must be called first. Neither start method launches an activity: each
 * only adds extras, and the caller starts the screen with that intent. Both result handlers write
 * their output back into the data intent they receive, so the caller reads the results from that
 * intent afterwards.
 */
package com.brivono.ocrlib.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.sensetime.bankcard.BankCard;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardRecognizer;
import com.sensetime.service.STService;
import com.brivono.ocrlib.util.FileLogger;
import com.brivono.ocrlib.util.OcrUtil;

import java.io.ByteArrayOutputStream;

public class OcrLibImpl implements OcrlibInterface {
    /**
     * The context argument is unused here; getInstance stores it in the static appContext instead.
     */
    private OcrLibImpl(Context context) {
    }

    private String tag = "OcrLib";
    public static Context appContext;//上下文
    /**
     * Read by ScanIDCardActivity.onCardDetected to decide which side to accept; it stays 0 until
     * startScanIDCardActivity sets it.
     */
    public static int sideMode;// 1为正面，2为反面
    /**
     * JPEG quality, 0 to 100, used both by ScanIDCardActivity for the returned images and by
     * ScanIDCardActivityResult for the avatar crop.
     */
    public static int jpegQuality;

    /* (non-Javadoc)
     * @see com.brivono.ocrlib.impl.OcrlibInterface#setDebug(boolean)
     */
    @Override
    public void setDebug(boolean isDebug) {
        FileLogger.debug = isDebug;
    }

    /* (non-Javadoc)
     * @see com.brivono.ocrlib.impl.OcrlibInterface#ocrService(java.lang.String, java.lang.String)
     */
    @Override
    public void ocrService(String appId, String appSecret) {
        // Uses appContext, so getInstance must already have run.
        STService stService = STService.getInstance(appContext);
        stService.activateInBackground(appId, appSecret);
    }

    /**
     * 激活扫描程序
     */
    public static void activateSdk(Context ctx) {
        STService mService = STService.getInstance(ctx);
        mService.activateInBackground("", "");
    }

    public static OcrLibImpl getInstance(Context context) {
        // appContext is replaced on every call, even after the instance exists, so later toasts
        // and ocrService use the most recent caller's context.
        appContext = context;
        if (instance == null) {
            instance = new OcrLibImpl(context);
        }
        return instance;
    }

    private static OcrLibImpl instance;

    /**
     * 启动扫描程序
     *
     * @param intent      启动intent
     * @param sideMode    扫描面1为正面，2为反面
     * @param jpegQuality 缩略图质量
     */
    @Override
    public void startScanIDCardActivity(Intent intent, int sideMode, int jpegQuality) {
        OcrUtil.log(Log.INFO, tag, "startScanIDCardActivity start");

        // Through this these assignments reach the static fields, so the values apply to whichever
        // ScanIDCardActivity runs next, not to this intent alone.
        this.sideMode = sideMode;
        this.jpegQuality = jpegQuality;
        // Only 1 and 2 get a scan tip; for any other value the tip stays unset and
        // ScanIDCardActivity drops every detection.
        switch (sideMode) {
            case 1:
                intent.putExtra("com.sensetime.card.scanTips", "请将身份证正面与扫描边缘对齐\n并保持稳定和图像清晰");
                break;
            case 2:
                intent.putExtra("com.sensetime.card.scanTips", "请将身份证反面与扫描边缘对齐\n并保持稳定和图像清晰");
                break;
        }
        intent.putExtra("com.sensetime.card.orientation", 1);
        intent.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.SMART);
        intent.putExtra("com.sensetime.idcard.face", true);
        // Requesting both images makes ScanIDCardActivity attach the full and the rectified JPEG;
        // the rectified one is what ScanIDCardActivityResult crops the avatar from.
        intent.putExtra("com.sensetime.card.image", true);
        intent.putExtra("com.sensetime.card.rectifiedImage", true);

        OcrUtil.log(Log.INFO, tag, "startScanIDCardActivity stop");
    }

    /**
     * 启动银行卡扫描程序
     *
     * @param intent 启动intent
     */
    @Override
    public void startScanBankCardActivity(Intent intent) {
        OcrUtil.log(Log.INFO, tag, "startScanBankCardActivity start");

        // Only the rectified image is requested; ScanBankCardActivityResult passes it on under the
        // bitmap key.
        intent.putExtra("com.sensetime.card.rectifiedImage", true);
        intent.putExtra("com.sensetime.card.orientation", 1);
        intent.putExtra("com.sensetime.card.scanTips", "请将银行卡正面与扫描边缘对齐，并保持设备稳定");
        OcrUtil.log(Log.INFO, tag, "startScanBankCardActivity stop");
    }

    /**
     * 处理扫描身份证程序反回结果
     *
     * @param resultCode 反回码
     * @param data       扫描结果intent
     */
    @Override
    public void ScanIDCardActivityResult(int resultCode, Intent data) {
        OcrUtil.log(Log.INFO, tag, "ScanIDCardActivityResult start");
        // The toasts give the meaning of each code: 0 is cancel, 1 is success (what
        // ScanIDCardActivity sets), 2 means the camera is unavailable or permission was refused, 3
        // means the recognizer could not start, and any other code is unknown. Only code 1 adds
        // extras.
        switch (resultCode) {
            case 0:
                Toast.makeText(appContext, "扫描被取消", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                IDCard idCard = (IDCard) data.getParcelableExtra("com.sensetime.card.scanResult");
                // The rectified JPEG is decoded once for the avatar crop and also passed on
                // unchanged under the picture key; if it is missing, no avatar is produced.
                byte[] arrData = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                Bitmap bitmap = null;
                if (arrData != null) {
                    bitmap = BitmapFactory.decodeByteArray(arrData, 0, arrData.length);
                    data.putExtra("com.brivono.ocrlib.picture", arrData);
                }
                if (idCard != null) {
                    if (idCard.getSide() == IDCard.Side.FRONT) {
                        data.putExtra("com.brivono.ocrlib.side", "com.brivono.ocrlib.front");

                        data.putExtra("com.brivono.ocrlib.name", idCard.getStrName());// 姓名

                        data.putExtra("com.brivono.ocrlib.sex", idCard.getStrSex());// 性别

                        // 截取身份证中的头像
                        if (bitmap != null) {
                            int bitmapHeight = bitmap.getHeight();
                            int bitmapWidth = bitmap.getWidth();
                            // The crop is a fixed box. For an 800 by 500 image: x = 800/8*5 = 500,
                            // y = 500/7 = 71, width = 800/3 = 266, height = 500/5*3 = 300, which
                            // ends at 766 and 371, inside the image. Dividing before multiplying
                            // keeps every step an integer.
                            int headWidth = bitmapWidth / 3;
                            int headHeight = bitmapHeight / 5 * 3;
                            Bitmap headMap = Bitmap.createBitmap(bitmap, bitmapWidth / 8 * 5, bitmapHeight / 7, headWidth, headHeight);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The avatar is compressed at the same jpegQuality the scan screen
                            // used.
                            headMap.compress(Bitmap.CompressFormat.JPEG, jpegQuality,
                                    baos);
                            data.putExtra("com.brivono.ocrlib.avatar", baos.toByteArray());// 头像按指定质量压缩
                        }

                        data.putExtra("com.brivono.ocrlib.nation", idCard.getStrNation());// 民族

                        data.putExtra("com.brivono.ocrlib.date", idCard.getStrDate());// 出生日期

                        data.putExtra("com.brivono.ocrlib.address", idCard.getStrAddress());// 地址

                        data.putExtra("com.brivono.ocrlib.id", idCard.getStrID());// 号码
                    } else if (idCard.getSide() == IDCard.Side.BACK) {
                        data.putExtra("com.brivono.ocrlib.side", "com.brivono.ocrlib.back");

                        data.putExtra("com.brivono.ocrlib.authority", idCard.getStrAuthority());// 签发机关

                        data.putExtra("com.brivono.ocrlib.validity", idCard.getStrValidity());// 有效期

                    } else {
                        // Reached when the card reports a side other than FRONT or BACK; no fields
                        // are added.
                        Toast.makeText(appContext, "身份证识别结果出现异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(appContext, "身份证识别结果出现异常", Toast.LENGTH_SHORT).show();
                }

                break;

            case 2:
                Toast.makeText(appContext, "摄像头不可用，或用户拒绝授权使用", Toast.LENGTH_SHORT).show();
                break;

            case 3:
                Toast.makeText(appContext, "Recognizer无法初始化", Toast.LENGTH_SHORT).show();
                break;

            default:
                Toast.makeText(appContext, "未知结果", Toast.LENGTH_SHORT).show();
                break;
        }
        OcrUtil.log(Log.INFO, tag, "ScanIDCardActivityResult stop");
    }

    /**
     * 处理扫描银行卡程序反回结果
     *
     * @param resultCode 反回码
     * @param data       扫描结果intent
     */
    @Override
    public void ScanBankCardActivityResult(int resultCode, Intent data) {
        OcrUtil.log(Log.INFO, tag, "ScanBankCardActivityResult start");
        switch (resultCode) {
            case 0:
                Toast.makeText(appContext, "扫描被取消", Toast.LENGTH_LONG).show();
                break;
            case 1:
                BankCard bankCard = (BankCard) data.getParcelableExtra("com.sensetime.card.scanResult");
                // The rectified image bytes are passed through unchanged under the bitmap key, not
                // decoded.
                byte[] arrData = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                if (arrData != null) {
                    data.putExtra("com.brivono.ocrlib.bitmap", arrData);
                }
                if (bankCard != null) {
                    StringBuffer sb = new StringBuffer();
                    // The group count is the number length divided by 4, rounded up. A 19-digit
                    // number gives 19/4 + 1 = 5 groups, "6222 0212 3456 7890 123 ". An empty
                    // number gives 0 groups and an empty string.
                    int groupNum = bankCard.getNumber().length() % 4 == 0 ? bankCard.getNumber().length() / 4 : bankCard
                            .getNumber().length() / 4 + 1;
                    for (int i = 0; i < groupNum; i++) {
                        if (i == groupNum - 1) {
                            // The last group takes whatever remains, from 1 to 4 digits, so a
                            // length that is not a multiple of 4 never indexes past the end.
                            sb.append(bankCard.getNumber().substring(i * 4, bankCard.getNumber().length()));
                        } else {
                            sb.append(bankCard.getNumber().substring(i * 4, i * 4 + 4));
                        }

                        // A space follows every group, including the last, so a non-empty result
                        // always ends with a space.
                        sb.append(" ");
                    }
                    //账号
                    data.putExtra("com.brivono.ocrlib.number", sb.toString());
                    //发卡行
                    data.putExtra("com.brivono.ocrlib.bankname", bankCard.getBankName());
                    //发卡行识别代码
                    data.putExtra("com.brivono.ocrlib.bankidentificationnumber", bankCard.getBankIdentificationNumber());
                    //卡片名称
                    data.putExtra("com.brivono.ocrlib.cardname", bankCard.getCardName());
                    //卡片类型
                    data.putExtra("com.brivono.ocrlib.cardtype", bankCard.getCardType());
                } else {
                    Toast.makeText(appContext, "银行卡识别结果出现异常", Toast.LENGTH_LONG).show();
                }
                break;

            case 2:
                Toast.makeText(appContext, "摄像头不可用，或用户拒绝授权使用", Toast.LENGTH_LONG).show();
                break;

            case 3:
                String packageName = appContext.getPackageName();
                // This message also includes the host app's package name.
                Toast.makeText(appContext, "Recognizer无法初始化" + packageName, Toast.LENGTH_LONG).show();
                break;

            default:
                Toast.makeText(appContext, "未知结果", Toast.LENGTH_LONG).show();
                break;
        }
        OcrUtil.log(Log.INFO, tag, "ScanBankCardActivityResult stop");


    }

}
