/*
 * Stand-in for the pelrofen ID-card SDK's entry (com.pelrofen.idcardscan.sdk.IDCardScanSDK; the
 * vendor SDK is not served). It runs BaseSDK (fields) or OnlyCompleteSDK (side and whole card
 * only) over the native engine stand-in. The vendor's engine set-up is not rebuilt: there is no
 * engine to load, so initialisation reports 0.
 */
package com.pelrofen.idcardscan.sdk;

import android.content.Context;

import com.pelrofen.idcardscan.sdk.key.BaseSDK;
import com.pelrofen.idcardscan.sdk.key.OnlyCompleteSDK;
import com.pelrofen.idcardscan.sdk.key.SDK;

import stub.ocr.CardFrameReader;

public class IDCardScanSDK {
    private final SDK baseSdk = new BaseSDK();
    private final SDK completeSdk = new OnlyCompleteSDK();
    private String oriImageName, trimImageName;
    /** Names for the back and for the shot and head pictures, which this engine does not make. */
    private String oriBackName, trimBackName, shotName, avatarName;

    public int initIDCardScan(Context context, String appKey) {
        return 0;
    }

    public ResultData recognize(byte[] data, int width, int height, String imageFolder, int isJudgeCardFull) {
        return (isJudgeCardFull == 1 ? completeSdk : baseSdk).recognizeFrame(data, width, height, imageFolder);
    }

    /** The guide box, when the frame shows a card in it; null otherwise. */
    public int[] detectBorder(byte[] data, int width, int height, int left, int top, int right, int bottom) {
        return CardFrameReader.readLines(data, width, height) == null ? null : new int[]{left, top, right, bottom};
    }

    public void release() {
    }

    public void setSaveOriImageFileName(String name) {
        oriImageName = name;
        baseSdk.setImageNames(oriImageName, trimImageName);
    }

    public void setSaveTrimImageFileName(String name) {
        trimImageName = name;
        baseSdk.setImageNames(oriImageName, trimImageName);
    }

    public void setFileNameStringOriBack(String name) {
        oriBackName = name;
    }

    public void setFileNameStringTrimBack(String name) {
        trimBackName = name;
    }

    public void setSavefileNameStringShotIdCard(String name) {
        shotName = name;
    }

    public void setSavefileNameStringAvar(String name) {
        avatarName = name;
    }
}
