/*
 * Turns server replies into beans and key lists for the card features. Most methods pass the reply
 * string, as bytes in the platform default charset, to XmlReadRequest.readXmlBySAX and read named
 * values from the returned map. When a required value is missing or the status is not the success
 * one, they throw an Exception whose message is user-facing text. The process100x methods and
 * processCommandResponse work in two stages: processPOSPKG extracts and Base64-decodes the POS_PKG
 * element, then that decoded text is parsed again for statusCode and statusInfo. Both key methods
 * also write to the card store through HCECardModel when SWITCH_FLAG is 01, and the only mutable
 * shared state is the static bEncodeErrorMsg switch.
 */
package com.symetor.hce.PBOCHCE.xml;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.bean.CommandResponse;
import com.symetor.hce.PBOCHCE.bean.HCEKey;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.Response1001;
import com.symetor.hce.PBOCHCE.bean.Response1002;
import com.symetor.hce.PBOCHCE.bean.Response1003;
import com.symetor.hce.PBOCHCE.bean.Response1004;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.bean.TransferBean;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;
import com.symetor.hce.PBOCHCE.exception.HCEException;
import com.symetor.hce.PBOCHCE.util.Des;
import com.symetor.hce.PBOCHCE.trade.HandleData;
import Log.MyLog;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ****************************************************
 * 解析服务器发回的XML文档
 *
 * *****************************************************
 */
public final class XmlProcessor {

    /**
     * Global switch read by all five status-parsing methods: when true, the message comes from
     * ErrorCodeConvert.getErrorMsg given the status code and info, and the E5001 text in
     * process1001 is bypassed. Because it is static and non-final, setting it changes behaviour
     * for every instance at once.
     */
    public static boolean bEncodeErrorMsg = false;
    /**
     * Generic user-facing message used for every parse failure and as the fallback when a status
     * message is empty; processPOSPKG also replaces any non-HCEException failure with it.
     */
    public static final String ERROR_MSG = "非常抱歉，系统暂未能处理您的请求，请稍后再试";
    // response  start
    public static final String RESPONSE = "response";
    // lukList
    public static final String RES_PKG = "RES_PKG";
    /**
     * Key-reply flag; only the value 01 triggers HCECardModel.update9F10SecondByte with 09 for the
     * card.
     */
    public static final String SWITCH_FLAG = "SWITCH_FLAG";
    public static final String DPAN = "dpan";

    // posPkg
    public static final String POS_PKG = "POS_PKG";
    /**
     * Carries the server's own error text; where it appears without the expected data, it becomes
     * the exception message.
     */
    public static final String RETURN_MSG = "RETURN_MSG";

    // response
    public static final String PHONE_NUM = "phoneNum";
    public static final String COMMAND_LIST_COUNT = "commandlistcount";
    public static final String STATUS_CODE = "statusCode";
    public static final String STATUS_INFO = "statusInfo";
    public static final String PROCESSID = "processId";
    public static final String PANINST_CODE = "panInstCode";
    //request
    public static final String REQUEST = "request";
    public static final String OPR_TYPE = "oprType";
    /**
     * Element in a 1003 reply whose text holds both a Key= segment and a Data= segment, which
     * process1003 splits apart.
     */
    public static final String command = "command";

    public static final String SUCCESS_CODE = "0000";

    /**
     * 将服务器返回的dapn以及LUK_PKG封装成一个LUKList
     */
    public List<HCEKey> processKeys(Context context, String responseWithLUKList, String DAPN) throws Exception {
        List<HCEKey> keysList = new ArrayList<HCEKey>();
        // 验证字符串合法性
        if (TextUtils.isEmpty(responseWithLUKList)) {
            throw new Exception(ERROR_MSG);
        } else {
            // 解析xml串
            XmlReadRequest xmlReadRequest = new XmlReadRequest();
            // readXmlBySAX yields a map from element name to text; a null map means the reply
            // could not be read.
            ByteArrayInputStream bais = new ByteArrayInputStream(responseWithLUKList.getBytes());
            HashMap<String, String> returnData = xmlReadRequest.readXmlBySAX(bais);
            if (returnData == null) {
                throw new Exception(ERROR_MSG);
            }
            //处理LUK_PKG
            if (returnData.containsKey(RES_PKG)) {
                String lukString = returnData.get(RES_PKG);
                if (TextUtils.isEmpty(lukString)) {
                    throw new Exception(ERROR_MSG);
                }
                // The literal -1003 is passed on as the exception message itself rather than the
                // generic text, so callers can tell this case apart by message.
                if ("-1003".equals(lukString)) {
                    throw new Exception("-1003");
                }
                // RES_PKG holds one or more comma-separated key records, and each record is itself
                // #-separated.
                String[] keys = lukString.split(",");
                if (keys == null || keys.length == 0) {
                    throw new Exception(ERROR_MSG);
                }
                for (String key : keys) {
                    // Prefixing DAPN makes it element 0 and shifts the record's fields up by one.
                    // Example: DAPN D1 and record 7#AB12#T1#600 split into [D1, 7, AB12, T1, 600],
                    // giving cardNo D1, atc 7, key AB12, genTime T1 and expireTime 600. A record
                    // needs at least four #-fields for data[4] to exist.
                    String[] data = (DAPN + "#" + key).split("#");
                    if (data != null && data.length != 0) {
                        HCEKey hceKey = new HCEKey();
                        hceKey.setCardNo(data[0]);// DAPN
                        hceKey.setAtc(data[1]);// ATC
                        hceKey.setKey(data[2]);// LUK
                        // The fifth field is parsed as a long, so a non-numeric value throws
                        // NumberFormatException, which propagates as is rather than as ERROR_MSG.
                        Long expireTime = Long.parseLong(data[4]);
                        hceKey.setGenTime(data[3]);// 生成时间
                        hceKey.setExpireTime(expireTime);// 有效时间
                        keysList.add(hceKey);
                    } else {
                        throw new Exception(ERROR_MSG);
                    }
                }
            } else {
                throw new Exception(ERROR_MSG);
            }
            // The flag is handled only after every record has parsed, so a bad record aborts
            // before the card store is touched. The update is keyed on the DAPN argument, and a
            // false result fails the whole call even though the key list was built.
            if (returnData.containsKey(SWITCH_FLAG)) {
                String switchFlag = returnData.get(SWITCH_FLAG);
                if (!TextUtils.isEmpty(switchFlag) && "01".equals(switchFlag)) {
                    boolean result = HCECardModel.update9F10SecondByte(context, DAPN, "09");
                    if (!result) {
                        throw new Exception(ERROR_MSG);
                    }
                }
            }
        }
        return keysList;
    }

    /**
     * 解析服务器返回的HCE、光子及二维码的LUK列表
     */
    public ShouldUpdateDapnBean.CCBKeys processKeysNew(Context context, String responseWithLUKList) throws Exception {
        // parseXML returns a bean with separate HCE, light and QR account lists plus STATUS and
        // SWITCH_FLAG; null means the reply did not parse.
        ShouldUpdateDapnBean shouldUpdateDapnBean = new XmlReadRequest().parseXML(responseWithLUKList);
        if (shouldUpdateDapnBean == null) {
            throw new Exception(ERROR_MSG);
        }
        //应对系统时间不准，返回FAILED
        if (shouldUpdateDapnBean.STATUS.equals("FAILED")) {
            throw new Exception("手机系统当前时间不正确");
        }
        // The result bundles two lists: HCEKey objects from hceList, and QR_LIGHTKeyModel objects
        // from lightList followed by qrList.
        ShouldUpdateDapnBean.CCBKeys ccbKeys = new ShouldUpdateDapnBean.CCBKeys();
        List<HCEKey> hceKeyList = new ArrayList<HCEKey>();
        List<QR_LIGHTKeyModel> qr_lightKeyModels = new ArrayList<>();

        List<ShouldUpdateDapnBean.AccountInfo> hcelist = shouldUpdateDapnBean.hceList;
        List<ShouldUpdateDapnBean.AccountInfo> lightlist = shouldUpdateDapnBean.lightList;
        List<ShouldUpdateDapnBean.AccountInfo> qrlist = shouldUpdateDapnBean.qrList;
        // dapn is overwritten by every account visited in the three loops, including those with an
        // empty LUK_PKG. Afterwards it holds the dapn of the last account in the last non-null
        // list, and that card is the one the SWITCH_FLAG step updates. It stays empty when all
        // lists are null or empty.
        String dapn = "";
        if (hcelist != null) {
            for (ShouldUpdateDapnBean.AccountInfo info : hcelist) {
                String luk_pkg = info.LUK_PKG;
                dapn = info.dapn;
                // Unlike processKeys, an account without LUK_PKG is skipped instead of failing the
                // call.
                if (TextUtils.isEmpty(luk_pkg)) {
                    continue;
                }
                String[] keys = luk_pkg.split(",");
                if (keys == null || keys.length == 0) {
                    continue;
                }
                for (String key : keys) {
                    // Same DAPN#record layout as processKeys: for dapn D1 and record 7#AB12#T1#600
                    // the fields become cardNo D1, atc 7, key AB12, genTime T1 and expireTime 600.
                    String[] data = (dapn + "#" + key).split("#");
                    if (data != null && data.length != 0) {
                        HCEKey hceKey = new HCEKey();
                        hceKey.setCardNo(data[0]);// DAPN
                        hceKey.setAtc(data[1]);// ATC
                        hceKey.setKey(data[2]);// LUK
                        Long expireTime = Long.parseLong(data[4]);
                        hceKey.setGenTime(data[3]);// 生成时间
                        hceKey.setExpireTime(expireTime);// 有效时间
                        hceKeyList.add(hceKey);
                    } else {
                        throw new Exception(ERROR_MSG);
                    }
                }
            }
        }

        if (lightlist != null) {
            for (ShouldUpdateDapnBean.AccountInfo info : lightlist) {
                String luk_pkg = info.LUK_PKG;
                dapn = info.dapn;
                if (TextUtils.isEmpty(luk_pkg)) {
                    continue;
                }
                // A light account carries one record in LUK_PKG, not a comma list. With dapn D1
                // and LUK_PKG 3#01#A1B2#X#E1 the split is [D1, 3, 01, A1B2, X, E1]: CARD_NO D1,
                // ATC 3, LUK_INDEX 01, LUK from HandleData.HexString2Bytes of A1B2, LUK_DISPERSION
                // X and EX_DATE E1. Six fields are needed in all.
                String key = dapn + "#" + luk_pkg;
                String[] data = key.split("#");
                if (data == null || data.length == 0) {
                    throw new Exception(ERROR_MSG);
                }
                QR_LIGHTKeyModel keyModel = new QR_LIGHTKeyModel();
                keyModel.CARD_NO = data[0];// DAPN
                keyModel.ATC = data[1];// ATC
                keyModel.LUK_INDEX = data[2];
                keyModel.LUK = HandleData.HexString2Bytes(data[3]);// LUK
                keyModel.LUK_DISPERSION = data[4];
                keyModel.EX_DATE = data[5];// EX_DATE
                qr_lightKeyModels.add(keyModel);
            }
        }
        if (qrlist != null) {
            for (ShouldUpdateDapnBean.AccountInfo info : qrlist) {
                String luk_pkg = info.LUK_PKG;
                dapn = info.dapn;
                if (TextUtils.isEmpty(luk_pkg)) {
                    continue;
                }
                // Parsed exactly like the light records above and added to the same
                // qr_lightKeyModels list, so light and QR models share one list, light ones first.
                String key = dapn + "#" + luk_pkg;
                String[] data = key.split("#");
                if (data == null || data.length == 0) {
                    throw new Exception(ERROR_MSG);
                }
                QR_LIGHTKeyModel keyModel = new QR_LIGHTKeyModel();
                keyModel.CARD_NO = data[0];// DAPN
                keyModel.ATC = data[1];// ATC
                keyModel.LUK_INDEX = data[2];
                keyModel.LUK = HandleData.HexString2Bytes(data[3]);// LUK
                keyModel.LUK_DISPERSION = data[4];
                keyModel.EX_DATE = data[5];// EX_DATE
                qr_lightKeyModels.add(keyModel);
            }
        }
        // Runs only after all three lists are converted, so any bad record or conversion failure
        // aborts before the store update.
        if (!TextUtils.isEmpty(shouldUpdateDapnBean.SWITCH_FLAG)) {
            if ("01".equals(shouldUpdateDapnBean.SWITCH_FLAG)) {
                boolean result = HCECardModel.update9F10SecondByte(context, dapn, "09");
                if (!result) {
                    throw new Exception(ERROR_MSG);
                }
            }
        }
        ccbKeys.hceKeyList = hceKeyList;
        ccbKeys.qr_light_keys = qr_lightKeyModels;
        return ccbKeys;
    }

    /**
     * 获取返回的POS_PKG
     *
     * @return posPkg
     */
    public String processPOSPKG(String responseWithPOS_PKG) throws Exception {
        // posPkg is assigned only on the POS_PKG branch; every other path throws, which lets the
        // decode after the try block use it.
        String posPkg;
        try {
            if (TextUtils.isEmpty(responseWithPOS_PKG)) {
                throw new Exception(ERROR_MSG);
            } else {
                // 解析xml串
                XmlReadRequest xmlReadRequest = new XmlReadRequest();
                ByteArrayInputStream bais = new ByteArrayInputStream(responseWithPOS_PKG.getBytes());
                HashMap<String, String> returnData = xmlReadRequest.readXmlBySAX(bais);
                if (returnData == null) {
                    throw new Exception(ERROR_MSG);
                }
                if (returnData.containsKey(POS_PKG)) {
                    posPkg = returnData.get(POS_PKG);
                } else if (returnData.containsKey(RETURN_MSG)) {
                    // The server's RETURN_MSG is wrapped in HCEException so that the catch below
                    // lets it through unchanged.
                    throw new HCEException(returnData.get(RETURN_MSG));
                } else {
                    throw new Exception(ERROR_MSG);
                }
            }
        } catch (HCEException e) {
            // Rethrown as is; without this clause, the general catch would replace the server
            // message with ERROR_MSG.
            throw e;
        } catch (Exception e) {
            // Any other failure, including one from the parser, is reported only as ERROR_MSG, so
            // the original cause is dropped.
            throw new Exception(ERROR_MSG);
        }
        // The decoded bytes become a String in the platform default charset, and this text is
        // itself XML that the calling process methods parse again.
        String formattedPosPkg = new String(Base64.decode(posPkg));
        MyLog.i("后台返回的poskg");
        return formattedPosPkg;
    }

    /**
     * Parses a 1001 reply. statusCode and statusInfo must both be present or the call throws
     * ERROR_MSG, while phoneNum and panInstCode are copied only when present. No status value
     * causes a throw here; the code is stored for the caller.
     */
    public Response1001 process1001(String responseWithPOS_PKG) throws Exception {
        Response1001 response = new Response1001();
        String posPkg = processPOSPKG(responseWithPOS_PKG);
        // 解析xml串
        XmlReadRequest xmlReadRequest = new XmlReadRequest();
        ByteArrayInputStream bais = new ByteArrayInputStream(posPkg.getBytes());
        HashMap<String, String> returnData = xmlReadRequest.readXmlBySAX(bais);
        if (returnData == null) {
            throw new Exception(ERROR_MSG);
        }
        // Presence checks only: an empty branch means the key exists, and the values are read
        // further down.
        if (returnData.containsKey(STATUS_CODE)) {
        } else {
            throw new Exception(ERROR_MSG);
        }
        if (returnData.containsKey(STATUS_INFO)) {
        } else {
            throw new Exception(ERROR_MSG);
        }
        if (returnData.containsKey(PHONE_NUM)) {
            response.setPhoneNum(returnData.get(PHONE_NUM));
        }
        response.setStatusCode(returnData.get(STATUS_CODE));
        String errorMsg;
        // Message choice, in priority order: converted text when bEncodeErrorMsg is set, a fixed
        // message for status E5001, and otherwise statusInfo as sent.
        if (bEncodeErrorMsg) {
            errorMsg = ErrorCodeConvert.getErrorMsg(returnData.get(STATUS_CODE), returnData.get(STATUS_INFO));
        } else if ("E5001".equals(returnData.get(STATUS_CODE))) {
            errorMsg = "该卡已在此手机绑定云闪付";
        } else {
            errorMsg = returnData.get(STATUS_INFO);
        }
        // An empty or null message from any branch falls back to ERROR_MSG, so the stored status
        // info is never empty.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = ERROR_MSG;
        }
        response.setStatusInfo(errorMsg);
        if (returnData.containsKey(PANINST_CODE)) {
            response.setPanInsCode(returnData.get(PANINST_CODE));
        }
        return response;
    }

    /**
     * Same two-stage parse and message rules as process1001 without the E5001 case; dpan and
     * processId are copied only when present.
     */
    public Response1002 process1002(String responseWithPOS_PKG) throws Exception {
        Response1002 response = new Response1002();
        String posPkg = processPOSPKG(responseWithPOS_PKG);
        // 解析xml串
        XmlReadRequest xmlReadRequest = new XmlReadRequest();
        ByteArrayInputStream bais = new ByteArrayInputStream(posPkg.getBytes());
        HashMap<String, String> returnData = xmlReadRequest.readXmlBySAX(bais);
        if (returnData == null) {
            throw new Exception(ERROR_MSG);
        }
        if (returnData.containsKey(STATUS_CODE)) {
        } else {
            throw new Exception(ERROR_MSG);
        }
        if (returnData.containsKey(STATUS_INFO)) {
        } else {
            throw new Exception(ERROR_MSG);
        }
        response.setStatusCode(returnData.get(STATUS_CODE));
        String errorMsg;
        if (bEncodeErrorMsg) {
            errorMsg = ErrorCodeConvert.getErrorMsg(returnData.get(STATUS_CODE), returnData.get(STATUS_INFO));
        } else {
            errorMsg = returnData.get(STATUS_INFO);
        }
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = ERROR_MSG;
        }
        response.setStatusInfo(errorMsg);
        if (returnData.containsKey(DPAN)) {
            response.setDpan(returnData.get(DPAN));
        }
        if (returnData.containsKey(PROCESSID)) {
            response.setProcessId(returnData.get(PROCESSID));
        }
        return response;
    }

    /**
     * Same status handling as process1002; when a command element is present, its text is split
     * into a card-info part and a key part.
     */
    public Response1003 process1003(String responseWithPOS_PKG) throws Exception {
        Response1003 response = new Response1003();
        String posPkg = processPOSPKG(responseWithPOS_PKG);
        // 解析xml串
        XmlReadRequest xmlReadRequest = new XmlReadRequest();
        ByteArrayInputStream bais = new ByteArrayInputStream(posPkg.getBytes());
        HashMap<String, String> returnData = xmlReadRequest.readXmlBySAX(bais);
        if (returnData == null) {
            throw new Exception(ERROR_MSG);
        }
        if (returnData.containsKey(STATUS_CODE)) {
        } else {
            throw new Exception(ERROR_MSG);
        }
        if (returnData.containsKey(STATUS_INFO)) {
        } else {
            throw new Exception(ERROR_MSG);
        }
        response.setStatusCode(returnData.get(STATUS_CODE));
        String errorMsg;
        if (bEncodeErrorMsg) {
            errorMsg = ErrorCodeConvert.getErrorMsg(returnData.get(STATUS_CODE), returnData.get(STATUS_INFO));
        } else {
            errorMsg = returnData.get(STATUS_INFO);
        }
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = ERROR_MSG;
        }
        response.setStatusInfo(errorMsg);
        if (returnData.containsKey(command)) {
            String strCommand = returnData.get(command);
            // Each part runs from just after its marker (Key= is 4 characters, Data= is 5) to the
            // other marker or to the end of the string, and both markers are expected in the text.
            int idxFCI = strCommand.indexOf("Data=");
            int idxHCEKey = strCommand.indexOf("Key=");
            String fciStr = "", hceKeyStr = "";
            // Example: Key=K1Data=F1 has Key= at 0 and Data= at 6, giving key substring(4, 6) = K1
            // and card info substring(11) = F1. Data=F1Key=K1 takes the else branch, giving card
            // info substring(5, 7) = F1 and key substring(11) = K1.
            if (idxFCI > idxHCEKey) {
                hceKeyStr = strCommand.substring(idxHCEKey + 4, idxFCI);
                fciStr = strCommand.substring(idxFCI + 5);
            } else {
                fciStr = strCommand.substring(idxFCI + 5, idxHCEKey);
                hceKeyStr = strCommand.substring(idxHCEKey + 4);
            }
            // If either part is empty the whole reply fails, so a successful result carries both
            // parts or neither.
            if (TextUtils.isEmpty(fciStr)) {
                throw new Exception(ERROR_MSG);
            }
            if (TextUtils.isEmpty(hceKeyStr)) {
                throw new Exception(ERROR_MSG);
            }
            response.setpCardInfo(fciStr);
            response.setHceKey(hceKeyStr);
        }
        return response;
    }

    /**
     * Status-only reply: after the two-stage parse, it returns just the code and the message
     * chosen by the shared rules.
     */
    public Response1004 process1004(String responseWithPOS_PKG) throws Exception {
        Response1004 response = new Response1004();
        String posPkg = processPOSPKG(responseWithPOS_PKG);
        // 解析xml串
        XmlReadRequest xmlReadRequest = new XmlReadRequest();
        ByteArrayInputStream bais = new ByteArrayInputStream(posPkg.getBytes());
        HashMap<String, String> returnData = xmlReadRequest.readXmlBySAX(bais);
        if (returnData == null) {
            throw new Exception(ERROR_MSG);
        }
        if (returnData.containsKey(STATUS_CODE)) {
        } else {
            throw new Exception(ERROR_MSG);
        }
        if (returnData.containsKey(STATUS_INFO)) {
        } else {
            throw new Exception(ERROR_MSG);
        }
        response.setStatusCode(returnData.get(STATUS_CODE));
        String errorMsg;
        if (bEncodeErrorMsg) {
            errorMsg = ErrorCodeConvert.getErrorMsg(returnData.get(STATUS_CODE), returnData.get(STATUS_INFO));
        } else {
            errorMsg = returnData.get(STATUS_INFO);
        }
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = ERROR_MSG;
        }
        response.setStatusInfo(errorMsg);
        return response;
    }

    /**
     * Identical to process1004 except that it fills a CommandResponse.
     */
    public CommandResponse processCommandResponse(String responseWithPOS_PKG) throws Exception {
        CommandResponse response = new CommandResponse();
        String posPkg = processPOSPKG(responseWithPOS_PKG);
        // 解析xml串
        XmlReadRequest xmlReadRequest = new XmlReadRequest();
        ByteArrayInputStream bais = new ByteArrayInputStream(posPkg.getBytes());
        HashMap<String, String> returnData = xmlReadRequest.readXmlBySAX(bais);
        if (returnData == null) {
            throw new Exception(ERROR_MSG);
        }
        if (returnData.containsKey(STATUS_CODE)) {
        } else {
            throw new Exception(ERROR_MSG);
        }
        if (returnData.containsKey(STATUS_INFO)) {
        } else {
            throw new Exception(ERROR_MSG);
        }
        response.setStatusCode(returnData.get(STATUS_CODE));
        String errorMsg;
        if (bEncodeErrorMsg) {
            errorMsg = ErrorCodeConvert.getErrorMsg(returnData.get(STATUS_CODE), returnData.get(STATUS_INFO));
        } else {
            errorMsg = returnData.get(STATUS_INFO);
        }
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = ERROR_MSG;
        }
        response.setStatusInfo(errorMsg);
        return response;
    }

    /**
     * Reads a plain XML reply, with no POS_PKG decoding. A transaction_re equal to the
     * twelve-character success literal yields BRH_NO, which is null if that element is absent. Any
     * other transaction_re throws ERROR_MSG, and without transaction_re the server's RETURN_MSG
     * becomes the message.
     */
    public String processBranchId(String responseWithBranchID) throws Exception {
        String branchId;
        XmlReadRequest xmlReadRequest = new XmlReadRequest();
        // A null reply string throws NullPointerException here, before any parsing.
        ByteArrayInputStream bais = new ByteArrayInputStream(responseWithBranchID.getBytes());
        HashMap<String, String> returnData = xmlReadRequest.readXmlBySAX(bais);
        if (returnData != null && returnData.containsKey("transaction_re")) {
            String staCode = returnData.get("transaction_re");
            if ("000000000000".equals(staCode)) {
                branchId = returnData.get("BRH_NO");
            } else {
                throw new Exception(ERROR_MSG);
            }
        } else if (returnData != null && returnData.containsKey(RETURN_MSG)) {
            throw new Exception(returnData.get(RETURN_MSG));
        } else {
            throw new Exception(ERROR_MSG);
        }
        return branchId;
    }

    /**
     * Same success and error rules as processBranchId, returning the AMT value as text.
     */
    public String processAMT(String responseWithAMT) throws Exception {
        String balanceAMT;
        XmlReadRequest xmlReadRequest = new XmlReadRequest();
        ByteArrayInputStream bais = new ByteArrayInputStream(responseWithAMT.getBytes());
        HashMap<String, String> returnData = xmlReadRequest.readXmlBySAX(bais);
        if (returnData != null && returnData.containsKey("transaction_re")) {
            String staCode = returnData.get("transaction_re");
            if ("000000000000".equals(staCode)) {
                balanceAMT = returnData.get("AMT");
            } else {
                throw new Exception(ERROR_MSG);
            }

        } else if (returnData != null && returnData.containsKey(RETURN_MSG)) {
            throw new Exception(returnData.get(RETURN_MSG));
        } else {
            throw new Exception(ERROR_MSG);
        }
        return balanceAMT;
    }

    /**
     * Same transaction_re rule; on success, the bean receives SVC as its tax and REDEF_SVC
     * unchanged.
     */
    public TransferBean processZhuanzhang(String responseWithAMT) throws Exception {
        TransferBean zhuanbean;
        XmlReadRequest xmlReadRequest = new XmlReadRequest();
        ByteArrayInputStream bais = new ByteArrayInputStream(responseWithAMT.getBytes());
        HashMap<String, String> returnData = xmlReadRequest.readXmlBySAX(bais);
        zhuanbean = new TransferBean();
        if (returnData != null && returnData.containsKey("transaction_re")) {
            String staCode = returnData.get("transaction_re");
            if ("000000000000".equals(staCode)) {
                zhuanbean.setTax(returnData.get("SVC"));
                zhuanbean.setREDEF_SVC(returnData.get("REDEF_SVC"));
            } else {
                throw new Exception(ERROR_MSG);
            }
        } else if (returnData != null && returnData.containsKey(RETURN_MSG)) {
            // Four known RETURN_CODE values, compared ignoring case, become fixed messages; any
            // other code, or none, falls through to RETURN_MSG.
            String errorcode = returnData.get("RETURN_CODE");
            if ("0160Z0ECT000".equalsIgnoreCase(errorcode)) {
                throw new Exception("对不起，暂时不支持转入此卡种");
            } else if ("0160Z0EE1003".equalsIgnoreCase(errorcode)) {
                throw new Exception("您输入的账号有误，请重新输入");
            } else if ("0160Z0EE7102".equalsIgnoreCase(errorcode)) {
                throw new Exception("该卡余额不足");
            } else if ("0160Z0EE7202".equalsIgnoreCase(errorcode)) {
                throw new Exception("您本次转账金额超过该卡限额，请重新输入转账金额");
            }
            throw new Exception(returnData.get(RETURN_MSG));
        } else {
            throw new Exception(ERROR_MSG);
        }
        return zhuanbean;
    }

    /**
     * Same success rule; fills cardRemainMain from AVAIL-CREDIT, accAmount from CRLIMIT and
     * quxianedu from AVAIL-CASH.
     */
    public MineCard processCreditInfo(String responseWithAMT) throws Exception {
        MineCard balanceAMT;
        XmlReadRequest xmlReadRequest = new XmlReadRequest();
        ByteArrayInputStream bais = new ByteArrayInputStream(responseWithAMT.getBytes());
        HashMap<String, String> returnData = xmlReadRequest.readXmlBySAX(bais);
        balanceAMT = new MineCard();
        if (returnData != null && returnData.containsKey("transaction_re")) {
            String staCode = returnData.get("transaction_re");
            if ("000000000000".equals(staCode)) {
                // Amounts arrive with comma grouping, which is stripped, and an empty result
                // becomes 0; for example, 12,500.00 is stored as 12500.00.
                String cardRemainMainStr = returnData.get("AVAIL-CREDIT").replace(",", "");
                if (!TextUtils.isEmpty(cardRemainMainStr)) {
                    balanceAMT.cardRemainMain = cardRemainMainStr;
                } else {
                    balanceAMT.cardRemainMain = "0";
                }
                String accAmountStr = returnData.get("CRLIMIT").replace(",", "");
                if (!TextUtils.isEmpty(accAmountStr)) {
                    balanceAMT.setAccAmount(accAmountStr);
                } else {
                    balanceAMT.setAccAmount("0");
                }
                String quxianedu = returnData.get("AVAIL-CASH").replace(",", "");
                if (!TextUtils.isEmpty(quxianedu)) {
                    balanceAMT.quxianedu = quxianedu;
                } else {
                    balanceAMT.quxianedu = "0";
                }

            } else {
                throw new Exception(ERROR_MSG);
            }

        } else if (returnData != null && returnData.containsKey(RETURN_MSG)) {
            throw new Exception(returnData.get(RETURN_MSG));
        } else {
            throw new Exception(ERROR_MSG);
        }
        return balanceAMT;
    }

    /**
     * Same pattern for statement data: STMT-BALANCE goes to huankuan and DTE-PYMT-DUE to
     * huankuanriqi, each with commas removed and 0 when empty.
     */
    public MineCard processZhangdanchaxun(String responseWithAMT) throws Exception {
        MineCard minecard;
        XmlReadRequest xmlReadRequest = new XmlReadRequest();
        ByteArrayInputStream bais = new ByteArrayInputStream(responseWithAMT.getBytes());
        HashMap<String, String> returnData = xmlReadRequest.readXmlBySAX(bais);
        minecard = new MineCard();
        if (returnData != null && returnData.containsKey("transaction_re")) {
            String staCode = returnData.get("transaction_re");
            if ("000000000000".equals(staCode)) {
                String huankuanStr = returnData.get("STMT-BALANCE").replace(",", "");
                if (!TextUtils.isEmpty(huankuanStr)) {
                    minecard.huankuan = huankuanStr;
                } else {
                    minecard.huankuan = "0";
                }
                String huankuanriqiStr = returnData.get("DTE-PYMT-DUE").replace(",", "");
                if (!TextUtils.isEmpty(huankuanriqiStr)) {
                    minecard.huankuanriqi = huankuanriqiStr;
                } else {
                    minecard.huankuanriqi = "0";
                }

            } else {
                throw new Exception(ERROR_MSG);
            }

        } else if (returnData != null && returnData.containsKey(RETURN_MSG)) {
            throw new Exception(returnData.get(RETURN_MSG));
        } else {
            throw new Exception(ERROR_MSG);
        }

        return minecard;

    }

    /**
     * On success, DCRD_NO, CRD_NO and MAP_STS are copied unchanged.
     */
    public MineCard processCardInfo(String responseWithAMT) throws Exception {
        MineCard minecard;
        XmlReadRequest xmlReadRequest = new XmlReadRequest();
        ByteArrayInputStream bais = new ByteArrayInputStream(responseWithAMT.getBytes());
        HashMap<String, String> returnData = xmlReadRequest.readXmlBySAX(bais);
        minecard = new MineCard();
        if (returnData != null && returnData.containsKey("transaction_re")) {
            String staCode = returnData.get("transaction_re");
            if ("000000000000".equals(staCode)) {
                minecard.setdPan(returnData.get("DCRD_NO"));
                minecard.setfPan(returnData.get("CRD_NO"));
                minecard.setCardStatus(returnData.get("MAP_STS"));
                // The three limit and usage amounts get the same treatment as the credit amounts:
                // commas removed and 0 when empty, so 1,000 becomes 1000.
                String cardSingLeSum = returnData.get("SINGLE_TRADE_LIMIT_AMT").replace(",", "");
                if (TextUtils.isEmpty(cardSingLeSum)) {
                    cardSingLeSum = "0";
                }
                String cardtodayLimit = returnData.get("DAY_TRADE_LIMIT_AMT").replace(",", "");
                if (TextUtils.isEmpty(cardtodayLimit)) {
                    cardtodayLimit = "0";
                }
                String cardtodayAccount = returnData.get("DPAN_DAY_USED_AMT").replace(",", "");
                if (TextUtils.isEmpty(cardtodayAccount)) {
                    cardtodayAccount = "0";
                }
                minecard.setCardSingleLimit(cardSingLeSum);
                minecard.setCardTodayLimit(cardtodayLimit);
                minecard.setCardTodayPay(cardtodayAccount);
            } else {
                throw new Exception(ERROR_MSG);
            }

        } else if (returnData != null && returnData.containsKey(RETURN_MSG)) {
            throw new Exception(returnData.get(RETURN_MSG));
        } else {
            throw new Exception(ERROR_MSG);
        }

        return minecard;

    }

    /**
     * Uses a different success test from the other plain replies: RETURN_CODE must equal 0.
     * Because RETURN_CODE is checked before RETURN_MSG, a reply with both and a non-zero code
     * throws ERROR_MSG rather than the server text.
     */
    public String processTradeLog(String responseWithLog) throws Exception {
        String blogStr;
        XmlReadRequest xmlReadRequest = new XmlReadRequest();
        ByteArrayInputStream bais = new ByteArrayInputStream(responseWithLog.getBytes());
        HashMap<String, String> returnData = xmlReadRequest.readXmlBySAX(bais);
        if (returnData != null && returnData.containsKey("RETURN_CODE")) {
            String staCode = returnData.get("RETURN_CODE");
            if ("0".equals(staCode)) {
                if (!TextUtils.isEmpty(returnData.get("POS_PKG"))) {
                    // The trade-log POS_PKG goes through Des.decodePosPkg instead of the Base64
                    // step in processPOSPKG; a missing or empty package returns an empty string,
                    // not an error.
                    blogStr = Des.decodePosPkg(returnData.get("POS_PKG"));
                } else {
                    blogStr = "";
                }
            } else {
                throw new Exception(ERROR_MSG);
            }

        } else if (returnData != null && returnData.containsKey(RETURN_MSG)) {
            throw new Exception(returnData.get(RETURN_MSG));
        } else {
            throw new Exception(ERROR_MSG);
        }

        return blogStr;

    }


}
