/*
 * Builds and sends each step of a card-provisioning exchange. Every public request method fills an
 * ordered field map and passes it to send with a transaction code. send adds that code, renders
 * the map as XML under a tsm root and Base64-encodes it. It then posts that package, encrypted,
 * together with plain identifying fields from a new thread. The reply reaches the caller's Handler
 * with the given what when it contains RETURN_CODE, otherwise with the network-error code.
 */
package com.symetor.request;

import CCB.NETBANK.SAFE.eSafeLib;

import Log.BTCLogManager;
import Utils.BraDownloadConstants;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.symetor.hce.PBOCHCE.xml.XmlCreator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;

/**
 * 手环配卡ICMP请求：报文放入POS_PKG（Base64），经二级信封加密后发往配卡网关，
 * 网关返回的报文（RETURN_CODE、POS_PKG）交给handler，网络失败时消息号为40
 */
public class braceletDownLoadCardRequest {

    /**
     * Card and identity details used by verifyID and verifyDynamic; each starts empty, so a value
     * not set through its setter is sent as an empty string.
     */
    private String cardType = "";
    private String fPan = "";
    private String phoneNo = "";
    private String validDate = "";
    private String cvv2 = "";
    private String storage_Media_Type = "";
    private String timeStamp = "";
    private String SEID = "";
    private String ATR = "";
    private eSafeLib esafe;
    /**
     * Gateway address, read by the worker thread when it runs rather than when send is called.
     */
    private String wristURL = "";
    /**
     * These four are sent as plain form fields with every request, outside the encrypted part.
     */
    private String APP_NAME = "";
    private String MP_CODE = "";
    private String SEC_VERSION = "";
    private String SYS_CODE = "";

    /** 11接口：验证身份 */
    public void verifyID(Activity activity, Handler handler, int what) {
        // LinkedHashMap keeps insertion order, so the XML elements follow the order of these puts;
        // every value here comes from fields rather than arguments.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("cardType", cardType);
        map.put("pan", fPan);
        map.put("msisdn", phoneNo);
        map.put("expDate", validDate);
        map.put("CVN2", cvv2);
        map.put("storageMediaType", storage_Media_Type);
        map.put("timeStamp", timeStamp);
        send("ICMP11", map, handler, what);
    }

    /** 12接口：下发短信动态码 */
    public void verifyDynamic(Activity activity, Handler handler, int what) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Only the card number and phone number are sent, both taken from fields set earlier.
        map.put("pan", fPan);
        map.put("msisdn", phoneNo);
        send("ICMP12", map, handler, what);
    }

    /** 13接口：提交信息并申请配卡 */
    public void verifyInfoAndappApply(String FPAN, String cardNo, String SE_ID, String panInsCode, String phoneNum,
                                      String ATR, Activity activity, Handler handler, int what) {
        // All values here come from arguments; the ATR parameter shadows the field of the same
        // name.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("pan", FPAN);
        map.put("cardNo", cardNo);
        map.put("SEID", SE_ID);
        map.put("panInstCode", panInsCode);
        map.put("msisdn", phoneNum);
        map.put("ATR", ATR);
        send("ICMP13", map, handler, what);
    }

    /** 01接口：取装载指令，paraList为上一批指令的执行结果 */
    public void appLoad(String dpan, String panInsCode, String processId, String ATR, String seid, int batch,
                        ArrayList<String> paraList, Activity activity, Handler handler, int what)
            throws SAXException, ParserConfigurationException, IOException {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("operType", "01");
        map.put("dpan", dpan);
        map.put("panInstCode", panInsCode);
        map.put("processId", processId);
        map.put("ATR", ATR);
        map.put("SEID", seid);
        // Batch number as text, e.g. 3 becomes "3"; operType 01 and 02 share the code ICMP01.
        map.put("batchSeq", String.valueOf(batch));
        // Results of the previous batch go in one comma-joined string.
        map.put("results", join(paraList));
        send("ICMP01", map, handler, what);
    }

    /** 01接口：删卡 */
    public void deleteAPP(String SEID, String dpan, String panInstCode, String AID, String isHold, String batchNo,
                          ArrayList<String> paraList, String ATR, Activity activity, Handler handler, int what) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // operType 02 marks this ICMP01 request as a removal; batchSeq is passed through unchanged
        // as text.
        map.put("operType", "02");
        map.put("dpan", dpan);
        map.put("panInstCode", panInstCode);
        map.put("instAid", AID);
        map.put("isHold", isHold);
        map.put("ATR", ATR);
        map.put("SEID", SEID);
        map.put("batchSeq", batchNo);
        map.put("results", join(paraList));
        send("ICMP01", map, handler, what);
    }

    /** 03接口：通知配卡结果 */
    public void notifyResult(String PROCESS_STATUS, String instAid, String pan, String processId,
                             String Transaction_Instance_Name, String Business_Operation_Flow_Code,
                             Activity activity, Handler handler, int what) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("processStatus", PROCESS_STATUS);
        map.put("instAid", instAid);
        map.put("dpan", pan);
        map.put("processId", processId);
        map.put("transInstName", Transaction_Instance_Name);
        map.put("flowCode", Business_Operation_Flow_Code);
        // This SEID comes from the field set by setSEID, not from an argument, so it must be set
        // before calling.
        map.put("SEID", SEID);
        send("ICMP03", map, handler, what);
    }

    /** 查询安全元件上的应用 */
    public void querySEStatus(String SE_ID, Activity activity, Handler handler, int what) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("SEID", SE_ID);
        send("ICMP14", map, handler, what);
    }

    private static String join(List<String> list) {
        // Joins with commas and no trailing separator, e.g. ["a", "b"] becomes "a,b"; a null or
        // empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (String s : list) {
                sb.append(sb.length() == 0 ? "" : ",").append(s);
            }
        }
        return sb.toString();
    }

    private void send(final String txcode, LinkedHashMap<String, String> body, final Handler handler, final int what) {
        // Adds the code to the caller's map as its last element, so it appears last in the XML.
        body.put("transCode", txcode);
        String posPkg = Base64.encodeToString(XmlCreator.createXML2String("tsm", body).getBytes(), Base64.NO_WRAP);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("APP_NAME", APP_NAME));
        params.add(new BasicNameValuePair("TXCODE", txcode));
        params.add(new BasicNameValuePair("MP_CODE", MP_CODE));
        params.add(new BasicNameValuePair("SEC_VERSION", SEC_VERSION));
        params.add(new BasicNameValuePair("SYS_CODE", SYS_CODE));
        // The encrypted field holds a query-style string such as TXCODE=ICMP12&POS_PKG= followed
        // by the Base64 package.
        params.add(new BasicNameValuePair("ccbParam", eSafeLib.getEncryptString(("TXCODE=" + txcode + "&POS_PKG=" + posPkg).getBytes())));
        // Logs every form field, the encrypted one included, through a HashMap, so the log order
        // does not follow the form order.
        printHashMap(arraylist2Hashmap(params));
        final List<NameValuePair> form = params;
        // send returns at once, and the outcome arrives only as a message to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtil hu = new HttpUtil();
                hu.setUrl(wristURL);
                hu.setHttpClient(hu.getHttpClient());
                String res = hu.doPost(form);
                BTCLogManager.logI(txcode + "返回：" + res);
                Message m = handler.obtainMessage();
                // A reply counts as an answer only if it contains the text RETURN_CODE; null or
                // any other text is reported with NETACCESSERROR and an empty string.
                if (res != null && res.contains("RETURN_CODE")) {
                    m.what = what;
                    m.obj = res;
                } else {
                    m.what = BraDownloadConstants.NETACCESSERROR;
                    m.obj = "";
                }
                // Delivered on the thread of the handler's looper, not on this worker thread.
                handler.sendMessage(m);
            }
        }).start();
    }

    /**
     * A later pair with the same name overwrites an earlier one, and the map has no defined order.
     */
    public static HashMap<String, String> arraylist2Hashmap(List<NameValuePair> list) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (NameValuePair nvp : list) {
            map.put(nvp.getName(), nvp.getValue());
        }
        return map;
    }

    public static void printHashMap(HashMap<String, String> map) {
        for (String key : map.keySet()) {
            BTCLogManager.logI(key + "=" + map.get(key));
        }
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setfPan(String fPan) {
        this.fPan = fPan;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setStorage_Media_Type(String storage_Media_Type) {
        this.storage_Media_Type = storage_Media_Type;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Also supplies the SEID sent by notifyResult.
     */
    public void setSEID(String SEID) {
        this.SEID = SEID;
    }

    public void setATR(String ATR) {
        this.ATR = ATR;
    }

    public eSafeLib getEsafe() {
        return esafe;
    }

    public void setEsafe(eSafeLib esafe) {
        this.esafe = esafe;
    }

    public String getWristURL() {
        return wristURL;
    }

    public void setWristURL(String wristURL) {
        this.wristURL = wristURL;
    }

    public String getAPP_NAME() {
        return APP_NAME;
    }

    public void setAPP_NAME(String APP_NAME) {
        this.APP_NAME = APP_NAME;
    }

    public String getMP_CODE() {
        return MP_CODE;
    }

    public void setMP_CODE(String MP_CODE) {
        this.MP_CODE = MP_CODE;
    }

    public String getSEC_VERSION() {
        return SEC_VERSION;
    }

    public void setSEC_VERSION(String SEC_VERSION) {
        this.SEC_VERSION = SEC_VERSION;
    }

    public String getSYS_CODE() {
        return SYS_CODE;
    }

    public void setSYS_CODE(String SYS_CODE) {
        this.SYS_CODE = SYS_CODE;
    }
}
