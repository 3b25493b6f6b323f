/*
 * Issues, loads and deletes a payment card application on a wristband by exchanging request and
 * reply messages with a server, and runs the returned card scripts over the wristband channel.
 * Entry methods store the activity, the caller's handler and message code, the SE id and the ATR
 * in fields, then send a request through the shared request sender. Every reply comes back to one
 * internal handler, which dispatches by message code to an analysis method. That method either
 * forwards the reply to the caller's handler, reports to the apply-card callback, or runs the
 * script on a worker thread and sends the next batch. Fields such as Dpan, processId, res and the
 * delete identity carry state from one step to the next. A separate AsyncTask raises a progress
 * percentage into the callback while updateState is true.
 */
package com.symetor.card;

import CCB.NETBANK.SAFE.eSafeLib;

import Log.BTCLogManager;

import Utils.BlueToothCard;
import Utils.BraDownloadConstants;
import Utils.BraUtils;
import Utils.ICMPProcessor;
import Utils.WristBandCallbackAggregation;
import com.symetor.hce.PBOCHCE.xml.XmlReadRequest;
import Utils.byteUtilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.symetor.WristBand.CCBWristBandInterface;
import com.symetor.bean.BlueDevice;
import com.symetor.pboc.BlueToothPbocBsp;
import com.symetor.pboc.BlueToothTSP;
import com.symetor.pboc.PBOCBSP;
import com.symetor.pboc.PBOCDEVICE;
import com.symetor.pboc.PbocFactory;
import com.symetor.request.braceletDownLoadCardRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 手环下载借记卡程序
 * <p>
 * 本类中通过AsyncTask对进度进行线性控制.进度配置如下:
 * STEP_1 第一步 验证ID  从0%开始
 * STEP_2 第二步 预置数据 从20%开始
 * STEP_3 第三步 手环装载 从20%开始
 * STEP_4 第四步 订单通知 从90%开始
 */
@SuppressLint("HandlerLeak")
public class BraceletDownLoadDebitCardImpl implements BraceletDownLoadDebitCard {
    /**
     * Only newInstance assigns this, so every later call returns the first instance and ignores
     * its own Activity argument.
     */
    private static BraceletDownLoadDebitCardImpl instance = null;

    /**
     * Holds the gateway configuration set through the delegating setters below. It also holds
     * per-request values, such as card type, fPan, timestamp and ATR, which the entry methods set
     * right before each send.
     */
    private braceletDownLoadCardRequest requestSender = new braceletDownLoadCardRequest();

    // 网络请求返回值
    private Handler netHandler;
    // 网络请求返回值的msgwhat
    private int NetMsgwhat;
    // 调用方的Activity
    private Activity mActivity;
    // 上下文环境
    private Context mContext;
    // 数据准备，配卡完成所需配卡信息
    private String panInstCode;// 个人化实例代码
    /**
     * First taken from "pan" in the ID-verify reply, then replaced by "dpan" from the apply reply.
     * The replaced value is used for every load batch and for the download-finish notify.
     */
    private String Dpan;// 享亮卡Dpan
    private String AID;// 配卡返回的实例AID
    private String processId;// 请求配卡返回操作交易流水号
    /**
     * The delete and notify-only entry points store appAid, newDpan and newpanInstCode. The worker
     * threads in the delete analysis methods then resend the same card identity with each batch.
     */
    public String appAid;// 享亮卡AID
    public String newDpan;//需要删除卡片的dpan
    public String newpanInstCode;//需要删除卡片的panInstCode
    /**
     * Static, so the value is shared at class level. The apply reply resets it to 0, and each
     * script batch overwrites it with the server's batchSeq.
     */
    private static int batch = 0;// 配卡批次号

    // 三部分通过这个变量进行串联所需要的PBOC
    private PBOCDEVICE dev = null;
    /**
     * Fetched from PbocFactory for dev before scripts run. The apply path casts it to
     * BlueToothPbocBsp to initialise the channel.
     */
    private PBOCBSP pboc;

    // 安全组件及调用方信息
    public eSafeLib esafe;// 二级信封实例
    public String APP_NAME;// 调用方包名如：com.chinamworld.main   MainActivity.this.getPackageName()
    public String MP_CODE;// 用M平台终端号如:01或者07
    public String SEC_VERSION;// 二级信封版本号如12.04
    public String SYS_CODE;// 用M平台系统号如:0760

    // 手环接口实例
    public CCBWristBandInterface ccbapi;
    /**
     * SEID_NEW and ATR are passed unchanged into every load and delete batch request, so the entry
     * method must set them before the first reply arrives.
     */
    private String SEID_NEW;
    private String ATR;
    /**
     * Created only when an ID-verify reply succeeds. Both apply entry points and applicationLoad
     * read it, so a successful verifyIDAndGetSMS or CreditVerifyIDAndGetSMS reply must come first.
     */
    public response1001 res;
    private String phoneNo = "";
    /**
     * Reset to true when an apply or delete flow starts. It becomes false as soon as any script
     * response does not end in 9000, and it decides notify status 01 versus 00.
     */
    private boolean isAppLoadSuccess = true;
    /**
     * Set only by the apply entry points and testprogress1. The apply-path analysis methods and
     * the progress task call it without a null check.
     */
    private WristBandCallbackAggregation.WristBandApplyCardCallBack DebitApplyCardCallBack;
    // 内部网络请求返回处理
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            // Each request posts its reply text as a String in obj. The message code names which
            // request it answers.
            String result = (String) mes.obj;
            BTCLogManager.logI("\u6536\u5230\u62a5\u6587\uff1a " + result);
            int what = mes.what;

            switch (what) {
                case BraDownloadConstants.USER_ID_VERIFY_REQUEST:
                    // 11接口返回
                    analyzeUserIDVerifyResult(result);
                    break;
                case BraDownloadConstants.GET_MESSAGE_VERIFY_CODE:
                    //短信验证码接口返回
                    analysisVerifyCodeResult(result);
                    break;
                case BraDownloadConstants.COMMIT_MESSAGE_VALIDATE_CODE_AND_APP_APPLY:
                    //13接口返回
                    analyzeCommitMessageAndappApplyResult(result);
                    break;
                case BraDownloadConstants.TSM_CARD_DOWNLOAD:
                    // 01接口返回
                    analyzeCardDownloadResult(result);
                    break;
                case BraDownloadConstants.NOTIFY_TSM_CARD_DOWNLOAD_FINISH:
                    // 03接口返回
                    analyzeNotifyResult(result);
                    break;
                case BraDownloadConstants.DELET_CARD:
                    //删卡的01返回
                    analyzeDeletCardResult(result);
                    break;

                case BraDownloadConstants.NOTIFY_TSM_CARD_DELETE_FINISH:
                    //换卡的通知返回
                    analyzeNotifyResultOnly(result);
                    break;
                case BraDownloadConstants.DELET_CARD_Only:
                    //删卡的01返回
                    analyzeDeletCarOnlydResult(result);
                    break;
                case BraDownloadConstants.SE_CHECK:
                    //SE查询网络返回
                    analyzeGetSe(result);
                    break;
                // A network failure is reported under the NETACCESSERROR code, not NetMsgwhat, so
                // the caller's handler must handle that code as well.
                case BraDownloadConstants.NETACCESSERROR:
                    Message msg = new Message();
                    msg.obj = "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u3002";
                    msg.what = BraDownloadConstants.NETACCESSERROR;
                    netHandler.sendMessage(msg);
                    break;

            }

        }
    };
    /**
     * The entry methods, updateDownloadProgress and showOrDismissDownloadDialog write these three
     * fields. The progress task reads them on its own thread to decide how far and how fast to
     * count.
     */
    private int updateStep;// 当前进度步骤
    private int progress;
    private boolean updateState = false;
    private UpdateDownloadProgressAsnckTask mTask;

    /**
     * 获取享亮卡的单例实现
     *
     * @param mAcitivity
     * @return
     */
    public static BraceletDownLoadDebitCardImpl newInstance(final Activity mAcitivity) {
        // The first call builds the security library instance and calls verify on it. It then
        // turns logging off and stores the gateway URL, caller package name, terminal code,
        // security version and system code in the request sender before any request can be sent.
        if (instance == null) {
            eSafeLib esafe = new eSafeLib(mAcitivity);
            esafe.verify();

            // 配卡组件实例创建
            instance = new BraceletDownLoadDebitCardImpl();
            instance.setLog(false);
            instance.setURL("https://wristband-gateway.example:442/proxy/CommonProxy?");
            instance.setAPP_NAME("com.chinamworld.main");
            instance.setMP_CODE("01");
            instance.setSEC_VERSION(eSafeLib.getVersion());
            instance.setSYS_CODE("0760");
            instance.setEsafe(esafe);
        }
        return instance;
    }

    @Override
    public void verifyIDAndGetSMS(Activity mActivity,
                                  String cardType,
                                  String FPAN,
                                  String phoneNo,
                                  String Storage_Media_Type,
                                  String Time_Stamp,
                                  Handler handler,
                                  int netWhat) {
        // Saves the caller's handler and code for sendNetMessage, and strips spaces from FPAN, so
        // "6222 0000 1111" becomes "622200001111". The ID-verify reply goes to
        // analyzeUserIDVerifyResult, which on success chains the SMS-code request.
        this.mActivity = mActivity;
        this.netHandler = handler;
        this.NetMsgwhat = netWhat;
        //调用11接口
        requestSender.setCardType(cardType);
        requestSender.setfPan(FPAN.replace(" ", ""));
        requestSender.setPhoneNo(phoneNo);
        requestSender.setStorage_Media_Type(Storage_Media_Type);
        requestSender.setTimeStamp(Time_Stamp);
        requestSender.verifyID(mActivity, mhandler, BraDownloadConstants.USER_ID_VERIFY_REQUEST);
    }

    @Override
    public void verifyInfoAndappApply(String FPAN,// 账号或者PAN
                                      String CardNo,// 卡号
                                      String SE_ID,// 安全元件标识
                                      String UUID,// 设备唯一标识
                                      String Card_Type,
                                      String ATR,
                                      CCBWristBandInterface ccbapi,
                                      Activity mActivity,
                                      WristBandCallbackAggregation.WristBandApplyCardCallBack callback) {
        // This path never sets netHandler, so its outcome goes only to the callback. Progress is
        // set to 0 and the ticker started before the request. The request takes panInstCode and
        // phone from res, which the ID-verify reply filled.
        this.mActivity = mActivity;
        this.ATR = ATR;
        this.ccbapi = ccbapi;
        this.SEID_NEW = SE_ID;//获得手机SEid
        this.DebitApplyCardCallBack = callback;
        this.ccbapi = ccbapi;
        updateDownloadProgress(true, STEP_1);// 显示进度条,对话框第一次显示的时候进度为0
        showOrDismissDownloadDialog(true);
        progress = STEP_1_NUM;
        requestSender.verifyInfoAndappApply(FPAN, CardNo, SE_ID, res.getPanInsCode(), res.getPhoneNum(), ATR, mActivity, mhandler, BraDownloadConstants.COMMIT_MESSAGE_VALIDATE_CODE_AND_APP_APPLY);
    }

    @Override
    public void CreditVerifyIDAndGetSMS(Activity mActivity,
                                        String cardType,
                                        String fPan,
                                        String validDate,
                                        String cvv2,
                                        String phoneNo,
                                        String timeStamp,
                                        String Storage_Media_Type,
                                        Handler netHandler, int msgWhat) {
        // Same as the debit verify, but also sends validDate and cvv2. It keeps phoneNo as the
        // fallback that analyzeUserIDVerifyResult uses when the reply carries no phoneNum.
        this.mActivity = mActivity;
        this.netHandler = netHandler;
        this.NetMsgwhat = msgWhat;
        this.phoneNo = phoneNo;
        requestSender.setCardType(cardType);
        requestSender.setfPan(fPan.replace(" ", ""));
        requestSender.setPhoneNo(phoneNo);
        requestSender.setValidDate(validDate);
        requestSender.setCvv2(cvv2);
        requestSender.setStorage_Media_Type(Storage_Media_Type);
        requestSender.setTimeStamp(timeStamp);
        requestSender.verifyID(mActivity, mhandler, BraDownloadConstants.USER_ID_VERIFY_REQUEST);
    }

    @Override
    public void CreditVerifyInfoAndappApply(String FPAN,
                                            String CardNo,
                                            String SE_ID,//安全元件标识
                                            String UUID,
                                            String Card_Type,
                                            String ATR,
                                            CCBWristBandInterface ccbapi,
                                            Activity mActivity,
                                            WristBandCallbackAggregation.WristBandApplyCardCallBack callback) {

        // Identical to verifyInfoAndappApply. The reply is handled by the same analysis method and
        // reported through the same callback.
        this.mActivity = mActivity;
        this.ATR = ATR;
        this.ccbapi = ccbapi;
        this.SEID_NEW = SE_ID;
        this.DebitApplyCardCallBack = callback;
        this.ccbapi = ccbapi;
        updateDownloadProgress(true, STEP_1);// 显示进度条,对话框第一次显示的时候进度为0
        showOrDismissDownloadDialog(true);
        progress = STEP_1_NUM;
        requestSender.verifyInfoAndappApply(FPAN, CardNo, SE_ID, res.getPanInsCode(), res.getPhoneNum(), ATR, mActivity, mhandler, BraDownloadConstants.COMMIT_MESSAGE_VALIDATE_CODE_AND_APP_APPLY);

    }


    public void querySEStatusNew(String SE_ID,
                                 Activity mActivity,
                                 Handler netHandler, int msgWhat) {
        // The reply arrives as SE_CHECK and goes to analyzeGetSe, which decodes it before
        // forwarding to the handler stored here.
        this.mActivity = mActivity;
        this.netHandler = netHandler;
        this.NetMsgwhat = msgWhat;
        this.SEID_NEW = SE_ID;//获得手机SEid

        requestSender.querySEStatus(
                SE_ID,
                mActivity,
                mhandler, BraDownloadConstants.SE_CHECK);


    }


    /**
     * 提供封装完成的  接口
     */
    @Override
    public List<BlueToothCard> getCardInfo(Activity mActivity, BlueDevice device, String seid, String tempLocalcKey) {

        // The seid argument goes to setLocalkey and tempLocalcKey goes to setChecksum. Both are
        // set on the TSP instance before the wristband data is read.
        BlueToothTSP tsp = BlueToothTSP.getInstance();
        tsp.setLocalkey(seid);
        tsp.setChecksum(tempLocalcKey);
        return BraUtils.ReadWristPBOCData(mActivity, device);
    }


    @Override
    public void deleteAPP(String SEID, String Dpan,
                          String fPan, String panInstCode,
                          String AID, String processId,
                          String batchNo, ArrayList<String> paraList,
                          String ATR,
                          CCBWristBandInterface ccbapi,
                          String timestamp,
                          Activity mActivity,
                          Handler netHandler, int msgWhat) {
        // Stores the card identity in appAid, newDpan and newpanInstCode so that
        // analyzeDeletCardResult can repeat it for each batch. It resets isAppLoadSuccess so that
        // only this delete's scripts decide the final notify status.
        this.mActivity = mActivity;
        this.netHandler = netHandler;
        this.NetMsgwhat = msgWhat;
        this.ATR = ATR;
        this.SEID_NEW = SEID;//获得手机SEid
        this.ccbapi = ccbapi;
        this.appAid = AID;
        this.newDpan = Dpan;
        this.newpanInstCode = panInstCode;
        isAppLoadSuccess = true;
        requestSender.setATR(ATR);
        requestSender.setfPan(fPan.replace(" ", ""));
        requestSender.setTimeStamp(timestamp);
        requestSender.deleteAPP(SEID,
                Dpan,
                panInstCode,
                AID,
                "111000",//删除卡调用的ishold传固定值111000
                batchNo, paraList,
                ATR,
                mActivity,
                mhandler, BraDownloadConstants.DELET_CARD);
    }


    /**
     * Differs from deleteAPP by also setting cardType and by using DELET_CARD_Only. That routes
     * replies to analyzeDeletCarOnlydResult, which sends no notify after the last batch.
     */
    public void deleteCardOnly(String SEID, String Dpan,
                               String fPan, String panInstCode,
                               String AID, String processId,
                               String batchNo, ArrayList<String> paraList,
                               String ATR,
                               CCBWristBandInterface ccbapi,
                               String timeStamp,
                               Activity mActivity,
                               String cardType,
                               Handler netHandler, int msgWhat) {
        this.mActivity = mActivity;
        this.netHandler = netHandler;
        this.NetMsgwhat = msgWhat;
        this.ATR = ATR;
        this.SEID_NEW = SEID;//获得手机SEid
        this.ccbapi = ccbapi;
        this.appAid = AID;
        this.newDpan = Dpan;
        this.newpanInstCode = panInstCode;
        isAppLoadSuccess = true;
        requestSender.setATR(ATR);
        requestSender.setCardType(cardType);
        requestSender.setTimeStamp(timeStamp);
        requestSender.setfPan(fPan.replace(" ", ""));
        requestSender.deleteAPP(SEID,
                Dpan,
                panInstCode,
                AID,
                "111000",//删除卡调用的ishold传固定值111000
                batchNo, paraList,
                ATR,
                mActivity,
                mhandler, BraDownloadConstants.DELET_CARD_Only);
    }


    /**
     * 任何时候可以 调用
     */

    @Override
    public void notifyResult(String PROCESS_STATUS,
                             String instAid, String pan, String processId,
                             String Transaction_Instance_Name,
                             String Business_Operation_Flow_Code,
                             Activity mActivity, Handler netHandler, int msgWhat) {
        //调用03接口
        requestSender.notifyResult(PROCESS_STATUS,
                instAid, pan, processId, Transaction_Instance_Name,
                Business_Operation_Flow_Code, mActivity, netHandler, msgWhat);
    }


    /**
     * 处理返回11结果，返回中含有panInstCode和pan且手机号有效时，请求短信动态验证码，否则返回失败信息
     *
     * @param result 返回字符串
     */
    private void analyzeUserIDVerifyResult(String result) {

        // Parses the reply with ICMPProcessor. Any exception, including from the parse, ends in
        // the catch below, which forwards the raw reply to the caller as a failure.
        try {
            HashMap<String, String> map = ICMPProcessor
                    .ParseICMP(result);
            // A missing map, a missing statusCode or any code other than "0000" ends the flow
            // here. The raw reply is forwarded so the caller can read the server's status.
            if (map == null || !map.containsKey("statusCode")
                    || !map.get("statusCode").equals("0000")) {
                this.sendNetMessage(result, false);
                return;
            }
            if (!map.containsKey("panInstCode") || !map.containsKey("pan")) {
                this.sendNetMessage(result, false);
                return;
            } else {
                // These fields, plus res with panInstCode and phone, are what the later apply
                // request reads.
                panInstCode = map.get("panInstCode");
                Dpan = map.get("pan");
                String phoneNum = map.get("phoneNum");
                BTCLogManager.logI("\u8fd4\u56de\u624b\u673a\u53f7\u89e3\u5bc6\u524d\uff1a" + phoneNum);
                res = new response1001();
                res.setPanInsCode(panInstCode);
                // When the reply has no phoneNum, the number falls back to the field stored by
                // CreditVerifyIDAndGetSMS. If no such call was made it is empty, and the length
                // check below fails.
                if (!TextUtils.isEmpty(phoneNum)) {
                    res.setPhoneNum(phoneNum);
                } else {
                    phoneNum = phoneNo;
                    res.setPhoneNum(phoneNum);
                }

                // The phone number must have at least 4 characters before an SMS code is
                // requested; shorter or empty values are forwarded as a failure.
                if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() >= 4) {
                    if (phoneNum.equals("0000000000000000000000")) {
                        this.sendNetMessage(result, false);
                    } else {
                        // The SMS request uses the phone number from the reply. Its answer is
                        // handled by analysisVerifyCodeResult.
                        requestSender.setPhoneNo(phoneNum);
                        requestSender.verifyDynamic(mActivity, mhandler, BraDownloadConstants.GET_MESSAGE_VERIFY_CODE);
                    }
                } else {
                    this.sendNetMessage(result, false);
                }
            }
        } catch (Exception e) {
            BTCLogManager.logE("\u8eab\u4efd\u9a8c\u8bc1\u51fa\u9519\uff0c\u9519\u8bef\u4fe1\u606f\uff1a/n" + e.toString());
            this.sendNetMessage(result, false);
            e.printStackTrace();
        }
    }


    /**
     * 处理短信验证码请求的返回结果
     *
     * @param result 返回字符串
     */
    private void analysisVerifyCodeResult(String result) {
        try {
            // The parsed map is discarded. Whether the parse succeeds or throws, the raw reply is
            // forwarded and the caller reads the result.
            ICMPProcessor.ParseICMP(result);
            this.sendNetMessage(result, false);
        } catch (Exception e) {
            BTCLogManager.logE("\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801\u51fa\u9519\uff0c\u9519\u8bef\u4fe1\u606f\uff1a/n" + e.toString());
            this.sendNetMessage(result, false);
            e.printStackTrace();
        }

    }


    /**
     * 处理返回13结果
     */
    protected void analyzeCommitMessageAndappApplyResult(String result) {
        // Failure codes passed to the callback: 2 for an empty reply, 1 for a bad status or an
        // exception, 3 when the wristband is not connected. The progress ticker is stopped before
        // each of them.
        BTCLogManager.logI("ICMP13\u8fd4\u56de\u62a5\u6587\uff1a" + result);
        if (TextUtils.isEmpty(result)) {
            showOrDismissDownloadDialog(false);
            DebitApplyCardCallBack.onFailure(2, "\u7cfb\u7edf\u6682\u65f6\u65e0\u6cd5\u4e3a\u60a8\u670d\u52a1\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002");
            return;
        }
        try {
            HashMap<String, String> map = ICMPProcessor.ParseICMP(result);
            BTCLogManager.logI("ICMP13\u8fd4\u56de\u62a5\u6587pos_pkg\uff1a/n" + map.toString());
            if (map == null || !map.containsKey("statusCode")
                    || !map.get("statusCode").equals("0000")) {
                showOrDismissDownloadDialog(false);
                DebitApplyCardCallBack.onFailure(1, result);

            } else {
                // A success replaces Dpan and fills AID and processId. It resets batch to 0, so
                // the first load request is batch 0.
                Dpan = map.get("dpan");
                AID = map.get("instAid");
                processId = map.get("processId");
                batch = 0;
                isAppLoadSuccess = true;
                res.setDpan(Dpan);
                res.setProcessId(processId);
                // 第一步加载原子通道
                if (dev == null) {
                    dev = new PBOCDEVICE(1048576);
                    dev.blueToothDev = ccbapi;
                }
                pboc = PbocFactory.getInstance(dev);
                boolean isConnected = ccbapi.isConnected(mActivity);
                if (isConnected) {
                    BTCLogManager.logW("\u624b\u73af\u5df2\u7ecf\u8fde\u63a5");
                    ((BlueToothPbocBsp) pboc).init(mActivity);
                    BTCLogManager.logI("BraFragmentDebit\u4e2d\u60f3\u8981\u521d\u59cb\u5316nfc\u901a\u9053");
                    // Moves progress to 20; the ticker then counts up to 91, at 1.8 s per step.
                    updateDownloadProgress(true, STEP_3);// 第三步手环装载
                    //调用01接口配卡
                    requestSender.appLoad(res.getDpan(), res.getPanInsCode(), res.getProcessId(), ATR, SEID_NEW, 0, null, mActivity, mhandler, BraDownloadConstants.TSM_CARD_DOWNLOAD);
                } else {
                    showOrDismissDownloadDialog(false);
                    DebitApplyCardCallBack.onFailure(3, "\u624b\u73af\u8fde\u63a5\u5931\u8d25");
                }

            }
        } catch (Exception e) {
            BTCLogManager.logE("ICMP13\u51fa\u9519\uff0c\u9519\u8bef\u4fe1\u606f\uff1a/n" + e.toString());
            showOrDismissDownloadDialog(false);
            DebitApplyCardCallBack.onFailure(1, result);
            e.printStackTrace();
        }

    }

    /**
     * 将配卡的过程暴露出来，可以执行01，不执行03
     *
     * @param ccbapi     手环接口实例
     * @param FPAN
     * @param cardType
     * @param timeStamp
     * @param ATR
     * @param seid       手机的SEID从SE获得
     * @param batch      配卡批次号
     * @param paraList   脚本执行结果列表
     * @param mActivity
     * @param netHandler 网络请求的handler
     * @param msgWhat    网络请求的msgwhat
     */
    public void applicationLoad(CCBWristBandInterface ccbapi, String FPAN, String cardType, String timeStamp, String ATR, String seid, int batch,
                                ArrayList<String> paraList, Activity mActivity, Handler netHandler, int msgWhat) {
        // Sends a single load request with the caller's batch number, using identity values from
        // res, so a successful ID verify must come first. The reply enters the same
        // TSM_CARD_DOWNLOAD handling as the apply flow. That handling keeps running batches,
        // reports through DebitApplyCardCallBack, and sends the finish notify once a reply has
        // zero commands.
        this.mActivity = mActivity;
        this.ATR = ATR;
        this.netHandler = netHandler;
        this.ccbapi = ccbapi;
        this.NetMsgwhat = msgWhat;
        this.SEID_NEW = seid;//获得手机SEid

        try {
            requestSender.appLoad(res.getDpan(), res.getPanInsCode(), res.getProcessId(), ATR, seid, batch, null, mActivity, mhandler,
                    BraDownloadConstants.TSM_CARD_DOWNLOAD);
        } catch (SAXException | ParserConfigurationException | IOException e) {
            e.printStackTrace();
        }
    }

    public void testprogress1(
            WristBandCallbackAggregation.WristBandApplyCardCallBack callback) {
        // Starts the ticker with the given callback and no network traffic. testprogress2 and
        // testprogress3 then move it to step 3 and step 4.
        DebitApplyCardCallBack=callback;
        updateDownloadProgress(true, STEP_1);// 显示进度条,对话框第一次显示的时候进度为0
        showOrDismissDownloadDialog(true);
        progress = STEP_1_NUM;

    }

    public void testprogress2(
            WristBandCallbackAggregation.WristBandApplyCardCallBack callback) {
        updateDownloadProgress(true, STEP_3);

    }

    public void testprogress3(
            WristBandCallbackAggregation.WristBandApplyCardCallBack callback) {
        updateDownloadProgress(true, STEP_4);

    }


    /**
     * 处理返回01结果
     */
    protected void analyzeCardDownloadResult(String result) {
        final ArrayList<String> paraList = new ArrayList<String>();
        final HashMap<String, String> map = ICMPProcessor.ParseICMP(result);
        // An empty reply is reported as code 2 and ends the flow.
        if (TextUtils.isEmpty(result)) {
            showOrDismissDownloadDialog(false);
            DebitApplyCardCallBack.onFailure(2, "\u7cfb\u7edf\u6682\u65f6\u65e0\u6cd5\u4e3a\u60a8\u670d\u52a1\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002");
            return;
        }

        if (map == null || !map.containsKey("statusCode")) {
            showOrDismissDownloadDialog(false);
            DebitApplyCardCallBack.onFailure(1, result);
            return;
        }

        final int commandNum;

        // commandlistcount must be present even when the status fails. Without it the flow ends
        // with code 1.
        if (map.containsKey("commandlistcount")) {

            commandNum = Integer
                    .parseInt(map.get("commandlistcount"));
            BTCLogManager.logI("\u6536\u5230\u811a\u672c\u6761\u6570" + commandNum);
        } else {
            showOrDismissDownloadDialog(false);
            DebitApplyCardCallBack.onFailure(1, result);
            return;
        }

        // The status is checked only after the count is read. Any code other than "0000" ends the
        // flow with code 1 and the raw reply.
        if (!"0000".equals(map.get("statusCode"))) {
            // 没有指令可以执行时返回错误信息
            String statusInfo = map.get("statusInfo");
            showOrDismissDownloadDialog(false);
            DebitApplyCardCallBack.onFailure(1, result);
            return;
        }

        /**
         * 如果有脚本没有执行则创建新线程执行脚本
         */
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // A worker thread has no Looper until prepare is called. quitSafely just before
                // loop makes loop return once pending messages are handled, so the task can
                // finish.
                Looper.prepare();
                if (commandNum > 0) {
                    if (map.containsKey("command")) {
                        String script = map.get("command");
                        String responseTemp = "";
                        paraList.clear();
                        int pos = 0;
                        // 指令串由1字节长度加指令数据依次组成
                        while (pos < script.length()) {
                            final byte[] lenByte = byteUtilities.hexToByteArray(script.substring(pos,
                                    pos + 2));
                            // Masking with 0xFF keeps the length unsigned, and doubling turns
                            // bytes into hex characters. For example, "FF" gives 255 bytes, which
                            // is 510 characters.
                            final int len = (lenByte[0] & 0xFF) * 2;
                            final String ins = script.substring(pos + 2, pos + 2
                                    + len);
                            pos = pos + 2 + len;
                            try {
                                // If RunScript throws, the response becomes empty. The 9000 check
                                // below then fails, so the batch counts as failed.
                                responseTemp = pboc.RunScript(ins);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                responseTemp = "";
                            }
                            paraList.add(responseTemp);
                            // The loop stops at the first response whose last four characters are
                            // not 9000. The results gathered so far, including the failing one,
                            // are still sent back in paraList.
                            if (responseTemp.length() < 4
                                    || !responseTemp.substring(responseTemp.length() - 4).equals("9000")) {
                                isAppLoadSuccess = false;// 有一条不是9000，全部的加载失败
                                break;
                            }

                        }
                        // The server's batchSeq is echoed in the next request along with the
                        // collected responses. Dpan, panInstCode and processId hold the same
                        // values that res holds after the apply reply.
                        String batchStr = map.get("batchSeq");
                        batch = Integer.parseInt(batchStr);
                        try {
                            requestSender.appLoad(Dpan, panInstCode, processId,
                                    ATR, SEID_NEW, batch, paraList,
                                    mActivity, mhandler, BraDownloadConstants.TSM_CARD_DOWNLOAD);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the send throws, an empty reply is posted under
                            // TSM_CARD_DOWNLOAD. This method then takes the empty-reply branch,
                            // stops the progress and reports code 2.
                            mhandler.obtainMessage(BraDownloadConstants.TSM_CARD_DOWNLOAD, "").sendToTarget();
                        }


                    }
                } else {

                    // A count of zero means the server has no more scripts. Progress moves to 90,
                    // and the notify reports "01" if any batch failed or "00" otherwise. Its reply
                    // goes to analyzeNotifyResult.
                    updateDownloadProgress(true, STEP_4);// 进入第四步，订单通知。等待返回值
                    String PROCESS_STATUS = "";
                    if (!isAppLoadSuccess) {
                        PROCESS_STATUS = "01";
                    } else {
                        PROCESS_STATUS = "00";
                    }
                    requestSender.notifyResult(PROCESS_STATUS,
                            "", Dpan, processId, "3", "1", mActivity, mhandler, BraDownloadConstants.NOTIFY_TSM_CARD_DOWNLOAD_FINISH);

                }
                Looper.myLooper().quitSafely();
                Looper.loop();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 处理删卡任务01报文返回
     */
    protected void analyzeDeletCardResult(String result) {

        /**
         * 首先解析返回报文
         */
        final ArrayList<String> paraList = new ArrayList<String>();
        // Follows the same script loop as the load path, but failures go to the caller's handler
        // through sendNetMessage, not to the callback.
        final HashMap<String, String> map = ICMPProcessor.ParseICMP(result);

        final int commandNum;
        if (map != null && map.containsKey("statusCode")) {
            if (map.containsKey("commandlistcount")) {
                commandNum = Integer.parseInt(map.get("commandlistcount"));
                BTCLogManager.logI("\u6536\u5230\u811a\u672c\u6761\u6570" + commandNum);
            } else {
                sendNetMessage(result, false);
                commandNum = 0;
            }

            if (!"0000".equals(map.get("statusCode"))) {
                String statusInfo = map.get("statusInfo");
                sendNetMessage(result, false);
                return;
            }

        } else {
            sendNetMessage(result, false);
            return;
        }
        // 没有原子通道时创建蓝牙通道
        if (dev == null) {
            dev = new PBOCDEVICE(1048576);
            dev.blueToothDev = ccbapi;
        }
        pboc = PbocFactory.getInstance(dev);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Looper.prepare();
                if (commandNum > 0) {
                    if (map.containsKey("command")) {
                        String script = map.get("command");
                        String responseTemp = "";
                        paraList.clear();
                        int pos = 0;
                        // 指令串由1字节长度加指令数据依次组成
                        while (pos < script.length()) {
                            final byte[] lenByte = byteUtilities.hexToByteArray(script.substring(pos,
                                    pos + 2));
                            final int len = (lenByte[0] & 0xFF) * 2;
                            final String ins = script.substring(pos + 2, pos + 2
                                    + len);
                            pos = pos + 2 + len;
                            try {
                                responseTemp = pboc.RunScript(ins);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                responseTemp = "";
                            }
                            paraList.add(responseTemp);
                            if (responseTemp.length() < 4
                                    || !responseTemp.substring(responseTemp.length() - 4).equals("9000")) {
                                isAppLoadSuccess = false;// 有一条不是9000，全部的加载失败
                                break;
                            }

                        }

                        String batchSeq = map.get("batchSeq");
                        batch = Integer.parseInt(batchSeq);
                        try {

                            // Each further delete batch repeats the identity stored by deleteAPP
                            // and adds the server's batchSeq and the script responses.
                            requestSender.deleteAPP(SEID_NEW,
                                    newDpan, newpanInstCode, appAid, "111000",//删除卡调用的ishold传固定值111000
                                    batchSeq, paraList,
                                    ATR,
                                    mActivity,
                                    mhandler, BraDownloadConstants.DELET_CARD);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                } else {


                    String PROCESS_STATUS = "";
                    if (!isAppLoadSuccess) {
                        PROCESS_STATUS = "01";
                    } else {
                        PROCESS_STATUS = "00";
                    }
                    // After the last batch, the delete-finish notify carries status "00" or "01"
                    // and an empty processId. Its reply is forwarded raw by
                    // analyzeNotifyResultOnly.
                    requestSender.notifyResult(PROCESS_STATUS,
                            appAid, newDpan, "", "4", "4", mActivity, mhandler, BraDownloadConstants.NOTIFY_TSM_CARD_DELETE_FINISH);

                }

                Looper.myLooper().quitSafely();
                Looper.loop();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }


    /**
     * 处理删卡任务01报文返回
     */
    protected void analyzeDeletCarOnlydResult(String result) {

        /**
         * 首先解析返回报文
         */
        final ArrayList<String> paraList = new ArrayList<String>();
        // Same parsing and script loop as analyzeDeletCardResult, but further batches go out under
        // DELET_CARD_Only, so they return here.
        final HashMap<String, String> map = ICMPProcessor.ParseICMP(result);

        final int commandNum;

        if (map != null && map.containsKey("statusCode")) {
            if (map.containsKey("commandlistcount")) {
                commandNum = Integer.parseInt(map.get("commandlistcount"));
                BTCLogManager.logI("\u6536\u5230\u811a\u672c\u6761\u6570" + commandNum);
            } else {
                sendNetMessage(result, false);
                commandNum = 0;
            }

            if (!"0000".equals(map.get("statusCode"))) {
                // 没有指令可以执行时返回错误信息
                String statusInfo = map.get("statusInfo");
                sendNetMessage(result, false);
                return;
            }

        } else {
            sendNetMessage(result, false);
            return;
        }

        // 没有原子通道时创建蓝牙通道
        if (dev == null) {
            dev = new PBOCDEVICE(1048576);
            dev.blueToothDev = ccbapi;
        }

        pboc = PbocFactory.getInstance(dev);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Looper.prepare();

                if (commandNum > 0) {
                    if (map.containsKey("command")) {
                        String script = map.get("command");
                        String responseTemp = "";
                        paraList.clear();
                        int pos = 0;
                        // 指令串由1字节长度加指令数据依次组成
                        while (pos < script.length()) {
                            final byte[] lenByte = byteUtilities.hexToByteArray(script.substring(pos,
                                    pos + 2));
                            final int len = (lenByte[0] & 0xFF) * 2;
                            final String ins = script.substring(pos + 2, pos + 2
                                    + len);
                            pos = pos + 2 + len;
                            try {
                                responseTemp = pboc.RunScript(ins);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                responseTemp = "";
                            }
                            paraList.add(responseTemp);
                            if (responseTemp.length() < 4
                                    || !responseTemp.substring(responseTemp.length() - 4).equals("9000")) {
                                isAppLoadSuccess = false;// 有一条不是9000，全部的加载失败
                                break;
                            }

                        }

                        String batchSeq = map.get("batchSeq");
                        batch = Integer.parseInt(batchSeq);
                        try {

                            requestSender.deleteAPP(SEID_NEW,
                                    newDpan, newpanInstCode, appAid, "111000",//删除卡调用的ishold传固定值111000
                                    batchSeq, paraList,
                                    ATR,
                                    mActivity,
                                    mhandler, BraDownloadConstants.DELET_CARD_Only);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                } else {


                    // With no commands left, no notify is sent. The caller receives a minimal
                    // reply that carries only status code 0000.
                    sendNetMessage("<statusCode>0000</statusCode>", false);

                }

                Looper.myLooper().quitSafely();
                Looper.loop();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 只发送03通知，不执行删卡
     */
    public void notifyResultOnly(Activity mActivity, Handler netHandler, int msgWhat,
                                 final String Dpan, final String userNo,
                                 final String ATR, final String SEID,
                                 String cardType, final String appAid, final String newpanInstCode) {

        // Stores the same identity fields as the delete entry points. It then sends the
        // delete-finish notify with fixed status "00" and runs no scripts; the reply is forwarded
        // raw to the caller's handler.
        this.mActivity = mActivity;
        this.netHandler = netHandler;
        this.NetMsgwhat = msgWhat;
        this.ATR = ATR;
        this.SEID_NEW = SEID;//获得手机SEid
        this.appAid = appAid;
        this.newDpan = Dpan;
        this.newpanInstCode = newpanInstCode;
        requestSender.setSEID(SEID);
        requestSender.setfPan(userNo.replace(" ", ""));
        requestSender.setCardType(cardType);
        String PROCESS_STATUS = "00";

        requestSender.notifyResult(PROCESS_STATUS,
                appAid, Dpan, "", "4", "4", this.mActivity, mhandler, BraDownloadConstants.NOTIFY_TSM_CARD_DELETE_FINISH);


    }


    /**
     * 响应状态
     *
     * @param map 响应数据 Boolean
     * @return 响应报文状态 true 成功 false 失败
     */
    public static boolean responseStautsNew(HashMap<String, String> map) {
        // True only when RETURN_CODE is "0" or "0000" and POS_PKG is present. For example,
        // {RETURN_CODE=0, POS_PKG=...} passes and {RETURN_CODE=0000} alone fails. The map must be
        // non-null, which the caller checks first.
        return map.containsKey("RETURN_CODE") && (map.get("RETURN_CODE").equals("0") || map.get("RETURN_CODE").equals("0000")) && map.containsKey("POS_PKG");
    }


    /**
     * 处理返回03结果
     *
     * @param result 报文
     */
    private void analyzeNotifyResult(String result) {
        // The progress ticker is stopped first, whatever the outcome. On status "0000" the
        // callback receives the Dpan stored in res.
        showOrDismissDownloadDialog(false);
        if (!TextUtils.isEmpty(result)) {
            HashMap<String, String> map = ICMPProcessor.ParseICMP(result);
            if (map != null && map.containsKey("statusCode") && map.get("statusCode").equals("0000")) {
                DebitApplyCardCallBack.onSuccess(res.getDpan());
            } else {
                DebitApplyCardCallBack.onFailure(1, result);
            }
        } else {
            DebitApplyCardCallBack.onFailure(2, "\u7cfb\u7edf\u6682\u65f6\u65e0\u6cd5\u4e3a\u60a8\u670d\u52a1\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002");
        }
    }


    /**
     * 处理不删卡任务的03报文返回
     *
     * @param result 报文
     */
    private void analyzeNotifyResultOnly(String result) {

        // Forwards the notify reply to the caller unchanged; the caller reads its status.
        sendNetMessage(result, false);


    }


    /**
     * 处理返回530请求SE分析
     */
    private void analyzeGetSe(String result) {
        // The SE query reply is XML. It is parsed with SAX into a map, and any parse exception
        // leaves the map null, which leads to the empty-string branch below.
        XmlReadRequest XmlRead = new XmlReadRequest();

        //将结果转换为流文件

        ByteArrayInputStream inStream = new ByteArrayInputStream(result.getBytes());//获得输入流，准备解析
        HashMap<String, String> map = null;
        try {
            map = XmlRead.readXmlBySAX(inStream);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (map != null && responseStautsNew(map)) {
            String posPKG = map.get("POS_PKG");
            // POS_PKG is Base64 without line wrapping. The decoded bytes become a String in the
            // platform default charset and are forwarded to the caller.
            String resultDecodeString = new String(Base64.decode(posPKG, Base64.NO_WRAP));
            sendNetMessage(resultDecodeString, false);
        } else {
            sendNetMessage("", false);
        }


    }

    /**
     * 处理失败的返回信息
     *
     * @param msg
     * @param flag
     */
    private void sendNetMessage(String msg, Boolean flag) {//true成功，false失败
        // Every call in this class passes false, so the caller always receives the given text
        // under NetMsgwhat. netHandler must have been set by an entry method that takes a Handler.
        Message message = new Message();
        if (flag) {
            message.obj = BraDownloadConstants.OK;//信息
            message.what = this.NetMsgwhat;
        } else {
            message.obj = msg;
            message.what = this.NetMsgwhat;
        }
        this.netHandler.sendMessage(message);
    }


    /**
     * 设置API log日志开关
     *
     * @param isLog
     */
    @Override
    public void setLog(Boolean isLog) {
        // The print and write flags both follow isLog. newInstance turns both off.
        if (isLog) {
            BTCLogManager.IS_PRINT_LOG = true;
            BTCLogManager.IS_WRITE_LOG = true;
        } else {
            BTCLogManager.IS_PRINT_LOG = false;
            BTCLogManager.IS_WRITE_LOG = false;
        }

    }


    /**
     * These accessors read and write the request sender, which is where the security instance and
     * caller codes are kept for each request.
     */
    public eSafeLib getEsafe() {
        return requestSender.getEsafe();
    }

    public void setEsafe(eSafeLib esafe) {//相应的setter方法
        requestSender.setEsafe(esafe);
    }


    public String getAPP_NAME() {
        return requestSender.getAPP_NAME();
    }

    public void setAPP_NAME(String APP_NAME) {//相应的setter方法
        requestSender.setAPP_NAME(APP_NAME);
    }

    public String getMP_CODE() {
        return requestSender.getMP_CODE();
    }

    public void setMP_CODE(String MP_CODE) {//相应的setter方法
        requestSender.setMP_CODE(MP_CODE);
    }

    public String getSEC_VERSION() {
        return requestSender.getSEC_VERSION();
    }

    public void setSEC_VERSION(String SEC_VERSION) {//相应的setter方法
        requestSender.setSEC_VERSION(SEC_VERSION);
    }

    public String getSYS_CODE() {
        return requestSender.getSYS_CODE();
    }

    public void setSYS_CODE(String SYS_CODE) {//相应的setter方法
        requestSender.setSYS_CODE(SYS_CODE);
    }

    /**
     * Writes the configured URL to the log instead of returning it.
     */
    public void getURL() {
        BTCLogManager.logI(requestSender.getWristURL());
    }

    public void setURL(String URL) {//相应的setter方法
        requestSender.setWristURL(URL);
    }

    /**
     * STEP_n are stage ids and the *_NUM values are start percentages. updateDownloadProgress maps
     * both STEP_2 and STEP_3 to 20.
     */
    private final static int STEP_1 = 1;// 第一步 验证ID
    private final static int STEP_1_NUM = 0;
    private final static int STEP_2 = 2;// 第二步 预置数据
    private final static int STEP_2_NUM = 20;
    private final static int STEP_3 = 3;// 第三步 手环装载
    private final static int STEP_3_NUM = 20;
    private final static int STEP_4 = 4;// 第四步 订单通知
    private final static int STEP_4_NUM = 90;
    private final static int STEP_5_NUM = 99;

    /**
     * 更新进度条的业务逻辑
     *
     * @param state 是否执行更新
     * @param step  更新的阶段
     */
    private void updateDownloadProgress(boolean state, int step) {
        // Sets the step the ticker reads and jumps progress to that stage's start. For example,
        // STEP_4 sets 90, and the ticker then counts up to 100.
        this.updateState = state;
        this.updateStep = step;
        switch (updateStep) {
            case STEP_1:
                progress = STEP_1_NUM;
                break;
            case STEP_2:
            case STEP_3:
                progress = STEP_2_NUM;
                break;
            case STEP_4:
                progress = STEP_4_NUM;
                break;
        }

    }

    /**
     * 特征 1.传入参数只有显示和隐藏
     *
     * @param isShow true显示,false不显示
     */
    private void showOrDismissDownloadDialog(boolean isShow) {
        // Showing cancels any earlier ticker before starting a new one with step 1. Hiding only
        // clears updateState, which lets the running loop exit, and resets progress to 0.
        if (isShow) {
            if (this.mTask != null) {
                this.mTask.cancel(true);
                this.mTask = null;
            }
            this.mTask = new UpdateDownloadProgressAsnckTask();
            this.updateState = true;
            this.updateStep = STEP_1;
            // execute runs the ticker on AsyncTask's default executor, while the script workers
            // use their own pools.
            this.mTask.execute();
        } else {
            this.updateState = false;
            this.updateStep = STEP_1;
            this.progress = 0;
        }

    }

    /**
     * 按当前步骤逐步推进进度并回调给调用方
     */
    private class UpdateDownloadProgressAsnckTask extends AsyncTask<Void, Integer, Void> {
        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            // Each stage counts up to its own ceiling. Step 1 and step 2 go from 0 to 21 at 800 ms
            // per tick, which is about 17 s. Step 3 goes from 20 to 91 at 1.8 s per tick, and step
            // 4 goes from 90 to 100 at 800 ms per tick.
            while (updateState) {
                switch (updateStep) {
                    case STEP_1:
                        if (progress <= STEP_2_NUM) {
                            progress++;
                            this.publishProgress(progress);
                            try {
                                Thread.sleep(800);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case STEP_2:
                        if (progress <= STEP_2_NUM) {
                            progress++;
                            this.publishProgress(progress);
                            try {
                                Thread.sleep(800);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    case STEP_3:
                        if (progress <= STEP_4_NUM) {
                            progress++;
                            this.publishProgress(progress);
                            try {
                                Thread.sleep(1800);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    case STEP_4:
                        if (progress <= STEP_5_NUM) {
                            progress++;
                            this.publishProgress(progress);
                            try {
                                Thread.sleep(800);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }

                        break;
                }
            }
            // Once stopped, the task cancels itself and clears the outer mTask reference, so the
            // next show creates a new task.
            if (!updateState) {
                Thread.interrupted();
                if (mTask != null) {
                    mTask.cancel(true);
                    mTask = null;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int updateProgress = values[0];
            // Runs on the main thread and passes each percentage to the apply-card callback. That
            // callback must already be set by an apply entry point or by testprogress1.
            DebitApplyCardCallBack.onProgress(updateProgress);
        }
    }

    ;
}
