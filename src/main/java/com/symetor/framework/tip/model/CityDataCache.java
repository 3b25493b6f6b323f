/*
 * Builds, once per process, the city records from CcbTipManager grouped by the first letter of
 * each city's pinyin. It also keeps the user's chosen city, located city and do-not-show-tip city
 * names in the city_cache preferences. init registers a listener and starts a background thread
 * running run unless a build is already running. run fills the grouped lists and posts one message
 * to a main-looper Handler, which calls every registered listener with the failure or null and
 * then empties the listener list. The grouped lists stay null until run has built them.
 */
package com.symetor.framework.tip.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.common.log.MbsLogManager;
import com.symetor.common.util.ChineseUtils;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.tip.database.CcbTipManager;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多城市 数据缓存类
 **/
@SuppressWarnings("rawtypes")
public class CityDataCache implements Runnable {
    public final static String CITY_CACHE_SP = "city_cache";
    public final static String CITY_CACHE_SELECT = "city_cache_select";
    public final static String CITY_CACHE_LOCATION = "city_cache_location";
    public final static String CITY_CACHE_NOT_SHOW_TIP = "city_cache_not_show_tip";

    private static CityDataCache mInstance;

    /**
     * All city records from CcbTipManager; they are loaded only when null or empty, so later runs
     * reuse them.
     */
    private List<CityModel> mCityModels;
    /**
     * Holds one head letter per group. The element at index i of mCityContentLists and of
     * mCityLists was built for the letter at index i, and each of the three lists is then sorted
     * on its own key.
     */
    private List<String> mCityTitleList;
    private List<List<String>> mCityContentLists;
    private List<List<CityModel>> mCityLists;

    /**
     * Orders "name_spell" strings by the part after the first underscore, falling back to the
     * pinyin head of the whole string when there is no such part; a failed lookup leaves an empty
     * key, which sorts first. Example: "北京_beijing" against "上海_shanghai" compares "beijing" with
     * "shanghai" and puts 北京 first.
     */
    private Comparator contentComparator = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            String o1Pinyin = "";
            String o2Pinyin = "";
            try {
                o1Pinyin = o1.split("_")[1];
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(o1Pinyin)) {
                o1Pinyin = "";
                try {
                    o1Pinyin = ChineseUtils.getPinYinHead(o1);
                } catch (Exception e1) {
                }
            }
            try {
                o2Pinyin = o2.split("_")[1];
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(o2Pinyin)) {

                try {
                    o2Pinyin = ChineseUtils.getPinYinHead(o2);
                } catch (Exception e) {
                }
            }

            return o1Pinyin.compareTo(o2Pinyin);
        }
    };
    /**
     * Orders cities by NAME_SPELL, or by the pinyin head of the name when the spelling is empty;
     * any failure gives an empty key, which sorts before every non-empty one.
     */
    private Comparator modelComparator = new Comparator<CityModel>() {
        @Override
        public int compare(CityModel o1, CityModel o2) {
            String o1Pinyin = "";
            String o2Pinyin = "";
            try {
                o1Pinyin = o1.getNAME_SPELL();
                if (TextUtils.isEmpty(o1Pinyin))
                    o1Pinyin = ChineseUtils.getPinYinHead(o1.getName());
            } catch (Exception e) {
                o1Pinyin = "";
            }

            try {
                String spell = o2.getNAME_SPELL();
                o2Pinyin = TextUtils.isEmpty(spell) ? ChineseUtils.getPinYinHead(o2.getName()) : spell;
            } catch (Exception e) {
            }

            return o1Pinyin.compareTo(o2Pinyin);
        }
    };

    /**
     * Listeners waiting for the current build. The list is synchronized because init may add to it
     * from any thread while the Handler reads and clears it on the main thread.
     */
    private List<OnCacheInitListener> mListeners = Collections.synchronizedList(new LinkedList<OnCacheInitListener>());
    /**
     * True from the moment init starts a build until the Handler processes the completion message. It is
     * volatile so that init on another thread sees the change and does not start a second build.
     */
    private volatile boolean isThreadStart = false;

    private CityDataCache() {
    }

    /**
     * Lazy singleton; the method is synchronized so that concurrent first calls create only one
     * instance.
     */
    public synchronized static CityDataCache getInstance() {
        if (mInstance == null)
            mInstance = new CityDataCache();
        return mInstance;
    }

    @Override
    public void run() {
        isThreadStart = true;
        try {

            if (mCityModels == null || mCityModels.isEmpty())
                mCityModels = CcbTipManager.getInstance().getAllCityModels();

            // The grouping is built only when no titles exist yet, so a later run keeps the
            // earlier groups and only re-sorts inside them.
            if (mCityTitleList == null || mCityTitleList.isEmpty()) {
                mCityTitleList = Collections.synchronizedList(new LinkedList<String>());
                mCityContentLists = Collections.synchronizedList(new LinkedList<List<String>>());
                mCityLists = Collections.synchronizedList(new LinkedList<List<CityModel>>());

                for (CityModel model : mCityModels) {
                    String headChar = null;
                    try {
                        // The head letter is the first character of NAME_SPELL. A null or empty
                        // spelling throws here and falls back to the head character of the Chinese
                        // name, and a city with neither is left out of every group.
                        headChar = String.valueOf(model.getNAME_SPELL().charAt(0));
                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(headChar)) {
                        headChar = ChineseUtils.getHeadChar(model.getName());
                    }
                    if (TextUtils.isEmpty(headChar)) {
                        continue;
                    }
                    // Example: with cities beijing, baoding and shanghai in that order, the titles
                    // become b then s, and baoding joins the b group at the index that indexOf
                    // returns. Each content entry is formed as "name_spell".
                    if (mCityTitleList.contains(headChar)) {
                        mCityLists.get(mCityTitleList.indexOf(headChar)).add(model);
                        mCityContentLists.get(mCityTitleList.indexOf(headChar)).add(contentOf(model));
                    } else {
                        mCityTitleList.add(headChar);
                        List<CityModel> list = Collections.synchronizedList(new LinkedList<CityModel>());
                        list.add(model);
                        List<String> contentList = Collections.synchronizedList(new LinkedList<String>());
                        contentList.add(contentOf(model));

                        mCityLists.add(list);
                        mCityContentLists.add(contentList);
                    }
                }
                //对城市tip title进行排序
                Collections.sort(mCityTitleList);

                // Groups are ordered by their first element, which at this point is the first city
                // added to the group, because the inner lists are sorted only afterwards.
                Collections.sort(mCityContentLists, new Comparator<List<String>>() {
                    @Override
                    public int compare(List<String> o1, List<String> o2) {
                        return contentComparator.compare(o1.get(0), o2.get(0));
                    }
                });

                Collections.sort(mCityLists, new Comparator<List<CityModel>>() {
                    @Override
                    public int compare(List<CityModel> o1, List<CityModel> o2) {
                        return modelComparator.compare(o1.get(0), o2.get(0));
                    }
                });

            }


            // Each group is sorted internally; this runs on every call of run, even when the
            // grouping was reused.
            for (List<String> contentList : mCityContentLists) {
                Collections.sort(contentList, contentComparator);
            }


            for (List<CityModel> cityModelList : mCityLists) {
                Collections.sort(cityModelList, modelComparator);
            }
        } catch (Exception e) {
            // An Exception is handed to listeners through msg.obj, and the thread then ends
            // normally.
            Message msg = mHandler.obtainMessage(0, e);
            mHandler.sendMessage(msg);
            MbsLogManager.logD("===========================CityDataCache init 完成=======================");
            return;
        } catch (Throwable e) {
            // Errors that are not Exceptions still notify listeners, with null, so that
            // isThreadStart is reset; they are then rethrown and end the thread.
            Message msg = mHandler.obtainMessage(0, null);
            mHandler.sendMessage(msg);
            throw e;
        }
        Message msg = mHandler.obtainMessage(0, null);
        mHandler.sendMessage(msg);
        MbsLogManager.logD("===========================CityDataCache init 完成=======================");

    }

    /**
     * Bound to the main looper, so listeners are always called on the main thread, whatever thread
     * ran the build.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MbsLogManager.logD("===========================CityDataCache 收到完成，准备回调=======================");
            // The flag is cleared here rather than in run. An init call made before this message
            // is handled therefore only adds its listener, and this same message notifies it.
            List<OnCacheInitListener> listeners;
            synchronized (CityDataCache.this) {
                isThreadStart = false;
                listeners = new LinkedList<OnCacheInitListener>(mListeners);
                // Listeners are one-shot: each must call init again to hear about a later build.
                mListeners.clear();
            }

            if (listeners.isEmpty()) {
                MbsLogManager.logD("===========================mListeners 回调列表为空，不处理=======================");
                return;
            }
            for (OnCacheInitListener listener : listeners) {
                if (listener == null)
                    continue;
                MbsLogManager.logD(String.format("当前回调%sonInitFinish", listener));
                listener.onInitFinish(CityDataCache.this, (Exception) msg.obj);
            }

        }
    };

    private static String contentOf(CityModel model) {
        String spell = model.getNAME_SPELL();
        if (TextUtils.isEmpty(spell)) {
            try {
                spell = ChineseUtils.getPinYinHead(model.getName());
            } catch (Exception e) {
                spell = "";
            }
        }
        return String.format("%s_%s", model.getName(), spell);
    }

    public synchronized void init(OnCacheInitListener listener) {

        // The same listener is registered only once per pending build; a repeated call still
        // starts a thread when no build is running.
        if (!mListeners.contains(listener))
            mListeners.add(listener);

        if (isThreadStart)
            return;

        // Each call made while idle starts a new thread, which loads missing data and re-sorts the
        // existing groups.
        isThreadStart = true;
        new Thread(this).start();
    }

    public List<List<CityModel>> getCityLists() {
        return mCityLists;
    }

    public List<String> getCityTitleList() {
        return mCityTitleList;
    }

    public List<List<String>> getCityContentLists() {
        return mCityContentLists;
    }

    /**
     * Walks the records in list order and returns the first that passes any of three tests. A
     * province name containing 台湾 matches a record whose name contains 台湾. A record of level 4, 5
     * or 1 matches on the province name alone. Otherwise both the province and city names must
     * equal the record's. The result is null when nothing matches.
     */
    public CityModel getCityModel(String pName, String cName) {
        CityModel model = null;

        // An empty province or city name returns a fixed default record parsed from the inline
        // JSON; null comes back only if that parsing fails.
        if (TextUtils.isEmpty(pName) || TextUtils.isEmpty(cName)) {
            try {
                MbsLogManager.logD("==================provinceName or cityName is null return default===================");
                return new CityModel(new JSONObject("{\"ID\":\"15611000000000000\",\"C_NAME\": \"\",\"C_CODE\": \"\",\"P_NAME\": \"北京市\",\"P_CODE\": \"110000\",\"XIAN_NAME\": \"\",\"XIAN_CODE\": \"\",\"COUNTRY_NAME\": \"中国\",\"COUNTRY_CODE\": \"156\",\"C_STATUS\": \"1\",\"C_LEVEL\": \"4\",\"CFG\": \"\",\"UPD_TIMESTAMP\": \"20171228112749\",\"NAME_SPELL\": \"\"}"));
            } catch (JSONException e) {
            }
            return null;
        }

        for (CityModel m : mCityModels) {
            if (m == null)
                continue;

            if (pName.contains("台湾") && m.getName().contains("台湾")) {
                model = m;
                break;
            }

            String level = m.getC_LEVEL();
            if (("4".equals(level) || "5".equals(level) || "1".equals(level))
                    && pName.equals(m.getP_NAME())) {
                model = m;
                break;
            }

            if (pName.equals(m.getP_NAME()) && cName.equals(m.getName())) {
                model = m;
                break;
            }
        }
        MbsLogManager.logD("==================================model================================="  + new Gson().toJson(model));
        return model;
    }

    /*
     * ===============================MBSSHAREDPRERENCES=============================
     */

    public String getSelectCityCache() {
        // Each read opens the city_cache preferences afresh and returns an empty string when no
        // value was stored.
        return new MbsSharedPreferences(CcbApplication.getInstance(), CITY_CACHE_SP, Context.MODE_PRIVATE).getString(CITY_CACHE_SELECT, "");
    }

    public void saveSelectCityCache(String selectCityCache) {
        // Empty values are ignored, so a stored value can never be cleared through these save
        // methods.
        if (TextUtils.isEmpty(selectCityCache)) {
            return;
        }
        new MbsSharedPreferences(CcbApplication.getInstance(), CITY_CACHE_SP, Context.MODE_PRIVATE).edit().putString(CITY_CACHE_SELECT, selectCityCache).commit();
    }

    public String getLocationCityCache() {
        return new MbsSharedPreferences(CcbApplication.getInstance(), CITY_CACHE_SP, Context.MODE_PRIVATE).getString(CITY_CACHE_LOCATION, "");
    }

    public void saveLocationCityCache(String locationCityCache) {
        if (TextUtils.isEmpty(locationCityCache)) {
            return;
        }
        new MbsSharedPreferences(CcbApplication.getInstance(), CITY_CACHE_SP, Context.MODE_PRIVATE).edit().putString(CITY_CACHE_LOCATION, locationCityCache).commit();
    }

    public void saveLocationCityNotShowTip(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        new MbsSharedPreferences(CcbApplication.getInstance(), CITY_CACHE_SP, Context.MODE_PRIVATE).edit().putString(CITY_CACHE_NOT_SHOW_TIP, cityName).commit();
    }

    public String getLocationCityNotShowTip() {
        return new MbsSharedPreferences(CcbApplication.getInstance(), CITY_CACHE_SP, Context.MODE_PRIVATE).getString(CITY_CACHE_NOT_SHOW_TIP, "");
    }


    /**
     * Callback for the end of a build. e is the Exception thrown during the build, or null when
     * the build finished or failed with an error that is not an Exception.
     */
    public static abstract class OnCacheInitListener {
        public abstract void onInitFinish(CityDataCache cache, Exception e);
    }
}
