/*
 * Reads the device's active SIM subscriptions on Android 5.1 and later and turns each one into a
 * JSON entry with a ShowText label. It also sends SMS through a chosen subscription or through the
 * default one. hasDualSim(Context) is the entry point: it builds and stores dualSimInfoArray and
 * picks defaultIndex. getSimInfo and the private helpers only read that stored array, so they see
 * nothing until hasDualSim has run. Building the array keeps only cards whose reflective IMSI
 * lookup returns 15 characters, drops repeats of the same IMSI, then labels the cards that remain.
 * Sending checks the SEND_SMS permission first; when it is missing, it asks for the permission and
 * retries from the success callback.
 */
package com.symetor.framework.dualsim;

import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.symetor.common.dualsim.model.SimInfo;
import com.symetor.common.log.MbsLogManager;
import com.symetor.common.param.LogUtil;
import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;
import com.symetor.framework.util.CcbUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DualSimSubscription {
    /*1.状态总标识*/
    private boolean hasDualSim = false;
    /**
     * Position in dualSimInfoArray picked by initDefaultIndex when more than one card is kept. It
     * is reset to 0 otherwise and only read through getDefaultIndex.
     */
    private int defaultIndex = 0;
    /**
     * Shared state written only by hasDualSim(Context). Until then it is null, so getSimInfo
     * returns null and getSimNum returns 0. Each entry built without error holds the Key fields
     * plus ShowText; addShowText puts an empty object instead when it fails.
     */
    private JSONArray dualSimInfoArray;
    private String TAG = DualSimSubscription.class.getSimpleName();

    /**
     * Returns the stored array as it is, without reading the subscriptions again; the Context
     * overload is the one that rebuilds it.
     */
    private JSONArray getDualSimInfoArray() {
        return dualSimInfoArray;
    }

    /*-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-
    *
    * 给外层提供的方法
    * */
    //双卡状态
    public boolean hasDualSim(Context mContext) {
        // Rebuilds the SIM list on every call. Below API 22 nothing is read and the earlier result
        // is returned, which is false on a new instance.
        LogUtil.i(TAG, "first line of hasDualSim(Context context)");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The field must be set before initDefaultIndex runs, because that method reads the
            // field and takes no argument.
            JSONArray jsonArray = getDualSimInfoArray(mContext);
            this.dualSimInfoArray = jsonArray;
            // Counts entries after merging, so two subscriptions that report one IMSI become a
            // single entry and give false here.
            if (jsonArray.length() > 1) {
                hasDualSim = true;
                defaultIndex = initDefaultIndex();
            } else {
                hasDualSim = false;
                defaultIndex = 0;
            }
        }
        LogUtil.i(TAG, "hasDualSim = " + hasDualSim);

        return hasDualSim;
    }

    /**
     * Copies the array stored by the last hasDualSim call into SimInfo objects. Each entry is
     * converted inside its own try, so an entry with a missing key or a value of another type is
     * skipped and the list can be shorter than the array. Returns null, not an empty list, when
     * the array is null or empty.
     */
    public List<SimInfo> getSimInfo() {
        LogUtil.i(TAG, "first line of List<SimInfo> getSimInfo()");
        if (dualSimInfoArray != null && dualSimInfoArray.length() > 0) {
            JSONObject simInfoJsonObject;
            List<SimInfo> simInfoList = new ArrayList<>();
            for (int i = 0; i < dualSimInfoArray.length(); i++) {
                try {
                    simInfoJsonObject = dualSimInfoArray.getJSONObject(i);
                    SimInfo simInfo = new SimInfo();
                    simInfo.CarrierName = String.valueOf(simInfoJsonObject.get(Key.getCarrierName));
                    simInfo.DisplayName = String.valueOf(simInfoJsonObject.get(Key.getDisplayName));
                    // The int casts work because getDualSimInfoArray put Integer values;
                    // JSONObject.get returns the stored object, so any other type throws and is
                    // caught below.
                    simInfo.Mcc = (int) simInfoJsonObject.get(Key.getMcc);
                    simInfo.Mnc = (int) simInfoJsonObject.get(Key.getMnc);
                    simInfo.Number = (String) simInfoJsonObject.get(Key.getNumber);
                    simInfo.SimSlotIndex = (int) simInfoJsonObject.get(Key.getSimSlotIndex);
                    simInfo.SubscriptionId = (int) simInfoJsonObject.get(Key.getSubscriptionId);
                    simInfo.SubscriberId = (String) simInfoJsonObject.get(Key.getSubscriberId);
                    simInfo.ShowText = (String) simInfoJsonObject.get(Key.ShowText);
                    simInfoList.add(simInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (SimInfo simInfo : simInfoList) {
                LogUtil.i(TAG, "SimInfo = " + simInfo.toString());
            }
            return simInfoList;
        } else {
            return null;
        }
    }

    /**
     * 发送短信
     *
     * @param simInfo
     * @param destinationAddress
     * @param text
     */
    public void sendTextMessage(SimInfo simInfo, String destinationAddress, String text) {
        LogUtil.i(TAG, "first line of sendTextMessage(SimInfo simInfo, String destinationAddress, String text)");
        LogUtil.i(TAG, "SimInfo = " + simInfo);
        LogUtil.i(TAG, "destinationAddress = " + destinationAddress);
        LogUtil.i(TAG, "text = " + text);

        // The permission is checked on every call, including the retry started from the permission
        // callback.
        String permission = "android.permission.SEND_SMS";

        //无发送短信权限
        if (!CcbUtils.hasAppPermission(permission)) {
            LogUtil.i(TAG, "no permission.SEND_SMS");
            // With no top activity the request cannot be shown and the text is dropped without
            // notice. With one, a success callback naming at least one permission calls this
            // method again with the same arguments; a refusal does nothing.
            if (ActivityManager.getInstance().getTopActivity() != null) {
                CcbPermissionHelper.getInstance().requestPermission(ActivityManager.getInstance().getTopActivity(), new ICcbPermissionListener() {
                    @Override
                    public void onPermissionRequestSuccess(String... permission) {
                        if (permission.length > 0) {
                            sendTextMessage(simInfo, destinationAddress, text);
                        }
                    }

                    @Override
                    public void onPermissionRequestFailed(String... permission) {
                    }
                }, permission);
            }

        } else {
            LogUtil.i(TAG, "has permission.SEND_SMS");
            try {
                //双卡时，通过指定sim卡发送
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && null != simInfo) {
                    // The subscription's own SmsManager is used only when a SimInfo is given and
                    // the API is 22 or later. A null simInfo, which the two-argument overload
                    // passes, falls through to SmsManager.getDefault().
                    LogUtil.i(TAG, "sendTextMessage Dual");
                    SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(simInfo.SubscriptionId);
                    //把发送内容拆分成多条短信进行发送
                    final ArrayList<String> divideSms = smsManager.divideMessage(text);
                    // divideMessage splits the text into parts that each fit one SMS, and
                    // sendMultipartTextMessage sends them as one message. The null intent lists
                    // mean no sent or delivery callbacks come back.
                    smsManager.sendMultipartTextMessage(destinationAddress, "", divideSms, null, null);
                } else {
                    LogUtil.i(TAG, "sendTextMessage Default");
                    SmsManager smsManager = SmsManager.getDefault();
                    final ArrayList<String> divideSms = smsManager.divideMessage(text);
                    smsManager.sendMultipartTextMessage(destinationAddress, "", divideSms, null, null);
                }
            } catch (Exception e) {
                // Send failures are only logged and not rethrown, so callers get no failure
                // signal.
                MbsLogManager.logE(e.toString());
            }
        }
    }

    /**
     * 发送短信
     *
     * @param destinationAddress
     * @param text
     */
    public void sendTextMessage(String destinationAddress, String text) {
        // Passing null for simInfo sends through the default SMS subscription.
        sendTextMessage(null, destinationAddress, text);
    }

    /**
     * 获取默认卡索引
     *
     * @return
     */
    private int getDefaultIndex() {
        // Returns the value cached by the last hasDualSim call; nothing is recomputed here.
        return this.defaultIndex;
    }

    //获取sim个数
    private int getSimNum() {
        // Number of entries kept after filtering and merging, not the number of physical slots.
        if (dualSimInfoArray != null) {
            return dualSimInfoArray.length();
        } else {
            return 0;
        }
    }

    // 根据索引获取显示文字
    private String getShowText(int index) {
        if (dualSimInfoArray != null) {
            try {
                // An out-of-range index or a missing ShowText throws inside the try, and the
                // method returns null.
                JSONObject jsonObject = dualSimInfoArray.getJSONObject(index);
                return jsonObject.getString(Key.ShowText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 初始化默认卡的索引
    private int initDefaultIndex() {
        // Priority order: the first entry whose ShowText contains T2_CHINA_MOBILE, else the first
        // with T2_CHINA_UNICOM, else the first with T2_CHINA_TELECOM, else 0. Example: labels [one
        // containing T2_CHINA_UNICOM, one containing T2_CHINA_MOBILE] give 1, because the first
        // pass already matches entry 1 before the second pass runs.
        if (dualSimInfoArray != null) {
            try {
                int length = dualSimInfoArray.length();
                // This local shadows the field, and the caller stores the return value. -1 means
                // not found, so each later pass runs only when the earlier passes found nothing.
                int defaultIndex = -1;
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = dualSimInfoArray.getJSONObject(i);
                    // optString yields an empty string for a missing ShowText, so an unlabeled
                    // entry is never matched instead of throwing.
                    String showText = jsonObject.optString(Key.ShowText);
                    if (showText.contains(Value.T2_CHINA_MOBILE)) {
                        defaultIndex = i;
                        break;
                    }
                }
                if (defaultIndex == -1) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = dualSimInfoArray.getJSONObject(i);
                        String showText = jsonObject.optString(Key.ShowText);
                        if (showText.contains(Value.T2_CHINA_UNICOM)) {
                            defaultIndex = i;
                            break;
                        }
                    }
                }

                if (defaultIndex == -1) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = dualSimInfoArray.getJSONObject(i);
                        String showText = jsonObject.optString(Key.ShowText);
                        if (showText.contains(Value.T2_CHINA_TELECOM)) {
                            defaultIndex = i;
                            break;
                        }
                    }
                }

                if (defaultIndex != -1) {
                    return defaultIndex;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Also reached when the array is null or when an exception stops the passes part way.
        return 0;
    }


    /**
     * 返回卡状态
     * 1. SIM_STATE_ABSENT：没有SIM卡.这种状态的时候TelephonyManager的getSimSerialNumber()和getSubscriberId()会返回null.这种状态会接收ACTION_SIM_STATE_CHANGED
     广播，附带的EXTRA_SIM_STATE状态为该状态。
     * 2. SIM_STATE_NETWORK_LOCKED：SIM卡被一些锁锁上,需要输入PIN或者PUK进行解锁。
     * 3. SIM_STATE_PIN_REQUIRED：被SIM卡PIN锁住, 需要 用户PIN码来解锁。
     * 4. SIM_STATE_PUK_REQUIRED：被SIM卡PUK（Personal Unlock Key）锁住，需要用户输入PUK码来解锁。
     * 5. SIM_STATE_READY: SIM卡就绪。需要手机的无线系统从SIM卡或者储存介质上读取IMSI,SPN 其他运营商相关的信息。这种状态的时候TelephonyManager的getSimSerialNumber()
     和getSubscriberId()就能够返回相应的值。这种状态会收到ACTION_SIM_STATE_CHANGED广播，附带的EXTRA_SIM_STATE状态为该状态。
     * 6. SIM_STATE_UNKNOWN：有SIM卡，但是手机的无线系统没有从SIM卡或者储存介质上读取IMSI,SPN 其他运营商相关的信息。
     */
    private int getSimState(int index, Context context) {
        // Any failure returns SIM_STATE_UNKNOWN, such as a null array, a bad index, a method that
        // cannot be found or an error inside the invoked call.
        try {
            // 通过反射调用按卡槽获取状态的 getSimState(int)
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            JSONObject jsonObject = dualSimInfoArray.getJSONObject(index);
            // The stored slot index is passed rather than the array position, because entries can
            // be dropped or merged, so positions need not match slots.
            int simSlotIndex = jsonObject.getInt(Key.getSimSlotIndex);
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            Method method = clazz.getMethod("getSimState", int.class);
            Object stateObj = method.invoke(tm, simSlotIndex);
            // Going through String.valueOf and parseInt turns the boxed Integer from invoke into
            // an int.
            int state = Integer.parseInt(String.valueOf(stateObj));
            return state;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * 按运营商向其客服号码发送测试短信
     *
     * @param index
     */
    private void sendTestMessage(int index) {
        // Does nothing below API 22, because getSmsManagerForSubscriptionId needs it. A message is
        // sent through the entry's own subscription, to a number picked by the first carrier
        // constant found in its ShowText, checked in the order mobile, unicom, telecom.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                JSONObject jsonObject = dualSimInfoArray.getJSONObject(index);
                int subscriptionId = jsonObject.getInt(Key.getSubscriptionId);
                // get throws when ShowText is absent, and the catch below swallows it, so an
                // unlabeled entry sends nothing.
                Object obj = jsonObject.get(Key.ShowText);
                String showText = obj.toString();
                SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(subscriptionId);
                String number = "";
                if (showText.contains(Value.T2_CHINA_MOBILE)) {
                    number = "10086";
                } else if (showText.contains(Value.T2_CHINA_UNICOM)) {
                    number = "10010";
                } else if (showText.contains(Value.T2_CHINA_TELECOM)) {
                    number = "10000";
                }
                if (!Value.DEFAULT_getNumber.equals(number)) {
                    smsManager.sendTextMessage(number, "", "cxll", null, null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * 通过系统方法
     * */
    private JSONArray getDualSimInfoArray(Context context) {
        //Android5.1以上支持
        JSONArray jsonArray = new JSONArray();
        // Works in three passes: gather the active subscriptions into JSON, drop repeated IMSIs,
        // then add ShowText labels. Any exception outside the per-field try blocks, including a
        // failed subscription-list lookup, ends in an empty array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                JSONObject tempJson = null;
                SimInfo simInfo = null;
                List<SubscriptionInfo> subscriptionInfoList = SubscriptionManager.from(context)
                        .getActiveSubscriptionInfoList();
                // Each field is put in its own try, so a failing getter only leaves its key out.
                // That missing key then fails the seven-key check below, and the card is dropped.
                for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                    tempJson = new JSONObject();
                    simInfo = new SimInfo();
                    try {
                        // 运营商的名字(例如:中国移动 联通 电信)
                        if (subscriptionInfo.getCarrierName() != null) {
                            tempJson.put(Key.getCarrierName, subscriptionInfo.getCarrierName());
                            simInfo.CarrierName = subscriptionInfo.getCarrierName().toString();
                        } else {
                            // A null carrier name stores DEFAULT_getCarrierName, so the key stays
                            // present and the entry can still reach seven keys; the display name
                            // and number branches below do the same.
                            tempJson.put(Key.getCarrierName, Value.DEFAULT_getCarrierName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // SIM 卡显示名称
                        if (subscriptionInfo.getDisplayName() != null) {
                            tempJson.put(Key.getDisplayName, subscriptionInfo.getDisplayName());
                            simInfo.DisplayName = subscriptionInfo.getDisplayName().toString();
                        } else {
                            tempJson.put(Key.getDisplayName, Value.DEFAULT_getDisplayName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // 获取 MCC，以数字形式显示：中国460
                        tempJson.put(Key.getMcc, subscriptionInfo.getMcc());
                        simInfo.Mcc = subscriptionInfo.getMcc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // 获取 MNC，以数字形式显示；例如：中国移动0，2，7；中国联通1，6；中国电信3，5，11；中国铁通20。
                        tempJson.put(Key.getMnc, subscriptionInfo.getMnc());
                        simInfo.Mnc = subscriptionInfo.getMnc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // 获取 subscription 的手机号码
                        if (subscriptionInfo.getNumber() != null) {
                            tempJson.put(Key.getNumber, subscriptionInfo.getNumber());
                            simInfo.Number = subscriptionInfo.getNumber();
                        } else {
                            tempJson.put(Key.getNumber, Value.DEFAULT_getNumber);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // 获取该 subscription 所在的 SIM 槽位索引
                        tempJson.put(Key.getSimSlotIndex, subscriptionInfo.getSimSlotIndex());
                        simInfo.SimSlotIndex = subscriptionInfo.getSimSlotIndex();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // 获取 subscription ID
                        tempJson.put(Key.getSubscriptionId, subscriptionInfo.getSubscriptionId());
                        simInfo.SubscriptionId = subscriptionInfo.getSubscriptionId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // 以上七项都取到时，通过反射按 subscription ID 获取 IMSI
                        if (tempJson.length() == 7) {
                            // A card is appended to jsonArray only inside this block, so a card
                            // missing any key or lacking a 15-character IMSI never appears in the
                            // result.
                            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            int subId = tempJson.getInt(Key.getSubscriptionId);
                            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
                            Method method = clazz.getMethod("getSubscriberId", int.class);
                            // If the reflective getSubscriberId(int) method cannot be found or
                            // throws, the catch below skips only this card.
                            Object stateObj = method.invoke(tm, subId);
                            String subscriberId = (String) stateObj;
                            // getSubscriberId()为空或长度不为15时不处理这张卡
                            if (subscriberId != null && subscriberId.length() == 15) {
                                tempJson.put(Key.getSubscriberId, subscriberId);
                                simInfo.SubscriberId = subscriberId;
                                jsonArray.put(tempJson);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                JSONArray jsonArrayTwo = new JSONArray();
                JSONObject jsonObjectOne;
                JSONObject jsonObjectTwo;
                boolean exist;
                // Keeps the first entry for each IMSI and skips later ones. Example: IMSIs [A, B,
                // A] give [A, B].
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObjectOne = jsonArray.getJSONObject(i);
                    if (!jsonObjectOne.has(Key.getSubscriberId) || jsonObjectOne.getString(Key.getSubscriberId).length() != 15) {
                        continue;
                    }
                    // 取出subscriberId
                    String subscriberId = jsonObjectOne.getString(Key.getSubscriberId);
                    exist = false;
                    for (int j = 0; j < jsonArrayTwo.length(); j++) {
                        jsonObjectTwo = jsonArrayTwo.getJSONObject(j);
                        // 不相等时跳过
                        if (!subscriberId.equals(jsonObjectTwo.getString(Key.getSubscriberId))) {
                            continue;
                        }
                        // 相等时判断已存在
                        exist = true;
                        break;
                    }
                    // 存在时跳过
                    if (exist) {
                        continue;
                    }
                    // 不存在时追加
                    jsonArrayTwo.put(jsonObjectOne);
                }


                JSONArray jsonArrayThree = new JSONArray();
                // Labels are numbered by position after merging. Example: raw IMSIs [A, A, B] keep
                // [A, B], and B is labelled 2 although it came third.
                for (int i = 0; i < jsonArrayTwo.length(); i++) {
                    jsonArrayThree.put(addShowText(jsonArrayTwo.getJSONObject(i), i));
                }

                return jsonArrayThree;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Reached below API 22 or after an exception in the passes above.
        return new JSONArray();
    }

    // TODO　同一运营商归并显示两个号码->第二张显示为“卡”，或者“两卡号码”
    private JSONObject addShowText(JSONObject jsonObject, int index) {
        // Builds ShowText as T1_HAOMA plus the 1-based position, then a carrier part and a number
        // part, each preceded by TIP_SPACE. It writes the label into the object it was given and
        // returns that same object. On an exception it returns a new empty object, whose casts
        // later fail in getSimInfo.
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(Value.T1_HAOMA + String.valueOf(index + 1));
            String displayName = jsonObject.optString(Key.getDisplayName).toString();
            String carrierName = jsonObject.optString(Key.getCarrierName);
            int mcc = jsonObject.optInt(Key.getMcc);
            int mnc = jsonObject.optInt(Key.getMnc);

            // 获取displayName
            if (displayName.contains(Value.T2_CHINA)) {
                // The carrier part comes from displayName if it contains T2_CHINA, else from
                // carrierName if that does, else from the MCC/MNC table below.
                sb.append(Value.TIP_SPACE);
                sb.append(displayName);

            } else if (carrierName.contains(Value.T2_CHINA)) {
                sb.append(Value.TIP_SPACE);
                sb.append(carrierName);

            } else {
                // MCC、MNC辨别运营商
                if (460 == mcc) {
                    // Example: MCC 460 with MNC 6 appends T2_CHINA_UNICOM. MCC 460 with an
                    // unlisted MNC such as 4, or any other MCC, appends T2_UNKNOW.
                    if (0 == mnc || 2 == mnc || 7 == mnc) {
                        sb.append(Value.TIP_SPACE);
                        sb.append(Value.T2_CHINA_MOBILE);

                    } else if (1 == mnc || 6 == mnc) {
                        sb.append(Value.TIP_SPACE);
                        sb.append(Value.T2_CHINA_UNICOM);

                    } else if (3 == mnc || 5 == mnc || 11 == mnc) {
                        sb.append(Value.TIP_SPACE);
                        sb.append(Value.T2_CHINA_TELECOM);

                    } else if (20 == mnc) {
                        sb.append(Value.TIP_SPACE);
                        sb.append(Value.T2_CHINA_TIETONG);

                    } else {
                        sb.append(Value.TIP_SPACE);
                        sb.append(Value.T2_UNKNOW);

                    }
                } else {
                    sb.append(Value.TIP_SPACE);
                    sb.append(Value.T2_UNKNOW);
                }
            }

            // 追加手机号码
            String getNumber = jsonObject.optString(Key.getNumber);
            // Only this comparison trims; the length checks use the untrimmed value. A
            // 14-character number that starts with T3_CUT drops its first three characters and
            // keeps 11. An 11-character number is used as it is. Anything else, or a value equal
            // to DEFAULT_getNumber, shows T3_UNKNOW.
            if (!Value.DEFAULT_getNumber.equals(getNumber.trim())) {
                if (getNumber.length() == 14 && getNumber.startsWith(Value.T3_CUT)) {
                    String finalNumber = getNumber.substring(3);
                    sb.append(Value.TIP_SPACE);
                    sb.append(finalNumber);

                } else if (getNumber.length() == 11) {
                    sb.append(Value.TIP_SPACE);
                    sb.append(getNumber);

                } else {
                    sb.append(Value.TIP_SPACE);
                    sb.append(Value.T3_UNKNOW);

                }
            } else {
                sb.append(Value.TIP_SPACE);
                sb.append(Value.T3_UNKNOW);
            }
            // initDefaultIndex and sendTestMessage search this label for the carrier constants, so
            // a change to the carrier part changes which card they pick.
            jsonObject.put(Key.ShowText, sb.toString());
            return jsonObject;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * JSON key names for every field of an entry in dualSimInfoArray. Both the writers and the
     * readers use these constants, so changing a value only renames the stored key.
     */
    public class Key {
        public static final String getCarrierName = "getCarrierName";
        public static final String getDisplayName = "getDisplayName";
        public static final String getMcc = "getMcc";
        public static final String getMnc = "getMnc";
        public static final String getNumber = "getNumber";
        public static final String getSimSlotIndex = "getSimSlotIndex";
        public static final String getSubscriptionId = "getSubscriptionId";
        public static final String getSubscriberId = "getSubscriberId";
        public static final String ShowText = "ShowText";
    }

    /**
     * Text pieces for ShowText and defaults for absent fields. The T2 carrier constants also serve
     * as search strings in initDefaultIndex and sendTestMessage, so the labels addShowText writes
     * must keep containing them.
     */
    public class Value {
        public static final String T1_HAOMA = "号码";
        public static final String T2_CHINA = "中国";
        public static final String T2_CHINA_MOBILE = "中国移动";
        public static final String T2_CHINA_UNICOM = "中国联通";
        public static final String T2_CHINA_TELECOM = "中国电信";
        public static final String T2_CHINA_TIETONG = "中国铁通";
        public static final String T2_UNKNOW = "未知运营商";
        public static final String TIP_SPACE = " ";
        public static final String T3_CUT = "+86";
        public static final String T3_UNKNOW = "无法获取手机号码";

        /**
         * Stored when a subscription getter returns null, so the key still counts toward the seven
         * needed to keep a card.
         */
        public static final String DEFAULT_getCarrierName = "";
        public static final String DEFAULT_getDisplayName = "";
        public static final String DEFAULT_getNumber = "";

    }
}
