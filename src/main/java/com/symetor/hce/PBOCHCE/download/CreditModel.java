/*
 * Runs a multi-step card application exchange with a remote service: identity check and SMS code,
 * application, personal data load, key update and result notice, then stores the card and its keys
 * locally. Each request is sent with a doRequestCCB call that passes mHandler and a message code,
 * and the Handler's switch has a case for each such code: it parses that reply, keeps what later
 * steps need in fields and sends the next request. Because response1001, response1002, dpan and
 * processId carry over between cases, later cases rely on earlier ones having run. Callers either
 * call getCreditSMSVerifyCode and then applyCreditCard, or call applyCreditCardTrust, which starts
 * at the application step. An AsyncTask animates a progress value that each handled step pushes
 * forward, and most failures after the card data is saved delete it again.
 */
package com.symetor.hce.PBOCHCE.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.infosec.netsign.crypto.util.RadomNumber;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.CommandResponse;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.HCEKey;
import com.symetor.hce.PBOCHCE.bean.Response1001;
import com.symetor.hce.PBOCHCE.bean.Response1002;
import com.symetor.hce.PBOCHCE.bean.Response1003;
import com.symetor.hce.PBOCHCE.bean.Response1004;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.util.Triple3DesUtils;
import com.symetor.hce.PBOCHCE.util.UpdateKeyHelper;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

import java.util.List;
import java.util.regex.Pattern;

public class CreditModel {

    /**
     * This field and the next three are filled by the entry methods and later read by
     * verifyCredirData and by the requests built in the handler.
     */
    private String cardNo; // 卡号
    private String verifyDate; // 有效期 MMYY
    private String CVV; // 银行卡CVV码
    private String phoneNo; // 签约手机号
    private String applyCardType;
    private TSMRequest request;
    private Context context;
    private XmlProcessor xmlProcessor;
    /**
     * Set by the 1001 case or by applyCreditCardTrust; the 1002 and 1010 cases and the 1003 save
     * read its pan ins code, so one of those must run first.
     */
    private Response1001 response1001 = null;
    private Response1002 response1002 = null;
    private Response1003 response1003 = null;
    private Triple3DesUtils desUtil;
    /**
     * The three volatile fields are written by the handler on its own thread and read by the
     * AsyncTask's background loop, so volatile makes each change visible there without locking.
     */
    private volatile boolean updateState = false;
    private volatile int updateStep;

    //更新进度,完成以下步骤之前进度达到一下进度
    private static final int STEP_1_NUM = 10;
    /**
     * These are the floors the handler sets on reaching a step; the background loop then creeps
     * one point past each, so for example step 1002 sets 30 and the loop climbs to 61 at most.
     */
    private static final int STEP_2_NUM = 30;
    private static final int STEP_3_NUM = 60;
    private static final int STEP_4_NUM = 90;
    private static final int STEP_5_NUM = 99;
    /**
     * Copied from the 1002 reply and used by the later save, key update, result notice and cleanup
     * steps.
     */
    private String dpan;
    private String processId;
    private volatile int progress = 0;
    /**
     * Only one progress task is kept; showing the dialog again cancels the old one first.
     */
    private UpdateDownloadProgressAsnckTask mTask;
    private CallbackAggregation.ApplyCardCallBack applyCardCallBack;
    private CallbackAggregation.SMSVerifyCallBack verifyCallBack;
    /**
     * A non-empty value is what makes showOrDismissDownloadDialog pick 1001 instead of 1010 as the
     * first animation step.
     */
    private String trustCode;

    /**
     * The no-argument Handler uses the Looper of the thread that builds this object, so every
     * reply case and every callback below runs on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            try {

                // Each case is keyed by the code given to the request whose reply it handles, so a
                // new step needs both a matching code in its doRequestCCB call and a case here.
                switch (msg.what) {
                    //验证身份信息返回报文
                    case 1001:
                        try {
                            String xml1001 = (String) msg.obj;
                            MyLog.i("身份信息认证返回报文\n");
                            response1001 = xmlProcessor.process1001(xml1001);
                            // Only status "0000" counts as success here and in every other reply
                            // case; any other status passes the server's status text to the
                            // callback.
                            if ("0000".equals(response1001.getStatusCode())) {

                                //相同时发送请求验证码报文
                                String xml0 = request.verifyDynamic(context, "", phoneNo);
                                MyLog.i("请求验证码上送报文\n");
                                request.doRequestCCB(context, "ICMP06", mHandler, xml0, 1007);
                            } else {
                                verifyCallBack.onFailure(1001, response1001.getStatusInfo());
                            }
                        } catch (Exception e) {
                            // Any parse or request error in this phase is reported to
                            // verifyCallBack, because applyCardCallBack may not be set yet.
                            verifyCallBack.onFailure(1001, "获取验证码失败");
                        }
                        break;

                    //请求验证码返回报文
                    case 1007:
                        try {
                            String xml1007 = (String) msg.obj;
                            MyLog.i("请求验证码返回报文\n");
                            CommandResponse commandResponse = xmlProcessor.processCommandResponse(xml1007);
                            if ("0000".equals(commandResponse.getStatusCode())) {
                                // Ends the SMS phase; the caller is then expected to call
                                // applyCreditCard with the code the user received.
                                verifyCallBack.onSuccess();
                            } else {
                                verifyCallBack.onFailure(1001, commandResponse.getStatusInfo());
                            }
                        } catch (Exception e) {
                            verifyCallBack.onFailure(1001, "获取验证码失败");
                        }
                        break;

                    //应用申请返回报文
                    case 1002:
                        // Moves progress to 30 and the animation step to 1002.
                        updateDownloadProgress(true, 1002);

                        String xml1 = (String) msg.obj;
                        MyLog.i("应用申请返回报文\n");
                        response1002 = xmlProcessor.process1002(xml1);
                        if ("0000".equals(response1002.getStatusCode())) {

                            //相同时发送加载应用报文
                            String xml2 = request.appLoad(response1002.getDpan(), response1001.getPanInsCode(),
                                    response1002.getProcessId(), "00000000000000000000000000000000000000", 50, null, context);
                            // Saved because later cases read these instead of response1002.
                            dpan = response1002.getDpan();
                            processId = response1002.getProcessId();
                            MyLog.i("加载应用上送报文\n");
                            request.doRequestCCB(context, "ICMP03", mHandler, xml2, 1003);
                        } else {
                            showOrDismissDownloadDialog(false);
                            applyCardCallBack.onFailure(1002, response1002.getStatusInfo());
                        }
                        break;


                    //网络异常
                    case 1012:
                        // Closes the progress task before reporting; this case deletes no stored
                        // card data.
                        showOrDismissDownloadDialog(false);

                        // A null applyCardCallBack means the SMS phase is running, so the error
                        // goes to verifyCallBack.
                        if (applyCardCallBack != null) {
                            applyCardCallBack.onFailure(1002, "网络异常");
                        } else {
                            verifyCallBack.onFailure(1002, "网络异常");
                        }
                        break;


                    //加载应用返回报文
                    case 1003:
                        // Moves progress to 60 and the animation step to 1003.
                        updateDownloadProgress(true, 1003);

                        String xml2 = (String) msg.obj;
                        MyLog.i("加载应用返回报文\n");

                        response1003 = xmlProcessor.process1003(xml2);
                        if ("0000".equals(response1003.getStatusCode())) {
                            // Both encrypted fields are decrypted with one Triple3DesUtils
                            // instance, which is cleared once both are done.
                            desUtil = new Triple3DesUtils();
                            desUtil.init(context);
                            String pCardInfo = desUtil.TripleDesDecrypt(response1003.getpCardInfo(), "UTF-8");
                            MyLog.i("应用加载返回个人化数据\n");

                            String hceKeys = desUtil.TripleDesDecrypt(response1003.getHceKey(), "UTF-8");
                            MyLog.i("应用加载返回初始化密钥\n");

                            desUtil.clear();
                            //处理个人化数据
                            pCardInfo = handlePersonalData(pCardInfo);

                            // An empty pan ins code is replaced with the same default that
                            // applyCreditCardTrust uses, before the card is saved.
                            if(TextUtils.isEmpty(response1001.getPanInsCode())){
                                response1001.setPanInsCode("310210000");
                            }
                            // Stores the card data and keys under cardNo with the process id and
                            // card type; a false result throws below and the outer catch reports
                            // it.
                            boolean flag = PBOCApp.saveCardData(context, pCardInfo, hceKeys, cardNo, "02", processId, applyCardType, response1001.getPanInsCode());
                            RadomNumber.getRandom();
                            RadomNumber.getRandom();

                            if (flag) {

                                // Card type "HCE" builds its key update from the stored card
                                // through UpdateKeyHelper; other types use the newer request form
                                // built from ShouldUpdateDapnBean.
                                if ("HCE".equals(applyCardType)) {
                                    UpdateKeyHelper reportHelper = new UpdateKeyHelper();
                                    HCE001 hce001 = reportHelper.getUpdateKeyData(dpan, context);
                                    String key55 = hce001.getField55();

                                    String xml3 = request.updateKey("HCE001", hce001.getCardNO(), hce001.getCardSN(), key55, hce001.getCccc(), YunpayHBApp.mInstance.getDeviceTag());
                                    MyLog.i("更新密钥上送报文\n");

                                    // This call passes no transaction code, unlike the others; the
                                    // reply still comes back under 1006.
                                    request.doRequestCCB(context, mHandler, xml3, 1006);

                                } else {


                                    ShouldUpdateDapnBean updateDapnBean = new ShouldUpdateDapnBean();
                                    if ("HCE".equals(applyCardType)) {
                                        updateDapnBean.setHCEList(response1002.getDpan());
                                    } else if ("QR".equals(applyCardType)) {
                                        updateDapnBean.setQRList(response1002.getDpan());
                                    } else if ("LIGHT".equals(applyCardType)) {
                                        updateDapnBean.setLightList(response1002.getDpan());
                                    } else {
                                        //默认为二代卡
                                        updateDapnBean.setHCEList(response1002.getDpan());
                                    }

                                    String xml3 = request.updateKeyNew(updateDapnBean, context);
                                    MyLog.i("更新密钥上送报文\n");
                                    request.doRequestCCBNew(context, mHandler, xml3, 1006);
                                }
                            } else {
                                // Thrown to reach the outer catch, which closes the progress task,
                                // deletes data saved for this dpan and reports the message.
                                throw new Exception("保存个人化数据异常");
                            }

                        } else {
                            showOrDismissDownloadDialog(false);
                            applyCardCallBack.onFailure(1002, response1003.getStatusInfo());
                        }
                        break;


                    //网络异常，删除已保存的卡片数据
                    case TSMRequest.NETWORKERROR:
                        showOrDismissDownloadDialog(false);
                        if (response1002 != null) {
                            HCECardModel.deleteAllByCardNo(context, response1002.getDpan());
                        }
                        if (applyCardCallBack != null) {
                            applyCardCallBack.onFailure(1002, "网络异常，请稍后再试");
                        } else {
                            verifyCallBack.onFailure(1002, "网络异常，请稍后再试");
                        }
                        break;


                    //更新密钥返回报文
                    case 1006:
                        // Moves progress to 90 and the animation step to 1004.
                        updateDownloadProgress(true, 1004);

                        String xml4 = (String) msg.obj;
                        MyLog.i("更新密钥返回报文\n");


                        //二代卡
                        if ("HCE".equals(applyCardType)) {
                            // A null or empty key list counts as a parse failure, and the saved
                            // card is deleted.
                            List<HCEKey> hcekeys = xmlProcessor.processKeys(context, xml4, response1002.getDpan());

                            if (hcekeys != null && hcekeys.size() > 0) {
                                boolean saveKeyFlag = PBOCApp.saveUpdatedKey(context, hcekeys, response1002.getDpan());

                                MyLog.i("贷记-执行结果上送报文失败-密钥保存结果：" + saveKeyFlag);
                                if (saveKeyFlag) {
                                    // Only after the keys are saved is the result notice sent; its
                                    // reply comes back under 1004.
                                    String xml5 = request.notifyResult("00", "A0000003330101010001080001000005", cardNo, dpan, processId, "3", "1", context);
                                    MyLog.i("执行结果上送报文\n");
                                    request.doRequestCCB(context, "ICMP04", mHandler, xml5, 1004);
                                } else {
                                    MyLog.i("贷记-执行结果上送报文失败-密钥保存失败");
                                    showOrDismissDownloadDialog(false);
                                    HCECardModel.deleteAllByCardNo(context, dpan);
                                    applyCardCallBack.onFailure(1002, "密钥保存数据库异常");
                                }

                            } else {
                                //报文解析错误
                                MyLog.i("贷记-执行结果上送报文失败-报文解析错误");
                                showOrDismissDownloadDialog(false);
                                HCECardModel.deleteAllByCardNo(context, dpan);
                                applyCardCallBack.onFailure(1002, "密钥保存数据库异常");
                            }

                        } else {

                            //二代灯、码
                            ShouldUpdateDapnBean.CCBKeys ccbKeys = xmlProcessor.processKeysNew(context, xml4);
                            if (ccbKeys != null) {
                                // Both flags start true, so a key list that is empty is skipped
                                // and counts as saved.
                                boolean hceKeyFlag = true;
                                boolean qrKeyFlag = true;


                                // A reply with no keys fails the download; the break below leaves
                                // the switch, so no result notice is sent.
                                if (ccbKeys.isHasKey()) {

                                    //存入二代卡密钥
                                    if (ccbKeys.hceKeyList.size() > 0) {
                                        hceKeyFlag = PBOCApp.saveUpdatedKey(context, ccbKeys.hceKeyList, response1002.getDpan());
                                    }

                                    //存入灯码密钥
                                    if (ccbKeys.qr_light_keys.size() > 0) {


                                        //相同卡号的数据先删除
                                        for (QR_LIGHTKeyModel model : ccbKeys.qr_light_keys) {
                                            QR_LIGHTKeyModel.deleteAllKeyByCardNo(context, model.CARD_NO);
                                        }
                                        qrKeyFlag = QR_LIGHTKeyModel.insertKey(context, ccbKeys.qr_light_keys);
                                    }


                                } else {

                                    showOrDismissDownloadDialog(false);
                                    HCECardModel.deleteAllByCardNo(context, dpan);
                                    applyCardCallBack.onFailure(1002, "交易信息下载失败");
                                    break;
                                }


                                // The result notice goes out only if every non-empty key list was
                                // saved; otherwise the card is deleted.
                                if (hceKeyFlag && qrKeyFlag) {
                                    String xml5 = request.notifyResult("00", "A0000003330101010001080001000005", cardNo, dpan, processId, "3", "1", context);
                                    MyLog.i("执行结果上送报文\n");
                                    request.doRequestCCB(context, "ICMP04", mHandler, xml5, 1004);

                                } else {
                                    showOrDismissDownloadDialog(false);
                                    HCECardModel.deleteAllByCardNo(context, dpan);
                                    applyCardCallBack.onFailure(1002, "密钥保存数据库异常");
                                }
                            } else {
                                showOrDismissDownloadDialog(false);
                                HCECardModel.deleteAllByCardNo(context, dpan);
                                applyCardCallBack.onFailure(1002, "解析更新密钥返回报文异常");
                            }
                        }
                        break;


                    //执行结果返回报文
                    case 1004:
                        // The progress task stops as soon as the result reply arrives, whether it
                        // succeeds or not.
                        showOrDismissDownloadDialog(false);

                        String xml5 = (String) msg.obj;
                        MyLog.i("执行结果返回报文");
                        try {
                            Response1004 response1004 = xmlProcessor.process1004(xml5);
                            if ("0000".equals(response1004.getStatusCode())) {
                                // The card is handed to the caller only after updateCTQ succeeds
                                // for the dpan; a false result deletes the card.
                                boolean updateResult = HCECardModel.updateCTQ(context, dpan);
                                if (updateResult) {
                                    HCECardModel model = HCECardModel.getHCECardByCardNo(context, dpan);
                                    applyCardCallBack.onSuccess(model);
                                } else {
                                    showOrDismissDownloadDialog(false);
                                    //删除
                                    HCECardModel.deleteAllByCardNo(context, dpan);
                                    applyCardCallBack.onFailure(1002, "申请新卡失败");
                                }
                            } else {
                                showOrDismissDownloadDialog(false);
                                HCECardModel.deleteAllByCardNo(context, dpan);
                                applyCardCallBack.onFailure(1002, response1004.getStatusInfo());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (applyCardCallBack != null) {
                                applyCardCallBack.onFailure(1002, "网络异常");
                            }
                        }
                        break;

                    //验证验证码返回报文
                    case 1010:

                        // Reply to the SMS code check in applyCreditCard; progress moves to 10 and
                        // the animation step to 1001.
                        updateDownloadProgress(true, 1001);

                        String xml10000 = (String) msg.obj;
                        MyLog.i("验证验证码返回报文\n");

                        CommandResponse response1O10response = xmlProcessor.processCommandResponse(xml10000);
                        if ("0000".equals(response1O10response.getStatusCode())) {
                            // The code was accepted, so the application request goes out with
                            // response1001's pan ins code; its reply comes back under 1002.
                            String xml0 = request.appApply("1000-1000-1000-1000", response1001.getPanInsCode(), "","00000000000000000000000000000000000000", "101", "", context);
                            MyLog.i("应用申请上送报文\n");
                            request.doRequestCCB(context, "ICMP02", mHandler, xml0, 1002);
                        } else {

                            showOrDismissDownloadDialog(false);
                            applyCardCallBack.onFailure(1002, response1O10response.getStatusInfo());
                        }

                        break;

                }
            } catch (Exception e) {
                // Any exception not caught in a case ends here: the progress task stops, data
                // saved for the application's dpan is deleted, and applyCardCallBack gets the
                // message.
                showOrDismissDownloadDialog(false);
                if (response1002 != null) {
                    HCECardModel.deleteAllByCardNo(context, response1002.getDpan());
                }
                applyCardCallBack.onFailure(1002, e.getMessage());
            }
        }
    };

    //验证身份信息并获取短信验证码
    public void getCreditSMSVerifyCode(String cardNo, String validDate, String cvv2, String phoneNo, String applyCardType, CallbackAggregation.SMSVerifyCallBack callBack) {

        // First step of the SMS flow; it keeps the card details and callback in fields and creates
        // the request, context and parser that applyCreditCard and every handler case rely on.
        this.cardNo = cardNo;
        this.verifyDate = validDate;
        this.CVV = cvv2;
        this.phoneNo = phoneNo;
        this.applyCardType = applyCardType;
        this.verifyCallBack = callBack;

        this.request = new TSMRequest();
        this.context = YunpayHBApp.mContext;
        this.xmlProcessor = new XmlProcessor();

        try {
            request.setCardType("2");
            request.setId_type("01");
            request.setId_no("110001999922220001");
            request.setfPan(cardNo);
            request.setPhoneNo(phoneNo);
            request.setCvv2(cvv2);
            request.setValidDate(validDate);

            // The card type sets the request's apply type to "101", "102" or "103"; any other type
            // leaves it unset.
            if ("HCE".equals(applyCardType)) {
                request.applyType = "101";
            } else if ("QR".equals(applyCardType)) {
                request.applyType = "102";
            } else if ("LIGHT".equals(applyCardType)) {
                request.applyType = "103";
            }
            String xml0 = request.verifyID(context);
            MyLog.i("验证身份信息上送报文\n");

            // The identity reply comes back under 1001; an exception while building or sending
            // goes to verifyCallBack.
            request.doRequestCCB(context, "ICMP01", mHandler, xml0, 1001);
        } catch (Exception e) {

            showOrDismissDownloadDialog(false);
            verifyCallBack.onFailure(1001, e.getMessage());
        }

    }

    //检验验证信息
    public boolean verifyCredirData() throws Exception {

        // Spaces are stripped from the four fields set by getCreditSMSVerifyCode, which must have
        // run first, since a null field throws here.
        cardNo = cardNo.replace(" ", "");
        verifyDate = verifyDate.replace(" ", "");
        CVV = CVV.replace(" ", "");
        phoneNo = phoneNo.replace(" ", "");

        if (TextUtils.isEmpty(cardNo)) {
            throw new Exception("请输入建行信用卡卡号");
        } else if (cardNo.length() > 23 || cardNo.length() < 16) {
            throw new Exception("卡号格式不正确，请确认");
        }

        if (TextUtils.isEmpty(verifyDate)) {
            throw new Exception("请输入卡片有效期（格式：MMYY）");
        } else {

            // The expiry must be MM/YY with a month of 01 to 12, even though the field comment
            // says MMYY.
            if (!Pattern.matches("(0[1-9]|1[0-2])/\\d{2}", verifyDate)) {
                throw new Exception("有效年月格式错误，请确认");
            }

            String[] strings = verifyDate.split("/");
            // Reordered to YYMM, so "08/27" becomes "2708"; the field is rewritten in place and no
            // longer matches MM/YY afterwards.
            verifyDate = strings[1] + strings[0];
        }

        // The CVV is only checked for being non-empty, while the phone number below must have
        // exactly 11 characters.
        if (TextUtils.isEmpty(CVV)) {
            throw new Exception("请输入卡片背面签名栏末三位数字");
        }

        if (TextUtils.isEmpty(phoneNo)) {
            throw new Exception("请输入银行预留的手机号");
        } else if (phoneNo.length() != 11) {

            throw new Exception("手机号格式不正确，请确认");
        }
        return true;
    }

    //申请信用卡第二步获取短信验证码确认申请二代版信用卡
    public void applyCreditCard(String verifyCode, CallbackAggregation.ApplyCardCallBack callBack) {

        // Second step of the SMS flow; it uses the request, context and phone number kept by
        // getCreditSMSVerifyCode, so that method must run first.
        applyCardCallBack = callBack;
        progress = 0;
        showOrDismissDownloadDialog(true);
        // trustCode is empty on this path, so the task starts at step 1010 and creeps from 0 to 11
        // until the SMS check reply arrives.
        updateDownloadProgress(true, 1010);
        String verifyTitel = request.verifyInfo(context, phoneNo, verifyCode);
        MyLog.i("验证验证码上送报文\n");

        // The reply to the SMS code check comes back under 1010.
        request.doRequestCCB(context, "ICMP07", mHandler, verifyTitel,
                1010);
    }


    /**
     * 下载进度显示表盘
     *
     * @param dialogState 显隐状态
     */
    private void showOrDismissDownloadDialog(boolean dialogState) {

        // Showing cancels any running task before starting a new one, so only one loop writes
        // progress and calls onProgress at a time.
        if (dialogState) {
            if (mTask != null) {
                mTask.cancel(true);
                mTask = null;
            }
            //创建线程
            mTask = new UpdateDownloadProgressAsnckTask();
            updateState = true;

            if (TextUtils.isEmpty(trustCode)) {
                // This start step is usually replaced right away by the caller's
                // updateDownloadProgress call; the volatile field makes the new value visible to
                // the running loop.
                updateStep = 1010;
            } else {
                updateStep = 1001;
            }

            mTask.execute();

        } else {
            if (mTask != null) {
                // cancel(true) interrupts the worker, and updateState false ends its loop;
                // resetting progress to 0 also prepares the next run.
                mTask.cancel(true);
                mTask = null;
            }
            updateState = false;
            updateStep = 0;
            progress = 0;
        }
    }


    /**
     * 更新应用下载进度
     *
     * @param state
     * @param step
     */
    private void updateDownloadProgress(boolean state, int step) {
        // Sets the animation step and jumps progress to that step's floor: 1001 to 10, 1002 to 30,
        // 1003 to 60, 1004 to 90. Steps 1010 and 2002 only change the step and leave progress as
        // it is.
        updateState = state;
        updateStep = step;
        switch (step) {
            case 1001:
                progress = STEP_1_NUM;
                break;
            case 1002:
                progress = STEP_2_NUM;
                break;
            case 1003:
                progress = STEP_3_NUM;
                break;
            case 1004:
                progress = STEP_4_NUM;
                break;
        }

    }

    /**
     * 更新应用下载进度
     */
    private class UpdateDownloadProgressAsnckTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Loops while updateState is true, raising progress by one every 800 ms until it passes
         * the current step's ceiling: 11 for 1010, 31 for 1001 and 2002, 61 for 1002, 91 for 1003,
         * and 99 for 1004.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            while (updateState) {
                switch (updateStep) {
                    case 2002:
                        // Step 2002 from the trust flow climbs to 31, then runs into the 1010
                        // case, which adds nothing once progress is above 10.
                        if (progress <= STEP_2_NUM) {
                            progress++;
                            publishProgress(progress);
                            try {
                                Thread.sleep(800);
                            } catch (InterruptedException e) {
                                // An interrupt from cancel(true) is caught here, so the loop keeps
                                // going until updateState turns false.
                                e.printStackTrace();
                            }
                        }
                        //无 break，继续执行下一分支
                    case 1010:
                        if (progress <= STEP_1_NUM) {
                            progress++;
                            publishProgress(progress);
                            try {
                                Thread.sleep(800);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1001:
                        if (progress <= STEP_2_NUM) {
                            progress++;
                            publishProgress(progress);
                            try {
                                Thread.sleep(800);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1002:
                        if (progress <= STEP_3_NUM) {
                            progress++;
                            publishProgress(progress);
                            try {
                                Thread.sleep(800);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1003:
                        if (progress <= STEP_4_NUM) {
                            progress++;
                            publishProgress(progress);
                            try {
                                Thread.sleep(800);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1004:
                        // This case uses < instead of <=, so progress stops at 99 and 100 is never
                        // published from here.
                        if (progress < STEP_5_NUM) {
                            progress++;
                            publishProgress(progress);
                            try {
                                Thread.sleep(800);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Runs on the main thread and passes each published value to applyCardCallBack, which
            // both flows set before the task starts.
            applyCardCallBack.onProgress(progress[0]);
        }

    }

    /**
     * Turns decrypted personal data into one string: lines are split on CRLF, lines containing
     * "[1]", "[2]" or "[3]" are dropped, and each other line's "|"-separated fields are joined
     * with no separator after the second field is rewritten from decimal to hex and padded to an
     * even length. For example, "AA|18|BBCC" gives "AA12BBCC", and a second field of 10 gives
     * "0a". Empty input returns null. Each kept line needs at least two fields and a decimal
     * second field, or the exception reaches the handler's outer catch.
     */
    private String handlePersonalData(String pCardInfo) {

        if (TextUtils.isEmpty(pCardInfo)) {
            return null;
        } else {
            StringBuffer buffer = new StringBuffer();
            String[] infos = pCardInfo.split("\r\n");
            if (infos != null && infos.length > 0) {
                for (String info : infos) {

                    if (info.contains("[1]") || info.contains("[2]") || info.contains("[3]")) {
                        continue;
                    }

                    String[] digits = info.split("\\|");

                    //转16进制
                    digits[1] = Integer.toHexString(Integer.parseInt(digits[1]));
                    if (digits[1].length() % 2 != 0) {
                        digits[1] = "0" + digits[1];
                        digits[1].toUpperCase();
                    }

                    for (String digit : digits) {
                        buffer.append(digit);
                    }

                }
            }
            return buffer.toString();
        }
    }

    //使用信任码申请卡片
    public void applyCreditCardTrust(String cardNo, String phoneNo, String cvv2, String validDate, String applyCardType, String trustCode, CallbackAggregation.ApplyCardCallBack applyCardCallBack) {


        // Trust flow: it skips the identity and SMS steps, sets the same request fields as
        // getCreditSMSVerifyCode, and sends the application request at once.
        this.cardNo = cardNo;
        this.verifyDate = validDate;
        this.CVV = cvv2;
        this.phoneNo = phoneNo;
        this.applyCardType = applyCardType;
        this.request = new TSMRequest();
        this.context = YunpayHBApp.mContext;
        this.xmlProcessor = new XmlProcessor();
        this.applyCardCallBack = applyCardCallBack;

        //初始化
        desUtil = new Triple3DesUtils();

        // No 1001 reply exists on this path, so a Response1001 holding the default pan ins code
        // stands in for the 1002 and 1003 cases that read it.
        response1001 = new Response1001();
        response1001.setPanInsCode("310210000");
        this.request.setTrustCode(trustCode);
        this.trustCode = trustCode;
        // trustCode is set first so the task starts at step 1001, and the next line switches it to
        // 2002 at once.
        showOrDismissDownloadDialog(true);
        updateDownloadProgress(true, 2002);
        request.setCardType("2");
        request.setId_type("01");
        request.setId_no("110001999922220001");
        request.setfPan(this.cardNo);
        request.setPhoneNo(this.phoneNo);
        request.setCvv2(cvv2);
        request.setValidDate(this.verifyDate);

        if ("HCE".equals(applyCardType)) {
            request.applyType = "101";
        } else if ("QR".equals(applyCardType)) {
            request.applyType = "102";
        } else if ("LIGHT".equals(applyCardType)) {
            request.applyType = "103";
        }
        String xml0 = request.appApply("1000-1000-1000-1000", "310210000", "","00000000000000000000000000000000000000", "101", "", context);
        MyLog.i("应用申请上送报文\n");
        // The application reply comes back under 1002, and from there the steps match the SMS
        // flow.
        request.doRequestCCB(context, "ICMP02", mHandler, xml0, 1002);

    }
}
