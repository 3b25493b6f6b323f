/*
 * Builds, sends and reads IP1003 requests through the platform. A request wraps REQUEST_SN,
 * POS_PKG, POS_NO, an optional BRANCH_ID and a signature of POS_PKG into XML. It then adds the IBS
 * version, TXCODE, the XML and a channel id, makes sure InitData has configured the platform, and
 * calls PlatformController.callInterface. Replies reach either a Handler, as a Message whose what
 * marks failure, an empty reply or success, or a caller's Callback unchanged. The Parse methods
 * read the reply XML: some Base64-decode POS_PKG and parse it as inner XML, while others return it
 * raw or decrypt it with decodePosPkg.
 */
package com.symetor.request.processor;

import Log.BTCLogManager;

import Utils.ByteStringConvertor;
import Utils.GlobalInfo;
import com.symetor.hce.PBOCHCE.xml.XmlCreator;
import com.symetor.hce.PBOCHCE.xml.XmlReadRequest;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.symetor.hce.PBOCHCE.sign.createP7Sign;
import com.symetor.mobile.platform.PlatformController;
import com.symetor.pboc.DesPOSPH;
import com.symetor.platform.InitData;
import com.symetor.request.TSMRequest;
import com.symetor.request.braceletDownLoadCardRequest;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IP1003Processor {
    /**
     * Message.what codes for the Handler path without a what argument: TIMEOUT for a failed call,
     * RETURNNULL for an empty reply, OK for a reply carried in obj.
     */
    public static final int TIMEOUT = 0X00;
    public static final int OK = 0X01;
    public static final int RETURNNULL = 0X02;
    /**
     * 解析报文但不处理错误信息的报文解析
     */
    public static HashMap<String, String> ParseIP1003WithoutErrorMsg(Activity uiActivity, String xmlstr, String type){
        HashMap<String, String> result = null;
        try{
            // An empty string returns null; a null xmlstr throws inside the try and ends at the
            // catch, with result still null.
            if(xmlstr.equals(""))return null;
            XmlReadRequest xrr = new XmlReadRequest();

            result = xrr.readXmlBySAX(new ByteArrayInputStream(xmlstr.getBytes()));
            String return_code = result.get("RETURN_CODE");
            // On a success status, POS_PKG is Base64-decoded and parsed as a second XML document
            // whose map replaces the outer one; that inner map is returned only if TSMTradeStauts
            // accepts it or statusInfo is "ECC01", otherwise null.
            if(TSMRequest.responseStauts(result)){
                String posPkg = result.get("POS_PKG");
                String posPkgDecodeStr = new String(Base64.decode(posPkg, Base64.NO_WRAP));
                BTCLogManager.logI(posPkgDecodeStr);
                result = xrr.readXmlBySAX(new ByteArrayInputStream(posPkgDecodeStr.getBytes()));
                if(TSMRequest.TSMTradeStauts(result)||"ECC01".equals(result.get("statusInfo")))
                    return result;
                return null;
            }
            else{
                // A failed outer status still returns the outer map when RETURN_CODE is "EDC31",
                // so the caller can inspect it; every other code gives null.
                if(return_code!=null&&return_code.equals("EDC31")){
                    return result;
                }
                else{
                    String return_msg = result.get("RETURN_MSG");
                    return null;
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception, returning the last map parsed before it, or null if the
        // first parse failed.
        return result;
    }

    //解析IP1003返回的报文
    public static HashMap<String, String> ParseIP1003(Activity uiActivity, String xmlstr){
        HashMap<String, String> result = null;
        try{
            if(xmlstr.equals(""))return null;
            XmlReadRequest xrr = new XmlReadRequest();

            result = xrr.readXmlBySAX(new ByteArrayInputStream(xmlstr.getBytes()));
            // Same two-level parse as ParseIP1003WithoutErrorMsg, but no failure code gets its map
            // returned.
            if(TSMRequest.responseStauts(result)){
                String posPkg = result.get("POS_PKG");
                String posPkgDecodeStr = new String(Base64.decode(posPkg, Base64.NO_WRAP));
                BTCLogManager.logI(posPkgDecodeStr);
                result = xrr.readXmlBySAX(new ByteArrayInputStream(posPkgDecodeStr.getBytes()));
                if(TSMRequest.TSMTradeStauts(result)||"ECC01".equals(result.get("statusInfo")))
                    return result;
            }
            else{
                String return_msg = result.get("RETURN_MSG");
                String return_code = result.get("RETURN_CODE");
                if("1330".equals(return_code)){
                    "".equals(return_msg);
                }

            }
            // Every path not returned above, including any failed outer status, ends with null.
            return null;
        }catch(Exception e){

            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param uiActivity
     * @param servercode
     * @param posNo
     * @param data
     * @param handler
     */
    public static void doHttpRequst(Activity uiActivity, String servercode, String posNo, String data, Handler handler){
        // These overloads fix TXCODE to "IP1003"; the one taking an int what routes replies
        // through the Handler path that uses that code.
        doHttpRequest(uiActivity, servercode, posNo, "IP1003", data, handler);
    }

    public static void doHttpRequst(Activity uiActivity, String servercode, String posNo, String data, Handler handler, int what){
        doHttpRequest(uiActivity, servercode, posNo, "IP1003", data, handler, what);
    }


    public static void doHttpRequst(Activity uiActivity, String servercode, String posNo, String data, String BranchID, Handler handler){
        doHttpRequest(uiActivity, servercode, posNo, "IP1003", data, BranchID, handler);
    }
    private static void doHttpRequest(Activity uiActivity, String servercode, String posNo, String code, String data, Handler handler){
        String xmlstr = PackMessage(servercode, posNo, data);
        BTCLogManager.logE("全报文加密完成");
        //回调
        doHttpRequest(uiActivity, code, xmlstr, handler);
    }

    private static String encode(String data) {
        // Base64-decodes the data, converts it to hex, encrypts it with DesPOSPH using
        // DESede/CBC/PKCS7Padding, then converts the hex result back to bytes and Base64; this is
        // the reverse of decodePosPkg.
        return Base64.encodeToString(ByteStringConvertor.HexString2Bytes(DesPOSPH.encryptDESede(ByteStringConvertor.Bytes2HexString(Base64.decode(data, Base64.NO_WRAP)), "DESede/CBC/PKCS7Padding")), Base64.NO_WRAP);

    }

    private static void doHttpRequest(Activity uiActivity, String servercode, String posNo, String code, String data, Handler handler, int what){
        String xmlstr = PackMessage(servercode, posNo, data);
        //回调
        doHttpRequest(uiActivity, code, xmlstr, handler, what);
    }

    private static void doHttpRequest(Activity uiActivity, String servercode, String posNo, String code, String data, String BranchID, Handler handler){
        String xmlstr = PackMessage(servercode, posNo, data, BranchID);
        //回调
        doHttpRequest(uiActivity, code, xmlstr, handler);
    }

    /**
     * 将报文报文包成指定格式
     * @param REQUEST_SN
     * @param POS_NO
     * @param POS_PKG
     * @return
     */
    private static String PackMessage(String REQUEST_SN, String POS_NO, String POS_PKG){
        // LinkedHashMap keeps the insertion order REQUEST_SN, POS_PKG, POS_NO, SIGN_INFO whenever
        // the map is iterated.
        LinkedHashMap<String,String> elements = new LinkedHashMap<String, String>();
        elements.put("REQUEST_SN", REQUEST_SN);
        elements.put("POS_PKG", POS_PKG);
        elements.put("POS_NO", POS_NO);
        // The signature covers only the POS_PKG string and is computed with GlobalInfo.appContext,
        // not the calling activity.
        elements.put("SIGN_INFO", signBySoFile(POS_PKG));
        String xmlstr = XmlCreator.createXML2String("", elements);

        return xmlstr;
    }

    protected static String signBySoFile(String elementsKey) {
        return createP7Sign.P7Sign(GlobalInfo.appContext, elementsKey);

    }

    private static String PackMessage(String REQUEST_SN, String POS_NO, String POS_PKG, String BranchID){
        LinkedHashMap<String,String> elements = new LinkedHashMap<String, String>();
        elements.put("REQUEST_SN", REQUEST_SN);
        elements.put("POS_PKG", POS_PKG);
        elements.put("POS_NO", POS_NO);
        // The presence of this element's name in the built XML is what later selects channel "12".
        elements.put("BRANCH_ID", BranchID);
        elements.put("SIGN_INFO", signBySoFile(POS_PKG));
        String xmlstr = XmlCreator.createXML2String("", elements);
        return xmlstr;
    }

    /**
     * 将解析报文放入平台进行回调
     * @param uiActivity
     * @param code
     * @param xmlstr
     */
    private static void doHttpRequest(Activity uiActivity,
                                      String code, String xmlstr, final Handler handler){
        //进行平台的初始化
        InitData iData = new InitData(uiActivity);
        // iniConfig runs on every request, but the static flag in InitData limits the asset
        // loading to the first successful call.
        iData.iniConfig(uiActivity);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("CCB_IBSVersion", GlobalInfo.CCB_IBSVersion));
        params.add(new BasicNameValuePair("TXCODE", code));
        params.add(new BasicNameValuePair("xmlstr", xmlstr));
        // The channel is chosen by plain substring search, so any occurrence of the text BRANCH_ID
        // in xmlstr gives "12"; PackMessage with a BranchID always produces it, and other requests
        // get "11".
        if (xmlstr.contains("BRANCH_ID")) {
            params.add(new BasicNameValuePair("CHANNEL_ID", "12"));
        } else {
            params.add(new BasicNameValuePair("CHANNEL_ID", "11"));
        }
        HashMap<String, String> hash = TSMRequest.arraylist2Hashmap(params);//封装数据
        TSMRequest.printURL(hash);//日志输出
        PlatformController.callInterface(uiActivity, hash, "CCB_TSMREQUEST", new PlatformController.Callback() { // 调用平台服务
            @Override
            public void onFinished(boolean sucess, Object result) {
                // The Message is created directly, and sendMessage then targets the given handler.
                Message m = new Message();
                if(sucess){
                    BTCLogManager.logI("IP1003:\n收到报文："+result);
                    String newresp = (String) result;
                    // An empty reply sends RETURNNULL with no obj; any other string is sent as OK
                    // with the reply in obj.
                    if(newresp.equals("")){
                        m.what = RETURNNULL;
                    }else{
                        m.what = OK;
                        m.obj = newresp;
                    }
                }
                else{
                    // A failed platform call is reported as TIMEOUT whatever the cause.
                    m.what = TIMEOUT;

                }
                handler.sendMessage(m);
            }
        });
        BTCLogManager.logE("IP1003 finished");

    }

    /**
     * 将解析报文放入平台进行回调
     * @param uiActivity
     * @param code
     * @param xmlstr
     */
    private static void doHttpRequest(Activity uiActivity,
                                      String code, String xmlstr, final Handler handler, final int what){
        //进行平台的初始化
        InitData iData = new InitData(uiActivity);
        iData.iniConfig(uiActivity);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("CCB_IBSVersion", GlobalInfo.CCB_IBSVersion));
        params.add(new BasicNameValuePair("TXCODE", code));
        params.add(new BasicNameValuePair("xmlstr", xmlstr));
        if (xmlstr.contains("BRANCH_ID")) {
            params.add(new BasicNameValuePair("CHANNEL_ID", "12"));
        } else {
            params.add(new BasicNameValuePair("CHANNEL_ID", "11"));
        }
        HashMap<String, String> hash = braceletDownLoadCardRequest.arraylist2Hashmap(params);//封装数据
        braceletDownLoadCardRequest.printHashMap(hash);//日志输出
        PlatformController.callInterface(uiActivity, hash, "CCB_TSMREQUEST", new PlatformController.Callback() { // 调用平台服务
            @Override
            public void onFinished(boolean sucess, Object result) {
                // obtainMessage takes a pooled Message already bound to this handler.
                Message m = handler.obtainMessage();
                if (sucess) {
                    BTCLogManager.logI("IP1001:\n收到报文："+result);
                    String newresp = (String) result;
                    // TextUtils.isEmpty treats null and "" alike, so both give 770; a failed call
                    // gives 768, and any other reply uses the caller's what with the reply in obj.
                    if(!TextUtils.isEmpty(newresp)){
                        m.what = what;
                        m.obj = newresp;
                    }else{
                        m.what = 770;
                    }
                }
                else{
                    m.what = 768;
                }
                handler.sendMessage(m);
            }
        });
        BTCLogManager.logE("IP1003 finished");

    }

    public static String ParseIP1003NoDecode(Activity uiActivity, String xmlstr){
        try{
            if(xmlstr.equals(""))return "";
            XmlReadRequest xrr = new XmlReadRequest();

            HashMap<String, String> result = xrr.readXmlBySAX(new ByteArrayInputStream(xmlstr.getBytes()));

            // A missing RETURN_CODE or any value other than "0" returns RETURN_MSG, which is null
            // if absent; for example, code "1" with message "busy" returns "busy".
            if(!result.containsKey("RETURN_CODE")||!result.get("RETURN_CODE").equals("0")){
                return result.get("RETURN_MSG");
            }

            // POS_PKG is returned still encoded; if it is absent, get returns null, equals throws,
            // and the catch returns "".
            if(!result.get("POS_PKG").equals("")){
                return result.get("POS_PKG");
            }else{
                // "OK" signals success with an empty POS_PKG.
                return "OK";
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static String ParseIP1003FinishWhenError(final Activity uiActivity, String xmlstr){
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击确定后关闭弹出框
                dialog.dismiss();
                uiActivity.finish();
            }
        };
        try{
            if(xmlstr.equals(""))return "";
            XmlReadRequest xrr = new XmlReadRequest();

            HashMap<String, String> result = xrr.readXmlBySAX(new ByteArrayInputStream(xmlstr.getBytes()));

            // Same checks as ParseIP1003NoDecode, except that a non-empty POS_PKG is decrypted by
            // decodePosPkg before it is returned.
            if(!result.containsKey("RETURN_CODE")||!result.get("RETURN_CODE").equals("0")){
                return result.get("RETURN_MSG");
            }

            if(!result.get("POS_PKG").equals("")){
                return decodePosPkg(result.get("POS_PKG"));
            }else{
                return "OK";
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static void doHttpRequst(Activity uiActivity, String servercode, String posNo, String data, PlatformController.Callback callback){
        // The Callback variant passes the platform reply unchanged to the caller, without any
        // Handler or Message.
        doHttpRequest(uiActivity, servercode, posNo, "IP1003", data, callback);
    }

    private static void doHttpRequest(Activity uiActivity, String servercode, String posNo, String code, String data, PlatformController.Callback callback){
        String xmlstr = PackMessage(servercode, posNo, data);
        //回调
        doHttpRequest(uiActivity, code, xmlstr, callback);
    }

    private static void doHttpRequest(Activity uiActivity,
                                      String code, String xmlstr, PlatformController.Callback callback){
        //进行平台的初始化
        InitData iData = new InitData(uiActivity);
        iData.iniConfig(uiActivity);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("CCB_IBSVersion", GlobalInfo.CCB_IBSVersion));
        params.add(new BasicNameValuePair("TXCODE", code));
        params.add(new BasicNameValuePair("xmlstr", xmlstr));
        // Same channel rule as the Handler paths: any BRANCH_ID text in the XML gives "12".
        if (xmlstr.contains("BRANCH_ID")) {
            params.add(new BasicNameValuePair("CHANNEL_ID", "12"));
        } else {
            params.add(new BasicNameValuePair("CHANNEL_ID", "11"));
        }
        HashMap<String, String> hash = TSMRequest.arraylist2Hashmap(params);//封装数据
        TSMRequest.printURL(hash);//日志输出
        PlatformController.callInterface(uiActivity, hash, "CCB_TSMREQUEST", callback);

    }
    public static String decodePosPkg(String responsePkg){
        // Base64-decodes the reply, converts it to hex, decrypts it with DesPOSPH using
        // DESede/CBC/PKCS7Padding, and returns the plaintext bytes as Base64, not as a string.
        return Base64.encodeToString(ByteStringConvertor.HexString2Bytes(DesPOSPH.decryptDESede(ByteStringConvertor.Bytes2HexString(Base64.decode(responsePkg, Base64.NO_WRAP)), "DESede/CBC/PKCS7Padding")), Base64.NO_WRAP);

    }
}
