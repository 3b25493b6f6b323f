/*
 * Persists login data, bound-device and card data, and two boolean flags in three separate private
 * SharedPreferences files. Each setter writes every field of a bean under a fixed key, and the
 * matching getter builds a fresh bean from the same keys, so a key added on one side must be added
 * on the other. Getters never return null fields, because absent keys come back as defaults.
 */
package Utils;

import Log.BTCLogManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetor.bean.CCBUserData;
import com.symetor.bean.HuaMiLoginBean;

@SuppressWarnings("deprecation")
public class SPUtils {

    /**
     * Although it is declared with the login keys, this key is written and read only in the card
     * data file, by setCCBUserData and getCCBUserData.
     */
    private static final String BINDING_STATE = "BINDING_STATE";
    private static final String HM_CODE = "hm_code";
    private static final String HM_MSG = "hm_message";
    private static final String HM_USERID = "hm_userId";
    private static final String HM_TOKEN = "hm_appToken";
    private static final String HM_USERNAME = "hm_username";

    /**
     * Names of preference files, not keys; because each group of keys has its own file, equal key
     * strings in different groups never collide.
     */
    private static final String LOGINFILE = "braceletLogin";
    private static final String CCBUSERDATAFILE = "ccbUserData";

    private static final String MAC_ADDRESS = "MAC";
    private static final String PHONE_ID = "PHONE_ID";
    private static final String SEID = "SEID";
    private static final String CARD_INFO = "CARD_INFO";
    private static final String USERID = "USERID";
    private static final String DEVICENAME = "DEVICENAME";
    private static final String KEY_CIPER = "CIPER";
    private static final String TIMESTAMP = "TIMESTAMP";
    private static final String NICKNAME = "NICKNAME";
    private static final String BRA_SHOW_CREDIT = "showCredit";
    private static final String BRA_HAS_CARD = "bra_has_card";
    /**
     * File name shared by the two boolean flags below.
     */
    private static final String SP_FLAG = "flagParams";


    public static void setLoginInfo(Context context, HuaMiLoginBean loginBean) {
        SharedPreferences.Editor editor = context.getSharedPreferences(LOGINFILE,
                Context.MODE_PRIVATE).edit();
        editor.putString(HM_CODE, loginBean.getCode());
        editor.putString(HM_MSG, loginBean.getMessage());
        editor.putString(HM_USERID, loginBean.getUserId());
        editor.putString(HM_TOKEN, loginBean.getAppToken());
        editor.putString(HM_USERNAME, loginBean.getUserName());
        // commit blocks until the values reach disk, and its boolean success result is ignored.
        editor.commit();
    }

    /**
     * Returns a new bean on every call; a field that was never stored reads as an empty string, so
     * a missing login yields a bean of empty fields rather than null.
     */
    public static HuaMiLoginBean getLoginInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOGINFILE,
                Context.MODE_PRIVATE);
        HuaMiLoginBean loginbean = new HuaMiLoginBean();
        loginbean.setCode(sp.getString(HM_CODE, ""));
        loginbean.setMessage(sp.getString(HM_MSG, ""));
        loginbean.setUserId(sp.getString(HM_USERID, ""));
        loginbean.setAppToken(sp.getString(HM_TOKEN, ""));
        loginbean.setUserName(sp.getString(HM_USERNAME, ""));
        return loginbean;
    }

    public static void setCCBUserData(Context context, CCBUserData ccbUserData) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CCBUSERDATAFILE,
                Context.MODE_PRIVATE)
                .edit();
        editor.putString(MAC_ADDRESS, ccbUserData.getMAC_ADDRESS());
        editor.putString(PHONE_ID, ccbUserData.getPHONE_ID());
        editor.putString(SEID, ccbUserData.getSEID());
        editor.putString(CARD_INFO, ccbUserData.getCARD_INFO());
        editor.putString(USERID, ccbUserData.getUSERID());
        editor.putString(BINDING_STATE, ccbUserData.getBINDING_STATE());
        editor.putString(DEVICENAME, ccbUserData.getDEVICENAME());
        editor.putString(KEY_CIPER, ccbUserData.getKEY_CIPER());
        editor.putString(TIMESTAMP, ccbUserData.getTIMESTAMP());
        editor.putString(NICKNAME, ccbUserData.getNICKNAME());
        editor.commit();
        // Reads the just-committed file back and logs the rebuilt bean, so the log shows what was
        // actually stored.
        BTCLogManager.logI(getCCBUserData(context).toString());
    }

    public static CCBUserData getCCBUserData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CCBUSERDATAFILE,
                Context.MODE_PRIVATE);
        CCBUserData ccbUserData = new CCBUserData();
        ccbUserData.setDEVICENAME(sp.getString(DEVICENAME, ""));
        ccbUserData.setBINDING_STATE(sp.getString(BINDING_STATE, ""));
        ccbUserData.setCARD_INFO(sp.getString(CARD_INFO, ""));
        ccbUserData.setMAC_ADDRESS(sp.getString(MAC_ADDRESS, ""));
        ccbUserData.setPHONE_ID(sp.getString(PHONE_ID, ""));
        ccbUserData.setSEID(sp.getString(SEID, ""));
        ccbUserData.setUSERID(sp.getString(USERID, ""));
        ccbUserData.setKEY_CIPER(sp.getString(KEY_CIPER, ""));
        ccbUserData.setTIMESTAMP(sp.getString(TIMESTAMP, ""));
        // Unlike every other field, the nickname falls back to a fixed non-empty name when none
        // was stored.
        ccbUserData.setNICKNAME(sp.getString(NICKNAME, "HuaShan"));
        return ccbUserData;
    }

    public static void setBraCreditFlag(Context context, boolean hasFlag){
        // apply updates the in-memory copy at once and writes to disk in the background, so an
        // immediate getBraCreditFlag already sees the new value.
        context.getSharedPreferences(SP_FLAG,Context.MODE_PRIVATE).edit().putBoolean(BRA_SHOW_CREDIT,hasFlag).apply();
    }

    public static boolean getBraCreditFlag(Context context){
        // Returns false when the flag was never set; hasBraCard below has the same default.
        return context.getSharedPreferences(SP_FLAG,Context.MODE_PRIVATE).getBoolean(BRA_SHOW_CREDIT,false);
    }

    public static void setHasBraCard(Context context,boolean hasBraCard){
        context.getSharedPreferences(SP_FLAG,Context.MODE_PRIVATE).edit().putBoolean(BRA_HAS_CARD,hasBraCard).apply();
    }

    public static boolean hasBraCard(Context context){
        return context.getSharedPreferences(SP_FLAG,Context.MODE_PRIVATE).getBoolean(BRA_HAS_CARD,false);
    }
}
