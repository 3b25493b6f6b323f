/*
 * Contract for putting debit and credit cards onto a wristband. The steps are an identity check
 * with SMS, the card application, reading cards from a device, deleting an app and reporting a
 * process result, plus a log switch. The SMS, delete and notify steps report through an Android
 * Handler with a message code the caller chooses. The two apply steps report through a
 * WristBandApplyCardCallBack.
 */
package com.symetor.card;

import Utils.BlueToothCard;
import Utils.WristBandCallbackAggregation;

import android.app.Activity;
import android.os.Handler;

import com.symetor.WristBand.CCBWristBandInterface;
import com.symetor.bean.BlueDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 手环借记卡配卡接口
 */
public interface BraceletDownLoadDebitCard {

    /**
     * Debit variant: takes the card number and phone number and posts its outcome to handler with
     * the netWhat code.
     */
    void verifyIDAndGetSMS(Activity mActivity, String cardType, String FPAN, String phoneNo,
                           String Storage_Media_Type, String Time_Stamp, Handler handler, int netWhat);

    void verifyInfoAndappApply(String FPAN, String CardNo, String SE_ID, String UUID, String Card_Type, String ATR,
                               CCBWristBandInterface ccbapi, Activity mActivity,
                               WristBandCallbackAggregation.WristBandApplyCardCallBack callback);

    /**
     * Credit variant: also takes the expiry date and CVV2, and posts to netHandler with msgWhat.
     */
    void CreditVerifyIDAndGetSMS(Activity mActivity, String cardType, String fPan, String validDate, String cvv2,
                                 String phoneNo, String timeStamp, String Storage_Media_Type, Handler netHandler, int msgWhat);

    void CreditVerifyInfoAndappApply(String FPAN, String CardNo, String SE_ID, String UUID, String Card_Type, String ATR,
                                     CCBWristBandInterface ccbapi, Activity mActivity,
                                     WristBandCallbackAggregation.WristBandApplyCardCallBack callback);

    /**
     * The only step that returns its result directly, as a list of BlueToothCard.
     */
    List<BlueToothCard> getCardInfo(Activity mActivity, BlueDevice device, String seid, String tempLocalcKey);

    void deleteAPP(String SEID, String Dpan, String fPan, String panInstCode, String AID, String processId,
                   String batchNo, ArrayList<String> paraList, String ATR, CCBWristBandInterface ccbapi,
                   String timestamp, Activity mActivity, Handler netHandler, int msgWhat);

    void notifyResult(String PROCESS_STATUS, String instAid, String pan, String processId,
                      String Transaction_Instance_Name, String Business_Operation_Flow_Code,
                      Activity mActivity, Handler netHandler, int msgWhat);

    void setLog(Boolean isLog);
}
