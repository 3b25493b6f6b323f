/*
 * Holds static helpers that store channel addresses and a signing card ID in MbsSharedPreferences
 * files, and that read URLs and flags from the JSON held in the "ebsChannelParam" common
 * parameter. Each preference helper opens its file anew on every call and reads with an
 * empty-string default, so a getter called before any save returns "". The JSON readers parse the
 * parameter, step into its "result" object and keep a default when the parameter is null or the
 * parse fails. Two values live only in static fields: the ShanRong start flag and the merchant
 * servlet address.
 */
package com.symetor.common.net.httpconnection;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.crypt.DESSecretTool;
import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.common.log.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.framework.config.CcbAddress;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpUtil {
    /**
     * Customer entries are keyed per phone: the stored key is the encrypted number followed by
     * this constant, so one file can hold addresses for several numbers. The same constant names
     * the field that getCustomerUrl reads from the JSON.
     */
    private static final String CUSTOMER_KEY = "ebsChannelAddr";
    private static final String CUSTOMER_FILENAME = "ebsChannelAddrNew";
    private static final String MERCHANTS_KEY = "merchantsAddr";
    private static final String MERCHANTS_FILENAME = "ebsMerchantsChannelAddrNew";

    /**
     * The signing card ID has a file of its own, so clearOnlineSignCardID can wipe that file
     * without touching other stored values.
     */
    private static final String ONLINE_SIGN_KEY = "onlineSignKey";
    private static final String ONLINE_SIGN_FILENAME = "onlineSignFile";
    // 商户通道地址
    private static String merchantChannelServlet = "";
    // 是否从闪融启动
    private static boolean isStartFromShanRongApp = false;

    /**
     * 设置是否从闪融App启动
     */
    public static void setIsStartFromShanRongApp(boolean isStartFromShanRongApp) {
        // The flag is held only in memory, so it is false again after every process start.
        SpUtil.isStartFromShanRongApp = isStartFromShanRongApp;
    }

    /**
     * 获取是否从闪融App启动
     */
    public static boolean getIsStartFromShanRongApp() {
        return isStartFromShanRongApp;
    }

    /**
     * 设置二维码商户通道地址
     */
    public static void saveMerchantsAddr(Context context, String merchantsAddr) {
        // There is one fixed key in its own file, so each save overwrites the previous merchant
        // address.
        MbsSharedPreferences preferences = new MbsSharedPreferences(context, MERCHANTS_FILENAME, 0);
        MbsEditor editor = preferences.edit();
        editor.putString(MERCHANTS_KEY, merchantsAddr);
        editor.commit();
    }

    /**
     * 设置在线签约爬取后的cardId
     */
    public static void saveOnlineSignCardID(Context context, String cardID) {
        MbsSharedPreferences preferences = new MbsSharedPreferences(context, ONLINE_SIGN_FILENAME, 0);
        MbsEditor editor = preferences.edit();
        editor.putString(ONLINE_SIGN_KEY, cardID);
        editor.commit();
    }

    /**
     * 保存ebs通道地址，以加密后的手机号拼接固定字符串作为 key
     */
    public static void saveCustomerAddr(Context context, String customerAddr, String mobilePhoneNumber) {
        MbsSharedPreferences preferences = new MbsSharedPreferences(context, CUSTOMER_FILENAME, 0);
        MbsEditor editor = preferences.edit();
        String phoneNumber = mobilePhoneNumber;
        // If encryption throws, the exception is only logged and the unencrypted number forms the
        // key. getCustomerAddr builds its key by the same steps, so the two methods must stay in
        // step.
        try {
            phoneNumber = DESSecretTool.encrypt(mobilePhoneNumber);
        } catch (Exception e) {
            MbsLogManager.logD("====== saveCustomerAddr 异常 : " + e.toString());
        }

        // For example, an encrypted number E is stored under the key E + "ebsChannelAddr".
        editor.putString(phoneNumber + CUSTOMER_KEY, customerAddr);
        editor.commit();
    }

    /**
     * 获取二维码商户通道地址
     */
    public static String getMerchantsAddr(Context context) {
        MbsSharedPreferences preferences = new MbsSharedPreferences(context, MERCHANTS_FILENAME, 0);
        return preferences.getString(MERCHANTS_KEY, "");
    }

    /**
     * 获取在线签约爬取后的cardId
     */
    public static String getOnlineSignCardID(Context context) {
        MbsSharedPreferences preferences = new MbsSharedPreferences(context, ONLINE_SIGN_FILENAME, 0);
        return preferences.getString(ONLINE_SIGN_KEY, "");
    }

    /**
     * 清理在线签约爬取后的cardId
     */
    public static void clearOnlineSignCardID(Context context) {
        MbsSharedPreferences preferences = new MbsSharedPreferences(context, ONLINE_SIGN_FILENAME, 0);
        // clear removes every entry in the signing-ID file, not just the card ID key.
        preferences.edit().clear().commit();
    }

    /**
     * 获取ebs通道地址，以加密后的手机号拼接固定字符串作为 key
     */
    public static String getCustomerAddr(Context context, String mobilePhoneNumber) {
        MbsSharedPreferences preferences = new MbsSharedPreferences(context, CUSTOMER_FILENAME, 0);
        String phoneNumber = mobilePhoneNumber;
        try {
            phoneNumber = DESSecretTool.encrypt(mobilePhoneNumber);
        } catch (Exception e) {
            MbsLogManager.logD("====== getCustomerAddr 异常 : " + e.toString());
        }
        // Returns "" when nothing was saved under the key derived for this number.
        return preferences.getString(phoneNumber + CUSTOMER_KEY, "");
    }

    /**
     * 移除ebs通道地址
     */
    public static void clearCustomerAddr(Context context) {
        MbsSharedPreferences preferences = new MbsSharedPreferences(context, CUSTOMER_FILENAME, 0);
        MbsEditor editor = preferences.edit();
        // Clears the whole file, which drops the saved address of every phone number, not just
        // one.
        editor.clear();
        editor.commit();
    }

    /**
     * Returns null if the parameter is absent, its JSON can't be parsed or it has no "result"
     * object. Returns "" if only the field is missing, because optString defaults to an empty
     * string.
     */
    public static String getCustomerUrl() {
        String email = null;
        String ebsChannelParam = CommonParam.getParamValue("ebsChannelParam");
        if (null != ebsChannelParam) {
            try {
                JSONObject json = new JSONObject(ebsChannelParam);
                JSONObject resultJson = json.getJSONObject("result");
                String customerAddr = resultJson.optString(CUSTOMER_KEY);
                email = customerAddr;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return email;
    }

    /**
     * 获取游客的网银地址
     */
    public static String getTouristEbsAddress() {
        String email = null;
        String ebsChannelParam = CommonParam.getParamValue("ebsChannelParam");
        if (null != ebsChannelParam) {
            try {
                JSONObject json = new JSONObject(ebsChannelParam);
                JSONObject resultJson = json.getJSONObject("result");
                // The lookup works like getCustomerUrl, with the same null and "" outcomes, and
                // the result is logged.
                String customerAddr = resultJson.optString("TouristEbsAddress");
                email = customerAddr;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        MbsLogManager.logI("====游客的网银地址：" + email);
        return email;
    }

    /**
     * 获取游客是否需要发通道交易
     */
    public static boolean getTouristCallSJ1100Flag() {
        boolean isNeedSJ1100 = false;
        String ebsChannelParam = CommonParam.getParamValue("ebsChannelParam");

        if (null != ebsChannelParam) {
            try {
                JSONObject json = new JSONObject(ebsChannelParam);
                JSONObject resultJson = json.getJSONObject("result");
                // getBoolean throws when the field is missing or isn't a boolean, and the catch
                // turns that into the false default. getEbsChannelFlag uses optBoolean instead.
                isNeedSJ1100 = resultJson.getBoolean("TouristCallSJ1100Flag");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        MbsLogManager.logI("====游客的是否需要发通道交易：" + isNeedSJ1100);
        return isNeedSJ1100;
    }

    /**
     * Reports whether this check already ran today, and has a side effect. On the first call, or
     * the first call on a new day, it stores today's yyyy-MM-dd string and returns false, so a
     * second call on the same day returns true.
     */
    public static boolean isInSameDate(Context context) {
        MbsSharedPreferences preferences = new MbsSharedPreferences(context, "ebsSavedAddrDateNew", 0);
        String savedDate = preferences.getString("date", "");
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String desDate = sdf.format(d);
        // Only string equality is tested, so a stored date from any other day, earlier or later,
        // counts as a change.
        if (TextUtils.isEmpty(savedDate) || !savedDate.equals(desDate)) {
            MbsEditor editor = new MbsSharedPreferences(context, "ebsSavedAddrDateNew", 0).edit();
            editor.putString("date", desDate);
            editor.commit();
            return false;
        } else {
            return true;
        }
    }

    //获取交易码对应key
    public static String getTxCodeName(Map hashMap) {
        // Finds the key that spells TXCODE in any letter case, such as "txCode", so callers can
        // read the transaction code whatever casing the map uses.
        String key = null;
        // Only HashMap instances are searched. Other Map types, and maps with no matching key,
        // give null.
        if (hashMap instanceof HashMap) {

            // The loop doesn't stop at a match, so if several keys match, the last one in
            // iteration order wins.
            for (Object o : hashMap.keySet()) {
                // Keys are cast to String, so a map with non-String keys throws
                // ClassCastException.
                String hKey = (String) o;
                if ("TXCODE".equalsIgnoreCase(hKey.toUpperCase())) {
                    key = hKey;
                }
            }
        }
        return key;
    }

    /**
     * 获取EBS多通道功能的开关
     */
    public static boolean getEbsChannelFlag() {
        // The true default holds only when the parameter is absent or its JSON or "result" object
        // can't be read. Once "result" is parsed, a missing or non-boolean flag gives false from
        // optBoolean.
        boolean EbsChannelFlag = true;
        String ebsChannelParam = CommonParam.getParamValue("ebsChannelParam");
        if (null != ebsChannelParam) {
            try {
                JSONObject json = new JSONObject(ebsChannelParam);
                JSONObject resultJson = json.getJSONObject("result");
                EbsChannelFlag = resultJson.optBoolean("EbsMultiChannelOnOffFlag");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return EbsChannelFlag;
    }

    /**
     *  获取龙支付通道地址模板
     * @param isP1
     *  isP1 = true;  获取P1类型的地址
     * @return
     *  含需替换为通道标识的"@"的地址模板
     */
    public static String getLoongPayAddrTemplate(boolean isP1) {
        String loongPayAddrTemplate = null;
        String ebsChannelParam = CommonParam.getParamValue("ebsChannelParam");
        if (null != ebsChannelParam) {
            try {
                JSONObject json = new JSONObject(ebsChannelParam);
                // isP1 selects "loongPayAddrP1", otherwise "loongPayAddrTemplate". Either gives ""
                // when the field is missing, and null when the parameter or its "result" object is
                // unavailable.
                if(!isP1){
                    loongPayAddrTemplate = json.getJSONObject("result").optString("loongPayAddrTemplate");
                }else{
                    loongPayAddrTemplate = json.getJSONObject("result").optString("loongPayAddrP1");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loongPayAddrTemplate;
    }

    public static String getLoogPayAddr() {
        // This is the same host-plus-path address that getAnonymousChannelServlet builds.
        String loongPayAddr = CcbAddress.getHOST_EBS() + "/CCBIS/B2CMainPlat_13_MB";
        String ebsChannelParam = CommonParam.getParamValue("ebsChannelParam");
        if (null != ebsChannelParam) {
            try {
                JSONObject json = new JSONObject(ebsChannelParam);
                // 配置中的地址只被读取，返回值始终为默认地址
                json.getJSONObject("result").optString("loongPayAddr");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loongPayAddr;
    }

    /**
     * 龙支付动态交易码
     * @param txCode
     * @return true|false
     */
    public static boolean isLoongPayDynamicTxCode(String txCode) {

        // Null or empty codes are rejected up front, so they can never match a list entry.
        if (TextUtils.isEmpty(txCode)) {
            return false;
        }

        String ebsChannelParam = CommonParam.getParamValue("ebsChannelParam");
        if (TextUtils.isEmpty(ebsChannelParam)) {
            return false;
        }

        try {
            JSONObject jsonObj = new JSONObject(ebsChannelParam);
            // optJSONArray gives null when the list is missing or isn't an array, and the null
            // check treats that as no match. A missing "result" throws, is logged, and also ends
            // in false.
            JSONArray array = jsonObj.getJSONObject("result").optJSONArray("loongPayDynamicTxCodeList");
            if (null != array && array.length() > 0) {
                for (int i = 0; i < array.length(); ++i) {
                    // The comparison uses the element's own equals, so only String elements can
                    // match: a numeric entry 123 never equals the code "123".
                    if (array.get(i).equals(txCode)) {
                        MbsLogManager.logD("===== 龙支付dynamic交易码 : " + txCode);
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            MbsLogManager.logE(e.toString());
        }

        return false;
    }

    /**
     * 将当前登录账号channelNo转换成其对应的URL
     * @param channelNo 账号通道
     * @return url
     */
    public static String channelNo2Url(int channelNo) {
        String channelNoStr = "";
        // Channel 1 skips substitution and returns the P1 address exactly as configured.
        if (channelNo == 1) {
            return getLoongPayAddrTemplate(true);
        } else if (channelNo < 10) {
            // Channels below 10 are zero-padded to two digits, and every "@" in the template is
            // replaced. For example, 5 becomes "05", so "a@b" gives "a05b", while 12 stays "12".
            channelNoStr = "0" + channelNo;
        } else {
            channelNoStr = "" + channelNo;
        }
        String oriStr = getLoongPayAddrTemplate(false);
        // A null template gives null, and an empty template from a missing field stays "".
        String resStr = null != oriStr ? oriStr.replace("@", channelNoStr) : null;
        return resStr;
    }

    /**
     * 获取闪融地址*/
    public static String getShanrongUrl() {
        // Starting from "" means every failure path returns an empty string rather than null,
        // including a missing parameter.
        String shanRongUrl = "";
        String ebsChannelParam = CommonParam.getParamValue("ebsChannelParam");
        if (null != ebsChannelParam) {
            try {
                JSONObject json = new JSONObject(ebsChannelParam);
                shanRongUrl = json.getJSONObject("result").optString("ShanRongChannel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return shanRongUrl;
    }

    /**
     * 设置商户通道地址
     *
     * @param UrlAddr 地址
     */
    public static void setMerchantChannelServlet(String UrlAddr) {
        // The address is kept only in this static field and shared across the process. Nothing
        // here stores it, so it is "" after a restart until it is set again.
        SpUtil.merchantChannelServlet = UrlAddr;
    }

    public static String getMerchantChannelServlet() {
        return merchantChannelServlet;
    }

    /**
     * 获取匿名的ebs地址*/
    public static String getAnonymousChannelServlet(){
        return CcbAddress.getHOST_EBS()+"/CCBIS/B2CMainPlat_13_MB";
    }

}
