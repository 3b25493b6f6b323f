/*
 * Refreshes a card's transaction keys from the bank backend and stores them locally. updateKey
 * sends a single-card request built from UpdateKeyHelper data. updateKeyNew sends a request built
 * from a ShouldUpdateDapnBean, whose reply may hold both HCE keys and qr_light_keys. Both post
 * their replies to one shared Handler, which parses and saves the keys, clears the card's pending
 * verify log on success and reports through ukcb. The static context and the instance cardNo are
 * set by the entry methods and read by the Handler, so they must be set before the request goes
 * out.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.HCEKey;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.util.UpdateKeyHelper;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

import java.util.List;

public class UpdateKey {
    public static final int EXCEPTION_MSG = 1005;
    public static final String TX_CODE = "HCE001";

    /**
     * Message codes telling the Handler which reply format to parse: UPDATE_KEY for updateKey,
     * UPDATE_KEY_NEW for updateKeyNew.
     */
    public static final int UPDATE_KEY = 1008;
    public static final int UPDATE_KEY_NEW = 1009;

    private String cardNo;
    /**
     * Static, so it is shared by every UpdateKey instance; each entry method reassigns it before
     * sending.
     */
    private static Context context;
    public CallbackAggregation.UpdateKeyCallback ukcb;

    TSMRequest tsmRequest = new TSMRequest();
    XmlProcessor xmlProcessor = new XmlProcessor();

    /**
     * This field initializer runs at construction, so the Handler binds to the Looper of the
     * thread that creates UpdateKey, and replies are handled there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    // Every failure path reports code 1, except the frequent-update case in the
                    // catch below, which reports 2.
                    case EXCEPTION_MSG:
                        //将异常信息返回
                        if (null != ukcb) {
                            String res = (String) msg.obj;
                            ukcb.onFailure(1, res);
                        }
                        break;
                    case UPDATE_KEY:
                        String str = (String) msg.obj;
                        MyLog.i("更新密钥返回报文");
                        xmlProcessor = new XmlProcessor();
                        // Parsing uses the cardNo stored by updateKey, and the verify log is
                        // cleared only after the keys are saved.
                        List<HCEKey> lists = xmlProcessor.processKeys(context, str, cardNo);
                        if (lists != null && lists.size() > 0) {
                            if (PBOCApp.saveUpdatedKey(context, lists, cardNo)) {
                                //返回成功，删除验密积压流水
                                MyLog.i("非初次更新密钥-成功");
                                PBOCApp.deleteVrifyLogByCardNo(cardNo);
                                if (null != ukcb) {
                                    ukcb.onSuccess();
                                }
                            } else {
                                MyLog.i("非初次更新密钥-失败");
                                if (null != ukcb) {
                                    ukcb.onFailure(1, "密钥更新失败");
                                }
                            }
                        } else {
                            //说明不存在密钥
                            MyLog.i("非初次更新密钥-密钥数据存在问题");
                            if (null != ukcb) {
                                ukcb.onFailure(1, "密钥更新失败");
                            }
                        }
                        break;
                    case UPDATE_KEY_NEW:
                        String mess = (String) msg.obj;
                        MyLog.i("更新密钥返回报文");
                        ShouldUpdateDapnBean.CCBKeys keys = xmlProcessor.processKeysNew(UpdateKey.context, mess);
                        if (keys != null && keys.isHasKey()) {
                            boolean isSuccess = false, isSuccessOne = false;
                            if(keys.hceKeyList != null && keys.hceKeyList.size() > 0){
                                // The card number comes from the first HCE key, so every key in
                                // the list is saved under that one card.
                                cardNo = keys.hceKeyList.get(0).getCardNo();
                                isSuccess = PBOCApp.saveUpdatedKey(context, keys.hceKeyList, cardNo);
                            }else{
                                //如果不是数组大于0，那么此项默认为true
                                isSuccess = true;
                            }
                            if (keys.qr_light_keys != null && keys.qr_light_keys.size() > 0) {
                                //先删除所有老密钥
                                for(QR_LIGHTKeyModel model : keys.qr_light_keys){
                                    QR_LIGHTKeyModel.deleteAllKeyByCardNo(context, model.CARD_NO);
                                }
                                isSuccessOne = QR_LIGHTKeyModel.insertKey(context, keys.qr_light_keys);
                                // ATC values are copied to the card table only after the insert
                                // succeeds.
                                if(isSuccessOne){
                                    for(QR_LIGHTKeyModel model : keys.qr_light_keys){
                                        HCECardModel.updateATC(context, model.CARD_NO, model.ATC);
                                    }
                                }
                            } else {
                                isSuccessOne = true;
                            }
                            //判断总的情况
                            if(isSuccessOne && isSuccess){
                                PBOCApp.deleteVrifyLogByCardNo(cardNo);
                                if (null != ukcb) {
                                    ukcb.onSuccess();
                                }
                                MyLog.i("密钥更新成功");
                            } else {
                                MyLog.i("密钥更新失败");
                                if (null != ukcb) {
                                    ukcb.onFailure(1, "密钥更新失败");
                                }
                            }
                        } else if (keys != null) {
                            if(null != ukcb){
                                ukcb.onFailure(1, "后台系统暂未能处理您的请求，请稍后再试。");
                            }
                        } else {
                            if (null != ukcb) {
                                ukcb.onFailure(1, "密钥更新失败");
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                if (null != ukcb) {
                    // An exception whose message is exactly "-1003" is reported as too-frequent
                    // updating with code 2; any other exception gives code 1.
                    if("-1003".equals(e.getMessage())){
                        ukcb.onFailure(2, "频繁更新");
                    }else{
                        ukcb.onFailure(1, "密钥更新失败");
                    }
                }
            }
        }
    };

    /**
     * 更新密钥,传递的是要更新密钥的CardNO和更新密钥完成的回调
     */
    public void updateKey(String cNo, CallbackAggregation.UpdateKeyCallback callback) throws Exception {
        // cardNo and ukcb are stored first because the UPDATE_KEY reply handler reads both.
        this.cardNo = cNo;
        this.ukcb = callback;
        context = YunpayHBApp.mContext;
        UpdateKeyHelper updateKeyHelper = new UpdateKeyHelper();
        // Set before getUpdateKeyData so the helper has it when it builds hce001.
        updateKeyHelper.field55Type = "1001";
        HCE001 hce001 = updateKeyHelper.getUpdateKeyData(cNo, context);
        String cardNO = hce001.getCardNO();
        String cardSN = hce001.getCardSN();
        String field55 = hce001.getField55();
        String cccc = hce001.getCccc();
        TSMRequest tsmrquest = new TSMRequest();
        // The request body combines the transaction code, the card data taken from hce001 and the
        // device tag.
        String bodyXml = tsmrquest.updateKey(TX_CODE, cardNO, cardSN, field55, cccc, YunpayHBApp.mInstance.getDeviceTag());
        MyLog.i("更新密钥上送报文");
        tsmrquest.doRequestCCB(context, handler, bodyXml, UPDATE_KEY);
    }

    /**
     * 按需要更新的账户信息更新密钥
     */
    public void updateKeyNew(ShouldUpdateDapnBean bean, CallbackAggregation.UpdateKeyCallback callback) throws Exception{
        // A null bean is rejected with an exception before any field is touched, so ukcb and
        // context keep their earlier values.
        if (null == bean) {
            throw new Exception("需要更新的账户不存在");
        }else{
            this.ukcb = callback;
            context = YunpayHBApp.mContext;
            TSMRequest tsmrquest = new TSMRequest();
            String mess = tsmrquest.updateKeyNew(bean, this.context);
            // An empty request body is reported as a failure straight through the callback, and no
            // request is sent.
            if(TextUtils.isEmpty(mess)){
                callback.onFailure(1, "密钥更新失败");
                return;
            }
            MyLog.i("更新密钥上送报文");
            // The reply supplies its own card number, so cardNo is not set on this path.
            tsmrquest.doRequestCCBNew(context, handler, mess, UPDATE_KEY_NEW);
        }
    }

}
