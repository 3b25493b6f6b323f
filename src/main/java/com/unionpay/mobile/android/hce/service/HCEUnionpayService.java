/*
 * Exposes a bound service through which a client first calls getCardInfo to obtain a fresh session
 * key and its card list, then calls getPayInfo to get key-update data for one card. getCardInfo
 * checks the caller's signature, generates a triple-DES key and stores it in sessionKey. It
 * returns that key wrapped by TSMCrypts under a key and vector read from NetWorkModel, and sends
 * the card list later through the callback, encrypted with the session key. getPayInfo decrypts
 * its arguments with the stored sessionKey, so it depends on an earlier successful getCardInfo in
 * this service instance. Results reach the caller only through IHCECallback, and failures arrive
 * as errCode JSON.
 */
package com.unionpay.mobile.android.hce.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.bean.UnionTagInfo;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.NetWorkModel;
import com.symetor.hce.PBOCHCE.trade.HandleData;
import Log.MyLog;
import com.symetor.tsm.crypts.TSMCrypts;
import com.google.gson.Gson;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class HCEUnionpayService extends Service {

    /**
     * service返回的sessionKey
     */
    private String sessionKey;
    private IHCECallback cardInfoCallback;
    private IHCECallback payInfoCallback;

    /**
     * Binder implementation handed to clients by onBind; both methods move their slow work onto
     * new threads so the incoming call can return.
     */
    private IHCEBankService.Stub mBinder = new IHCEBankService.Stub() {
        @Override
        public String getCardInfo(final String temSignature, String temHashValue, final IHCECallback callback) throws RemoteException {
            log("getCardInfo,signature=" + temSignature);
            cardInfoCallback = callback;
            String returnKey = "";
            final String newSessionKey;
            NetWorkModel netWorkModel = NetWorkModel.getUnionpayDesKey(HCEUnionpayService.this);
            // The wrapping key and vector are turned into strings byte for byte with the platform
            // default charset, and their lengths are what the native wrap call receives.
            String desKey = new String(netWorkModel.NetWrokDESKEY);
            String desVector = new String(netWorkModel.VECTOR);
            MyLog.i("密钥密文长度" + desKey.length() + "\n密钥校验值长度" + desVector.length());

            try {
                // A null or empty signature fails at once with errCode 01 and a null return, the
                // same outcome as a failed verification or any exception before the key is
                // wrapped.
                if (TextUtils.isEmpty(temSignature)) {
                    log("getCardInfo,signature is empty,return error 01");
                    callback.onError("{\"errCode\":\"01\"}");
                    return null;
                } else {
                    //验签，验签失败直接返回
                    log("getCardInfo,decoded signature:" + temSignature);
                    boolean isPass = Util.verifyGetCardInfoSignatureData(HCEUnionpayService.this, temSignature);
                    if (!isPass) {
                        log("getCardInfo,verity signature error,return error 01");
                        callback.onError("{\"errCode\":\"01\"}");
                        return null;
                    }
                }
                //生成临时密钥
                newSessionKey = HandleData.bytesToHexString1(getDESedeKey().getEncoded());
                // Overwrites the key shared with getPayInfo, so a later getPayInfo decrypts with
                // the key from the most recent getCardInfo.
                sessionKey = newSessionKey;
                log("getCardInfo,sessionKey generated");
                // Only the wrapped form goes back to the caller; the plain hex key stays in this
                // instance and in the final local that the thread below captures.
                returnKey = TSMCrypts.EncryptSessionKey(newSessionKey, newSessionKey.length(), desKey, desKey.length(), desVector);
                log("getCardInfo,encoded sessionKey for return=" + returnKey);
            } catch (Exception e) {
                log("getCardInfo,exception:" + e.getMessage());
                callback.onError("{\"errCode\":\"01\"}");
                return null;
            }
            // The card list is built off the binder thread, so the wrapped key is returned first
            // and the list arrives afterwards through onResult or onError.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(20);
                        List<HCECardModel> cardlist = HCECardModel.getAllCardList(HCEUnionpayService.this);
                        //判断是否有卡
                        if (cardlist.size() == 0) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("errCode", "02");
                            params.put("url", "");
                            log("getCardInfo,hce card size is 0,callback return error 02");

                            callback.onError(new Gson().toJson(params));
                        } else {
                            List<Util.CardBean> cardBeanList = new ArrayList<>(cardlist.size());
                            for (HCECardModel bean : cardlist) {
                                Util.CardBean cardBean = new Util.CardBean();
                                cardBean.num = bean.CARDNO_5A;
                                cardBean.type = bean.CARDKIND;
                                //只加入01、02二种类型卡片
                                if ("01".equals(bean.CARDKIND) || "02".equals(bean.CARDKIND)) {
                                    cardBeanList.add(cardBean);
                                }
                            }
                            String json = new Gson().toJson(cardBeanList);
                            log("getCardInfo,卡片集合数量=" + cardBeanList.size());
                            //对集合数据加密并返回
                            String encryptCarList = EncryptUtils.encode(json, newSessionKey);
                            callback.onResult(encryptCarList, null);
                        }
                    } catch (Exception e) {
                        // Any failure in the thread, including a failing onResult, becomes errCode
                        // 01; if onError itself fails, the error is only printed.
                        try {
                            log("getCardInfo,exception return error 01:" + e.getMessage());
                            callback.onError("{\"errCode\":\"01\"}");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }.start();
            // Returned to the caller however the background card lookup later ends.
            return returnKey;
        }

        @Override
        public void getPayInfo(final String temBankCard, final String temTagInfo, String signature, final IHCECallback callback) throws RemoteException {
            log("[getPayInfo]bankCard=" + temBankCard + ",tagInfo=" + temTagInfo);
            payInfoCallback = callback;
            // All work runs on a new thread, so the binder call returns at once and every outcome
            // is delivered through the callback.
            new Thread() {
                public void run() {
                    String result;
                    try {
                        String payTag = temTagInfo;
                        // Both arguments are decrypted with the stored sessionKey; anything decode
                        // throws here is reported as errCode 01 by the outer catch.
                        payTag = EncryptUtils.decode(payTag, sessionKey);
                        log("[getPayInfo] decode tagInfo:" + payTag);

                        UnionTagInfo unionTagInfo = new Gson().fromJson(payTag, UnionTagInfo.class);

                        //密钥下发
                        String token = temBankCard;
                        token = EncryptUtils.decode(token, sessionKey);
                        log("[getPayInfo] token decoded");
                        UpdateKeyHelper helper = new UpdateKeyHelper();
                        // Only a failure inside the key-update step is reported as errCode 03, and
                        // the thread then returns without calling onResult.
                        try {
                            result = helper.getUpdateKeyData(token, unionTagInfo, HCEUnionpayService.this);
                            log("[getPayInfo]UpdateKeyHelper result received");
                        } catch (Exception e) {
                            //异常返回错误码
                            callback.onError("{\"errCode\":\"03\"}");
                            log("[getPayInfo]return error code 03,exception:" + e.getMessage());
                            e.printStackTrace();
                            return;
                        }
                        //加密返回
                        result = EncryptUtils.encode(result, sessionKey);
                        log("[getPayInfo]UpdateKeyHelper encode result for return:" + result);
                        callback.onResult(result, null);
                    } catch (Exception e) {
                        log("[getPayInfo]return error code 01,exception:" + e.getMessage());
                        e.printStackTrace();
                        //异常返回错误码
                        try {
                            callback.onError("{\"errCode\":\"01\"}");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same stub, so all clients of this instance share one sessionKey.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("service is created");
    }

    /**
     * Produces a fresh random 168-bit triple-DES key, or prints the stack trace and returns null
     * if the DESede algorithm is unavailable.
     */
    public static SecretKey getDESedeKey() {
        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance("DESede");
            keyGenerator.init(168);
            SecretKey key = keyGenerator.generateKey();
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * log方法
     *
     * @param value log值
     */
    static final void log(String value) {
        // Each message is prefixed with the class name on its own line.
        MyLog.i(HCEUnionpayService.class.getSimpleName() + "\n" + value);
    }
}
