/*
 * Gives callers one shared entry point for card-image recognition. getInstance creates the single
 * instance lazily and returns it only when chechAuthorization() yields 1; otherwise it returns
 * null. Each start method passes the context and a typed result listener straight to the shared
 * CcbOcrIntentHelper instance, for the front or back of an identity card or for a bank card.
 * Results arrive through the listener, not as a return value.
 */
package com.symetor.ocr.controller;

import android.content.Context;

import com.symetor.cloudauthentication.controller.CloudAuthenticationBaseController;
import com.symetor.framework.ocr.CcbOcrIntentHelper;
import com.symetor.framework.ocr.ocrentity.OcrBankCardEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.brivono.ocrlib.impl.OcrlibInterface;

public class OcrController extends CloudAuthenticationBaseController {
    private OcrlibInterface ocr = null;
    private static OcrController instance = null;

    private OcrController(){
    }

    /**
     * Synchronized, so concurrent first calls cannot build two instances. The authorization check
     * runs on every call, so callers must test for null each time.
     */
    public synchronized static OcrController getInstance(){
        if(instance==null){
            instance= new OcrController();
        }

        /**
         * 判断授权是否通过，授权未通过返回null
         */
        int flag = 1;
        // The instance is created and kept even when authorization fails; only the return value is
        // withheld.
        flag = chechAuthorization();
        if(flag != 1){
            return null;
        }

        return instance;
    }

    /**
     * 身份证图像识别-正面
     * @param ctx
     * @param listener
     */
    public void  startOcrIDcardSideFront(Context ctx, CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity> listener){
        CcbOcrIntentHelper.getInstance().startOcrIDcardSideFront(ctx, listener);
    }

    /**
     * 身份证图像识别-反面
     * @param ctx
     * @param listener
     */
    public void  startOcrIDcardSideBack(Context ctx,  CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity> listener){
        CcbOcrIntentHelper.getInstance().startOcrIDcardSideBack(ctx, listener);
    }

    /**
     * 银行卡识别
     * @param ctx
     * @param listener
     */
    public void startOcrBankCard(Context ctx, CcbOcrIntentHelper.OcrIntentListener<OcrBankCardEntity> listener){
        CcbOcrIntentHelper.getInstance().startOcrBankCard(ctx, listener);
    }
}
