/*
 * Keeps one process-wide list of CcbActivity instances, ordered from the oldest at index 0 to the
 * visible top at the end, and drives navigation through it. Activities join with addActivity and
 * leave with removeActivity. Every back operation works out how many activities to keep, finishes
 * all above that count, and may pass a result to the new top through onResult. Launch requests by
 * function ID or class either return home with a tab_home_index or load a class by reflection. The
 * loaded class is then started as an activity, as a fragment hosted in TitledActivity, or as a
 * BaseJumpController. A fragment reaches its host through a keyed map that startFragment fills and
 * getFragment and removeFragment read.
 */
package com.symetor.framework.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.pageConfig.Bean.FunParam;
import com.symetor.framework.pageConfig.controller.BaseJumpController;
import com.symetor.framework.pageConfig.controller.FunConfigController;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.CcbNotOpenedActivity;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.app.CcbFunParamUtils;
import com.symetor.framework.util.app.CcbHashMapTransUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理所有CCBActivity的单例类
 */
public class CcbActivityManager {
    /**
     * Intent extra name under which startFragment stores the long key of a parked fragment; a host
     * reads that key back and passes it to getFragment.
     */
    public static final String FRAGMENT_KEY = "fragment";
    private static final String TAG = "CcbActivityManager";
    /**
     * Created lazily by getInstance; the constructor is private, so no other code path makes a
     * manager.
     */
    private static CcbActivityManager instance;
    private List<WeakReference<CcbActivity>> activityCache;
    /** 临时存储跳转Fragment */
    private Map<Long, CcbFragment> fragments;

    /** 管理正常激活状态 Activity **/
    private List<CcbActivity> activities;
    /** 管理临时 Activity **/
    private List<CcbActivity> tmpActivities;

    /**
     * Creates every collection up front; fragments is a concurrent map, while the activity lists
     * are plain ArrayLists that several methods lock through activities.
     */
    private CcbActivityManager() {
        activityCache = new ArrayList<WeakReference<CcbActivity>>();
        fragments = new ConcurrentHashMap<>();
        activities =new ArrayList<>();
        tmpActivities = new ArrayList<>();
    }

    /**
     * Synchronized so that two threads calling it first cannot each create a manager; later calls
     * just return the stored instance.
     */
    public static synchronized CcbActivityManager getInstance() {
        if (instance == null) {
            instance = new CcbActivityManager();
        }

        return instance;
    }

    /**
     * 添加Activity
     */
    public void addActivity(CcbActivity activity) {
        // A null activity is only logged, so this method never puts null into the list.
        if (activity == null) {
            CcbLogger.warn(TAG,
                    String.format("Failed to addActivity(%s)", activity));
            return;
        }
        synchronized (activityCache) {
        }
        // Appending keeps the list ordered from oldest at index 0 to the current top at the end,
        // which getTopActivity, getPreActivity and backTo all depend on.
        activities.add(activity);
    }


    /** 获取前一个activity */
    public CcbActivity getPreActivity(Activity act){
        // indexOf matches by equals, so an activity that was never registered gives -1. Example:
        // with [A, B, C] and act C, index is 2 and B is returned; for A, index 0 also returns null
        // because nothing sits below it.
        int index = activities.indexOf(act);
        if(-1 == index || index < 1){
            return null;
        }
        return activities.get(index - 1);
    }

    /**
     * 获取当前所有非临时Activity列表
     */
    public List<CcbActivity> getAllActivities(){
        // Returns the live list, not a copy, so a caller that edits it changes this manager's
        // state directly.
        return activities;
    }


    /**
     * 删除Activity
     */
    public void removeActivity(CcbActivity activity) {
        // A null activity is logged and ignored; removing one that is not in the list leaves the
        // list unchanged.
        if (activities == null || activity == null) {
            CcbLogger.warn(TAG,
                    String.format("Failed to removeActivity(%s)", activity));
            return;
        }

        activities.remove(activity);
    }

    /**
     * 获取栈顶上的Activity
     */
    public CcbActivity getTopActivity() {
        // An empty list has no top, so null is returned.
        if (activities == null || activities.size() == 0) {
            return null;
        }
        CcbActivity ccbActivity = activities.get(activities.size() - 1);

        // 如果栈顶的activity正在finish，则将其移除后重新获取栈顶
        if (ccbActivity.isFinishing()) {
            removeActivity(ccbActivity);
            // The recursion repeats until an activity that is not finishing is on top or the list
            // is empty. Example: [A, B, C] with B and C finishing removes C, then B, and returns
            // A.
            return getTopActivity();
        }
        return ccbActivity;
    }

    /**
     * 启动Fragment。
     *
     * @param context  Fragment 页头容器 CcbActivity 、 CcbFragment
     * @param fragment 待启动 Fragment 实例
     */
    public void startFragment(Context context, CcbFragment fragment) {
        // Delegates with no extra bundle, so only the fragment key goes into the intent.
        startFragment(context, fragment, null);
    }


    /**
     * 启动Fragment。
     *
     * @param context  Fragment 页头容器 CcbActivity 、 CcbFragment
     * @param fragment 待启动 Fragment 实例
     */
    public void startFragment(Context context, CcbFragment fragment, Bundle bundleFromThis) {
        // Every fragment is shown inside TitledActivity; the fragment object does not travel in
        // the intent, only a key to it.
        Intent intent = new Intent(context, TitledActivity.class);
        if (fragment != null) {
            // The current time in milliseconds is the map key; the fragment stays in the map until
            // removeFragment is called with that key.
            long key = System.currentTimeMillis();
            fragments.put(key, fragment);
            intent.putExtra(FRAGMENT_KEY, key);
            // Extras are only added when a fragment is given; a null fragment still starts
            // TitledActivity, but without any FRAGMENT_KEY extra.
            if(bundleFromThis != null){
                intent.putExtras(bundleFromThis);
            }
        }
        context.startActivity(intent);
    }

    /**
     * 临时存储待跳转 Fragment 实例。
     */
    public void putFragment(long key, CcbFragment fragment) {
        // Lets callers park a fragment under a key of their own choosing; putting again with the
        // same key replaces the earlier fragment.
        fragments.put(key, fragment);
    }

    /**
     * 获取临时存储待跳转 Fragment 示例。
     */
    public CcbFragment getFragment(long key) {
        // Returns null when nothing is stored under the key, for example after removeFragment.
        return fragments.get(key);
    }

    /**
     * 移除临时存储带跳转 Fragment 示例。
     */
    public void removeFragment(long key) {
        fragments.remove(key);
    }

    /**
     * 回到首页。
     */
    public void backToHome() {
        // Keeping one activity leaves only index 0, the bottom of the list, and finishes every
        // activity above it.
        backTo(1);
    }

    /**
     * 回到首页，并给回传递参数
     */
    public void backToHome(Bundle bundlePraram){
        backTo(1);
        // After backTo(1) the last element is the bottom activity, so the bundle is delivered to
        // it.
        activities.get(activities.size() - 1).onResult(bundlePraram);
    }

    /**
     * 回到指定页(无Activity.onResult回调)。
     */
    public void backToTag(Object tag) {
        int count = 0;
        if (activities == null) {
            CcbLogger.warn(TAG, String.format("Failed to backToTag()"));
            return;
        }
        synchronized (activities) {
            // count is incremented before the tag test, so on a match it equals the 1-based
            // position of that activity, which is exactly how many to keep. Example: [H, X, T, Z]
            // with T tagged gives count 3, so H, X and T stay and Z is finished.
            for (CcbActivity activity : activities) {
                count++;
                // A null tag never matches; with no match the loop runs to the end, count equals
                // the list size and backTo finishes nothing.
                if (tag != null && tag.equals(activity.getPageTag())) {
                    break;
                }
            }
        }
        // backTo is called after this lock is released and takes the lock on activities again
        // itself.
        backTo(count);
    }

    /**
     * 回到指定页(Activity.onResult回调)，并且传递数据
     */
    public void backToTag(Object tag,Bundle bundleParams) {
        int count = 0;
        if (activities == null) {
            CcbLogger.warn(TAG, String.format("Failed to backToTag()"));
            return;
        }
        synchronized (activities) {
            for (CcbActivity activity : activities) {
                count++;
                if (tag != null && tag.equals(activity.getPageTag())) {
                    break;
                }
            }
        }
        // The two-argument backTo also hands bundleParams to the new top through onResult, even
        // when no tag matched and the list is unchanged.
        backTo(count,bundleParams);
    }

    /**
     * 判断当前存在某个tag的页面
     */
    public boolean hasTag(Object tag){
        if (activities == null) {
            CcbLogger.warn(TAG, String.format("Failed to hasTag()"));
            return false;
        }
        synchronized (activities) {
            // Returns on the first activity whose page tag equals tag; a null tag always yields
            // false.
            for (CcbActivity activity : activities) {
                if (tag != null && tag.equals(activity.getPageTag())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 回到指定页面的前面的一个页面(无Activity.onResult回调)。
     */
    public void backToTagFront(Object tag) {
        int count = 0;
        if (activities == null) {
            CcbLogger.warn(TAG, String.format("Failed to backToTagFront()"));
            return;
        }
        synchronized (activities) {
            for (CcbActivity activity : activities) {
                count++;
                if (tag != null && tag.equals(activity.getPageTag())) {
                    break;
                }
            }
            // Stepping back one from the match position keeps only the activities below the tagged
            // one, so the tagged page is finished too. Example: [H, X, T, Z] with T tagged gives
            // 3, then 2, finishing T and Z. With no match the count becomes the list size minus
            // one, so only the top activity is finished; an empty list keeps count at 0 and
            // nothing happens.
            if (count > 0) {
                count--;
            }
        }
        backTo(count);
    }

    /**
     * 回到指定页面的前面的一个页面(Activity.onResult回调)。
     */
    public void backToTagFront(Object tag, Object result) {
        int count = 0;
        if (activities == null) {
            CcbLogger.warn(TAG, String.format("Failed to backToTagFront()"));
            return;
        }
        synchronized (activities) {
            for (CcbActivity activity : activities) {
                count++;
                if (tag != null && tag.equals(activity.getPageTag())) {
                    break;
                }
            }
            if (count > 0) {
                count--;
            }
        }
        // After the trimming, result reaches the new top through onResult.
        backTo(count, result);
    }

    /**
     * 回到指定页（无Activity.onResult回调）。
     *
     * @param keepCount
     *            保留的Activity的个数，其后的Activity全部finish
     */
    private void backTo(int keepCount) {
        if (activities == null) {
            CcbLogger.warn(TAG, String.format("Failed to backTo(%s)",
                keepCount));
            return;
        }
        synchronized (activities) {
            // Out-of-range counts return silently; keepCount equal to the list size is accepted
            // and finishes nothing.
            if (keepCount < 0 || keepCount > activities.size()) {
                return;
            }
            // The tail is copied because subList is a view of activities; removing from activities
            // while walking that view would raise ConcurrentModificationException.
            List<CcbActivity> sa = new ArrayList<>(activities.subList(keepCount, activities.size()));
            while (!sa.isEmpty()) {
                // Taking from index 0 finishes the tail from its lowest position upward, ending
                // with the old top.
                CcbActivity a = sa.remove(0);
                // Each activity leaves the list here, even one that is already finishing, so no
                // entry from the trimmed tail stays behind.
                activities.remove(a);
                if (a != null && !a.isFinishing()) {
                    // sa 不为空表示当前关闭的Activity 不是最后一个，则当前activity关闭时不需要动画
                    if (sa.size() != 0) {
                        // Example: with five activities and keepCount 2, positions 2 and 3 get
                        // setFinishAnimation(0) and only position 4, the visible top, finishes
                        // without that call.
                        a.setFinishAnimation(0);
                    }
                    a.finish();
                }
            }

        }
    }


    /**
     * 回到指定页，并回调。
     *
     * @param keepCount
     *            保留的Activity的个数，其后的Activity全部finish
     */
    private void backTo(int keepCount, Object result) {
        // The plain backTo runs first so that onResult reaches whichever activity is on top after
        // trimming; if keepCount was out of range nothing is finished and the current top still
        // gets the result.
        backTo(keepCount);
        // An empty list skips the callback.
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).onResult(result);
        }
    }

    /**
     * 回到复合页面。
     */
    public void backToPolyPage() {

        // Walks from the top down, so the nearest matching page wins. Example: [Home, P, X, Y]
        // with P a POLY_PAGE stops at i 1, keeps two activities and finishes X and Y.
        for (int i = activities.size() - 1; i >= 0; i--) {

            CcbActivity activity = activities.get(i);
            CcbPageTypeEnum type = activity.getPageType();

            if (type != null && type == CcbPageTypeEnum.POLY_PAGE) {

                backTo(i + 1);
                return;
            }

            // Matching is by simple class name, so a class with that simple name in any package
            // also counts as a stopping point.
            if (activity.getClass().getSimpleName().equals("HomeTurnPlateMenuListAct")) {
                backTo(i + 1);
                return;
            }

        }
        // Reached only when no activity matched; backTo(1) then leaves the bottom activity, and on
        // an empty list it is out of range and does nothing.
        backToHome();
    }


    /**
     * 添加临时Activity，用于某些临时界面关闭操作。
     */
    public void addTempActivty(CcbActivity activity) {

        if (activity == null) {
            CcbLogger.warn(TAG,
                    String.format("Failed to addActivity(%s)", activity));
            return;
        }
        // Only records the activity in tmpActivities; it must also be registered through
        // addActivity to take part in the stack, and removeAllTemp removes it from both lists.
        tmpActivities.add(activity);
    }

    /**
     * 清除临时activity列表
     */
    public void removeAllTemp() {
        // The lock is on activities because that list is edited below; additions to tmpActivities
        // are not made under this lock.
        synchronized (activities) {
            while (!tmpActivities.isEmpty()) {
                CcbActivity a = tmpActivities.remove(0);
                // Taking the activity out of activities keeps getTopActivity and backTo from
                // returning or finishing it again later.
                activities.remove(a);

                if (a != null && !a.isFinishing()) {
                    // 列表不为空表示当前关闭的Activity 不是最后一个，则当前activity关闭时不需要动画
                    if (tmpActivities.size() != 0) {
                        // Only the last temporary activity drained from the list finishes without
                        // this call.
                        a.setFinishAnimation(0);
                    }
                    a.finish();
                }
            }
            if (tmpActivities.size() <= activities.size()) {
                activities.removeAll(tmpActivities);
            }
        }

    }

    /**
     * 启动 CcbActivity
     *
     * @param context 来源于 getActivity(), 如果当前是Fragment,使用getContext()
     * @param funId   功能ID
     */
    public void startCcbActivity(Context context, String funId, Bundle bundle) {
        // The whole dispatch sits in a try block so reflection and launch failures are logged
        // rather than thrown to the caller; only ClassNotFoundException also shows the not-opened
        // page.
        try {

            // A null or empty funId ends the call with only a debug log.
            if (TextUtils.isEmpty(funId)) {
                CcbLogger.debug(TAG, "funId\u4e3a\u7a7a");
                return;
            }

            CcbLogger.debug(TAG, "=funId=" + funId);

            // This check comes before the tab IDs and the configuration lookup, so under the
            // big-size theme this funId never reaches FunConfigController.
            if ("09001001".equals(funId)
                    && CcbSkinColorTool.getInstance().isBigSizeTheme()) {
                // 当前为大字版主题时，进入大字版助手页面
                Intent intent = new Intent();
                // setClassName names the target by its full class string, so no type reference is
                // needed here; if no such activity is declared, startActivity throws and the outer
                // catch only logs it.
                intent.setClassName(context,
                        "com.symetor.assistant.bigfont.BigFontAssistantActivity");
                context.startActivity(intent);

                return;
            }

            // These funIds do not launch anything new: each clears the stack down to the bottom
            // activity and sends it a tab_home_index. The mapping is 02000000 to 0, 05000000 to 1,
            // 07000000 to 2, 08000000 to 3 and 06000000 to 4, so the ID order differs from the tab
            // order.
            if ("02000000".equals(funId)) {
                // 首页
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 0);
                backToHome(params);
            } else if ("05000000".equals(funId)) {
                // 信用卡
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 1);
                backToHome(params);
            } else if ("06000000".equals(funId)) {
                // 生活
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 4);
                backToHome(params);
            } else if ("07000000".equals(funId)) {
                // 投资理财
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 2);
                backToHome(params);
            } else if ("08000000".equals(funId)) {
                // 贷款
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 3);
                backToHome(params);
            } else {

                // Any other funId is looked up in the function configuration; an empty result
                // shows the not-opened page and stops.
                String funClassName = FunConfigController.getInstance()
                        .getFunClassNameByFuncId(funId);

                if (TextUtils.isEmpty(funClassName)) {
                    CcbNotOpenedActivity.start(context);
                    CcbLogger.debug(TAG, "funClassName\u4e3a\u7a7a");
                    return;
                }

                // Names for IDs starting with 99 are not loaded by reflection; they are passed to
                // dealStartWith99byFunId instead.
                if (funId.startsWith("99")) {
                    // 以“99”开头的funId单独处理
                    dealStartWith99byFunId(context, funClassName);
                } else {
                    // Throws ClassNotFoundException when the configured class is absent, which the
                    // first catch turns into the not-opened page.
                    Class<?> clazz = Class.forName(funClassName);

                    CcbLogger.debug(TAG, "=clsName="
                            + clazz.getSimpleName());

                    // The supertype checks run in this order, so a class assignable to more than
                    // one of these types is handled by the first that matches.
                    if (CcbActivity.class.isAssignableFrom(clazz)) {
                        // 基类是CcbActivity
                        CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fCcbActivity");
                        Intent intent = new Intent(context, clazz);
                        // The caller's bundle travels as one nested extra under the key bundle,
                        // not merged into the intent's own extras, next to the funId.
                        intent.putExtra("bundle", bundle);
                        intent.putExtra(FunParam.FUND_ID, funId);
                        context.startActivity(intent);
                    } else if (CcbFragment.class.isAssignableFrom(clazz)) {
                        // 基类是CcbFragment
                        CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fCcbFragment");
                        // newInstance needs an accessible no-argument constructor; if it fails,
                        // the generic catch only logs the error and nothing is shown.
                        CcbFragment fragment = (CcbFragment) clazz.newInstance();
                        // The funId is written into the caller's own bundle object, which then
                        // becomes the fragment's arguments.
                        bundle.putString(FunParam.FUND_ID, funId);
                        fragment.setArguments(bundle);
                        startFragment(context, fragment);
                    } else if (BaseJumpController.class.isAssignableFrom(clazz)) {
                        // 基类是BaseJumpController
                        CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fBaseJumpController");
                        HashMap<String, Object> params = new HashMap<>();
                        params.put(FunParam.FUND_ID, funId);
                        // The controller receives a map rather than a bundle; the caller's bundle
                        // is stored whole as the BUSINESS_PARAM value.
                        params.put(FunParam.BUSINESS_PARAM, bundle);
                        BaseJumpController baseJumpController = (BaseJumpController) clazz.newInstance();
                        baseJumpController.start(context, params);
                    } else {
                        // A class of any other type is only logged and nothing is launched.
                        CcbLogger.error(TAG, "\u5f53\u524d\u7c7b\u672a\u7ee7\u627fCcbActivity\u6216CcbFragment");
                    }
                }
            }
        } catch (ClassNotFoundException ex) {
            CcbLogger.error(TAG, "\u5f53\u524d\u7248\u672c\u6ca1\u6709\u8fd9\u4e2a\u7c7b\uff1a" + ex.toString());
            // ClassNotFoundException has to be caught before Exception, since Java rejects a
            // narrower catch after a broader one; every other failure is logged without showing
            // any page.
            CcbNotOpenedActivity.start(context);
        } catch (Exception ex) {
            CcbLogger.error(TAG, "startCcbActivity:" + ex.toString());
        }
    }

    /**
     * 启动 CcbActivity
     *
     * @param context       来源于 getActivity(), 如果当前是Fragment,使用getContext()
     * @param funId         功能ID
     * @param businessParam 跳转时需要传递的业务参数
     */
    public void startCcbActivityByParam(Context context, String funId,
                                        String businessParam) {
        // Same dispatch as the bundle variant of startCcbActivity, except there is no
        // big-size-theme check and the business parameter is a single string.
        try {

            if (TextUtils.isEmpty(funId)) {
                CcbLogger.debug(TAG, "funId\u4e3a\u7a7a");
                return;
            }

            CcbLogger.debug(TAG, "=funId=" + funId);
            CcbLogger.debug(TAG, "=businessParam=" + businessParam);

            // Same tab mapping as in startCcbActivity: each of these IDs returns to the bottom
            // activity with its tab_home_index.
            if ("02000000".equals(funId)) {
                // 首页
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 0);
                backToHome(params);
            } else if ("05000000".equals(funId)) {
                // 信用卡
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 1);
                backToHome(params);
            } else if ("06000000".equals(funId)) {
                // 生活
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 4);
                backToHome(params);
            } else if ("07000000".equals(funId)) {
                // 投资理财
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 2);
                backToHome(params);
            } else if ("08000000".equals(funId)) {
                // 贷款
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 3);
                backToHome(params);
            } else {
                String funClassName = FunConfigController.getInstance()
                        .getFunClassNameByFuncId(funId);

                if (TextUtils.isEmpty(funClassName)) {
                    CcbLogger.debug(TAG, "funClassName\u4e3a\u7a7a");
                    CcbNotOpenedActivity.start(context);
                    return;
                }

                if (funId.startsWith("99")) {
                    // 以“99”开头的funId单独处理
                    dealStartWith99byFunId(context, funClassName);
                } else {
                    Class<?> clazz = Class.forName(funClassName);

                    CcbLogger.debug(TAG, "=clsName="
                            + clazz.getSimpleName());
                    if (CcbActivity.class.isAssignableFrom(clazz)) {
                        // 基类是CcbActivity
                        CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fCcbActivity");
                        Intent intent = new Intent(context, clazz);
                        intent.putExtra(FunParam.FUND_ID, funId);
                        // The parameter is a plain string extra beside the funId; no nested bundle
                        // extra is set on this path.
                        intent.putExtra(FunParam.BUSINESS_PARAM, businessParam);
                        context.startActivity(intent);
                    } else if (CcbFragment.class.isAssignableFrom(clazz)) {
                        // 基类是CcbFragment
                        CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fCcbFragment");
                        CcbFragment fragment = (CcbFragment) clazz.newInstance();
                        // A fresh bundle is built here, so no caller object is changed on the
                        // fragment path.
                        Bundle bundle = new Bundle();
                        bundle.putString(FunParam.FUND_ID, funId);
                        bundle.putString(FunParam.BUSINESS_PARAM, businessParam);
                        fragment.setArguments(bundle);
                        startFragment(context, fragment);
                    } else if (BaseJumpController.class.isAssignableFrom(clazz)) {
                        // 基类是BaseJumpController
                        CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fBaseJumpController");
                        HashMap<String, Object> params = new HashMap<>();
                        params.put(FunParam.FUND_ID, funId);
                        // The same string is placed in the controller map under BUSINESS_PARAM.
                        params.put(FunParam.BUSINESS_PARAM, businessParam);
                        BaseJumpController baseJumpController = (BaseJumpController) clazz.newInstance();
                        baseJumpController.start(context, params);
                    } else {
                        CcbLogger.error(TAG, "\u5f53\u524d\u7c7b\u672a\u7ee7\u627fCcbActivity\u6216CcbFragment");
                    }
                }
            }
        } catch (ClassNotFoundException ex) {
            CcbLogger.error(TAG, "\u5f53\u524d\u7248\u672c\u6ca1\u6709\u8fd9\u4e2a\u7c7b\uff1a" + ex.toString());
            CcbNotOpenedActivity.start(context);
        } catch (Exception ex) {
            CcbLogger.error(TAG, "startCcbActivity:" + ex.toString());
        }
    }

    /**
     * 启动 CcbActivity
     *
     * @param context 来源于 getActivity(), 如果当前是Fragment,使用getContext()
     * @param funId   功能ID
     */
    public void startCcbActivity(Context context, String funId) {
        try {

            if (TextUtils.isEmpty(funId)) {
                CcbLogger.debug(TAG, "funId\u4e3a\u7a7a");
                return;
            }

            CcbLogger.debug(TAG, "=funId=" + funId);

            // Tab IDs behave as in the other variants; this overload also maps 03012002 to tab
            // index 1.
            if ("02000000".equals(funId)) {
                // 首页
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 0);
                backToHome(params);
            } else if ("05000000".equals(funId)) {
                // 信用卡
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 1);
                backToHome(params);
            } else if ("06000000".equals(funId)) {
                // 生活
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 4);
                backToHome(params);
            } else if ("07000000".equals(funId)) {
                // 投资理财
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 2);
                backToHome(params);
            } else if ("08000000".equals(funId)) {
                // 贷款
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 3);
                backToHome(params);
            } else if ("03012002".equals(funId)) {
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 1);
                backToHome(params);
            } else {
                String funClassName = FunConfigController.getInstance().getFunClassNameByFuncId(funId);

                if (TextUtils.isEmpty(funClassName)) {
                    CcbNotOpenedActivity.start(context);
                    CcbLogger.debug(TAG, "funClassName\u4e3a\u7a7a");
                    return;
                }

                if (funId.startsWith("99")) {
                    // 以“99”开头的funId单独处理
                    dealStartWith99byFunId(context, funClassName);
                } else {
                    Class<?> clazz = Class.forName(funClassName);

                    CcbLogger.debug(TAG, "=clsName=" + clazz.getSimpleName());

                    if (CcbActivity.class.isAssignableFrom(clazz)) {
                        // 基类是CcbActivity
                        CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fCcbActivity");
                        Intent intent = new Intent(context, clazz);
                        // Only the funId is passed; the bundle, string, intent and map variants
                        // are the ones that carry more data.
                        intent.putExtra(FunParam.FUND_ID, funId);
                        context.startActivity(intent);
                    } else if (CcbFragment.class.isAssignableFrom(clazz)) {
                        // 基类是CcbFragment
                        CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fCcbFragment");
                        CcbFragment fragment = (CcbFragment) clazz.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putString(FunParam.FUND_ID, funId);
                        fragment.setArguments(bundle);
                        startFragment(context, fragment);
                    } else if (BaseJumpController.class.isAssignableFrom(clazz)) {
                        // 基类是BaseJumpController
                        CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fBaseJumpController");
                        // The controller map holds nothing but the funId.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put(FunParam.FUND_ID, funId);
                        BaseJumpController baseJumpController = (BaseJumpController) clazz.newInstance();
                        baseJumpController.start(context, params);
                    } else {
                        CcbLogger.error(TAG, "\u5f53\u524d\u7c7b\u672a\u7ee7\u627fCcbActivity\u6216CcbFragment");
                    }
                }
            }
        } catch (ClassNotFoundException ex) {
            CcbLogger.error(TAG, "\u5f53\u524d\u7248\u672c\u6ca1\u6709\u8fd9\u4e2a\u7c7b\uff1a" + ex.toString());
            CcbNotOpenedActivity.start(context);
        } catch (Exception ex) {
            CcbLogger.error(TAG, "startCcbActivity:" + ex.toString());
        }
    }


    /**
     * 启动 CcbActivity
     *
     * @param context 来源于 getActivity(), 如果当前是Fragment,使用getContext()
     * @param cls     待启动的Activity
     */
    public void startCcbActivity(Context context, Class cls) {

        try {

            // A null class shows the not-opened page instead of failing.
            if (cls == null) {
                CcbNotOpenedActivity.start(context);
                return;
            }

            String clsName = cls.getSimpleName();

            CcbLogger.debug(TAG, "=clsName=" + clsName);

            // Tab pages are recognised by simple class name, not class identity, so a same-named
            // class from another package also matches. Example: any class whose simple name is
            // FinanceFragment returns home with tab_home_index 2 instead of being started.
            if ("MainHomeActivity".equals(clsName)) {
                // 首页
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 0);
                backToHome(params);
            } else if ("CreditFloorHomeFragment".equals(clsName)) {
                // 信用卡
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 1);
                backToHome(params);
            } else if ("FinanceFragment".equals(clsName)) {
                // 投资理财
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 2);
                backToHome(params);
            } else if ("LoanMainFragment".equals(clsName)) {
                // 贷款
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 3);
                backToHome(params);
            } else if ("LifeServicesFragment".equals(clsName)) {
                // 生活
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 4);
                backToHome(params);
            } else {
                // With no funId on this path, none of the launches below carry FUND_ID.
                if (CcbActivity.class.isAssignableFrom(cls)) {
                    // 基类是CcbActivity
                    CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fCcbActivity");
                    Intent intent = new Intent(context, cls);
                    context.startActivity(intent);
                } else if (CcbFragment.class.isAssignableFrom(cls)) {
                    // 基类是CcbFragment
                    CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fCcbFragment");
                    CcbFragment fragment = (CcbFragment) cls.newInstance();
                    startFragment(context, fragment);
                } else if (BaseJumpController.class.isAssignableFrom(cls)) {
                    // 基类是BaseJumpController
                    CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fBaseJumpController");
                    HashMap<String, Object> params = new HashMap<>();
                    // The controller receives an empty map.
                    BaseJumpController baseJumpController = (BaseJumpController) cls.newInstance();
                    baseJumpController.start(context, params);
                } else {
                    CcbLogger.error(TAG, "\u5f53\u524d\u7c7b\u672a\u7ee7\u627fCcbActivity\u6216CcbFragment");
                }
            }
        } catch (Exception ex) {
            // No Class.forName runs here, so there is no separate ClassNotFoundException branch
            // and every failure is only logged.
            CcbLogger.error(TAG, "startCcbActivity:" + ex.toString());
        }
    }


    /**
     * 启动 CcbActivity
     *
     * @param context       来源于 getActivity(), 如果当前是Fragment,使用getContext()
     * @param cls           待启动的Activity
     * @param bundleFromThis 带的参数
     */
    public void startCcbActivity(Context context, Class cls, Bundle bundleFromThis) {

        try {

            if (cls == null) {
                CcbNotOpenedActivity.start(context);
                return;
            }

            String clsName = cls.getSimpleName();

            CcbLogger.debug(TAG, "=clsName=" + clsName);

            if ("MainHomeActivity".equals(clsName)) {
                // 首页
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 0);
                backToHome(params);
            } else if ("CreditFloorHomeFragment".equals(clsName)) {
                // 信用卡
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 1);
                backToHome(params);
            } else if ("FinanceFragment".equals(clsName)) {
                // 投资理财
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 2);
                backToHome(params);
            } else if ("LoanMainFragment".equals(clsName)) {
                // 贷款
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 3);
                backToHome(params);
            } else if ("LifeServicesFragment".equals(clsName)) {
                // 生活
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 4);
                backToHome(params);
            } else {
                if (CcbActivity.class.isAssignableFrom(cls)) {
                    // 基类是CcbActivity
                    CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fCcbActivity");
                    Intent intent = new Intent(context, cls);
                    // As in the funId variant, the bundle is carried as a single extra named
                    // bundle.
                    intent.putExtra("bundle", bundleFromThis);
                    context.startActivity(intent);
                } else if (CcbFragment.class.isAssignableFrom(cls)) {
                    // 基类是CcbFragment
                    CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fCcbFragment");
                    CcbFragment fragment = (CcbFragment) cls.newInstance();
                    // The same bundle becomes the fragment's arguments directly, with no funId
                    // added.
                    fragment.setArguments(bundleFromThis);
                    startFragment(context, fragment);
                } else if (BaseJumpController.class.isAssignableFrom(cls)) {
                    // 基类是BaseJumpController
                    CcbLogger.debug(TAG, "\u57fa\u7c7b\u662fBaseJumpController");
                    HashMap<String, Object> params = new HashMap<>();
                    // bundleFromThis is not forwarded here; the controller gets an empty map.
                    BaseJumpController baseJumpController = (BaseJumpController) cls.newInstance();
                    baseJumpController.start(context, params);
                } else {
                    CcbLogger.error(TAG, "\u5f53\u524d\u7c7b\u672a\u7ee7\u627fCcbActivity\u6216CcbFragment");
                }
            }
        } catch (Exception ex) {
            CcbLogger.error(TAG, "startCcbActivity:" + ex.toString());
        }
    }

    /**
     * 带Intent启动 CcbActivity
     *
     * @param context 来源于 getActivity(), 如果当前是Fragment,使用getContext()
     * @param funId   功能ID
     * @param intent  intent
     */
    public void startCcbActivityByIntent(Context context, String funId,
                                         Intent intent) {
        try {

            if (TextUtils.isEmpty(funId)) {
                CcbLogger.debug(TAG, "funId\u4e3a\u7a7a");
                return;
            }

            CcbLogger.debug(TAG, "=funId=" + funId);

            if ("02000000".equals(funId)) {
                // 首页
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 0);
                backToHome(params);
            } else if ("05000000".equals(funId)) {
                // 信用卡
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 1);
                backToHome(params);
            } else if ("06000000".equals(funId)) {
                // 生活
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 4);
                backToHome(params);
            } else if ("07000000".equals(funId)) {
                // 投资理财
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 2);
                backToHome(params);
            } else if ("08000000".equals(funId)) {
                // 贷款
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 3);
                backToHome(params);
            } else {

                String funClassName = FunConfigController.getInstance().getFunClassNameByFuncId(funId);

                if (TextUtils.isEmpty(funClassName)) {
                    CcbLogger.debug(TAG, "funClassName\u4e3a\u7a7a");
                    CcbNotOpenedActivity.start(context);
                    return;
                }

                if (funId.startsWith("99")) {
                    // 以“99”开头的funId单独处理
                    dealStartWith99byFunId(context, funClassName);
                } else {
                    Class<?> clazz = Class.forName(funClassName);

                    CcbLogger.debug(TAG, "=clsName=" + clazz.getSimpleName());

                    if (CcbActivity.class.isAssignableFrom(clazz)) {
                        // A null intent is replaced with a plain one; otherwise the caller's
                        // intent, with its extras and flags, is reused and setClass replaces any
                        // component it already named.
                        if (intent == null) {
                            intent = new Intent(context, clazz);
                        } else {
                            intent.setClass(context, clazz);
                        }
                        context.startActivity(intent);
                    } else if (CcbFragment.class.isAssignableFrom(clazz)) {
                        CcbFragment fragment = (CcbFragment) clazz.newInstance();
                        // The caller's intent is not used on the fragment path, and the fragment
                        // gets no arguments.
                        startFragment(context, fragment);
                    } else if (BaseJumpController.class.isAssignableFrom(clazz)) {
                        HashMap<String, Object> params = new HashMap<>();
                        // The controller sees only the funId, not the intent's extras.
                        params.put(FunParam.FUND_ID, funId);
                        BaseJumpController baseJumpController = (BaseJumpController) clazz.newInstance();
                        baseJumpController.start(context, params);
                    } else {
                        CcbLogger.error(TAG, "\u5f53\u524d\u7c7b\u672a\u7ee7\u627fCcbActivity\u6216CcbFragment");
                    }
                }
            }
        } catch (ClassNotFoundException ex) {
            CcbLogger.error(TAG, "\u5f53\u524d\u7248\u672c\u6ca1\u6709\u8fd9\u4e2a\u7c7b\uff1a" + ex.toString());
            CcbNotOpenedActivity.start(context);
        } catch (Exception ex) {
            CcbLogger.error(TAG, "startCcbActivity:" + ex.toString());
        }
    }

    /**
     * 带HashMap全部启动activity
     *
     * @param context 来源于 getActivity(), 如果当前是Fragment,使用getContext()
     * @param funId   功能ID
     * @param map     带入参数
     */
    public void startCcbActivityByMap(Context context, String funId,
                                      HashMap<String, Object> map) {
        try {

            if (TextUtils.isEmpty(funId)) {
                CcbLogger.debug(TAG, "funId\u4e3a\u7a7a");
                return;
            }

            CcbLogger.debug(TAG, "=funId=" + funId);

            if ("02000000".equals(funId)) {
                // 首页
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 0);
                backToHome(params);
            } else if ("05000000".equals(funId)) {
                // 信用卡
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 1);
                backToHome(params);
            } else if ("06000000".equals(funId)) {
                // 生活
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 4);
                backToHome(params);
            } else if ("07000000".equals(funId)) {
                // 投资理财
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 2);
                backToHome(params);
            } else if ("08000000".equals(funId)) {
                // 贷款
                Bundle params = new Bundle();
                params.putInt("tab_home_index", 3);
                backToHome(params);
            } else {

                String funClassName = FunConfigController.getInstance().getFunClassNameByFuncId(funId);

                if (TextUtils.isEmpty(funClassName)) {
                    CcbLogger.debug(TAG, "funClassName\u4e3a\u7a7a");
                    CcbNotOpenedActivity.start(context);
                    return;
                }

                if (funId.startsWith("99")) {
                    // 以“99”开头的funId单独处理
                    dealStartWith99byFunId(context, funClassName);
                } else {
                    Class<?> clazz = Class.forName(funClassName);

                    CcbLogger.debug(TAG, "=clsName=" + clazz.getSimpleName());

                    if (CcbActivity.class.isAssignableFrom(clazz)) {
                        // The activity path ignores map; only the controller branch reads it.
                        context.startActivity(new Intent(context, clazz));
                    } else if (CcbFragment.class.isAssignableFrom(clazz)) {
                        CcbFragment fragment = (CcbFragment) clazz.newInstance();
                        startFragment(context, fragment);
                    } else if (BaseJumpController.class.isAssignableFrom(clazz)) {
                        if (map == null) {
                            // A null map is replaced so that the put below has a target.
                            map = new HashMap<>();
                        }
                        // Otherwise funId is written into the caller's own map, which the caller
                        // sees after this returns.
                        map.put(FunParam.FUND_ID, funId);
                        BaseJumpController baseJumpController = (BaseJumpController) clazz.newInstance();
                        baseJumpController.start(context, map);
                    } else {
                        CcbLogger.error(TAG, "\u5f53\u524d\u7c7b\u672a\u7ee7\u627fCcbActivity\u6216CcbFragment");
                    }
                }
            }
        } catch (ClassNotFoundException ex) {
            CcbLogger.error(TAG, "\u5f53\u524d\u7248\u672c\u6ca1\u6709\u8fd9\u4e2a\u7c7b\uff1a" + ex.toString());
            CcbNotOpenedActivity.start(context);
        } catch (Exception ex) {
            CcbLogger.error(TAG, "startCcbActivity:" + ex.toString());
        }
    }

    /**
     * 清除所有Activity
     */
    public void removeAllActivities() {
        // Drains the whole list from the bottom up, including the bottom activity that backToHome
        // would keep.
        synchronized (activities) {
            while (!activities.isEmpty()) {
                CcbActivity a = activities.remove(0);

                // Entries that are already finishing leave the list without a second finish call.
                if (a != null && !a.isFinishing()) {
                    // 列表不为空表示当前关闭的Activity 不是最后一个，则当前activity关闭时不需要动画
                    if (activities.size() != 0) {
                        a.setFinishAnimation(0);
                    }
                    a.finish();
                }
            }
        }

    }

    /**
     * 处理以“99”开头的funId，目前仅在类名为空时记录日志
     */
    private void dealStartWith99byFunId(Context context, String strMouduleName) {
        String strURLName = strMouduleName;

        if (TextUtils.isEmpty(strURLName)) {
            CcbLogger.debug(TAG, "\u8df3webview url\u4e3a\u7a7a");
        }
    }


    /**
     * Launch path for a funId with string-only parameters that reports its outcome: true means a
     * return home or a launch was issued, false means the funId was empty, unresolved or of an
     * unsupported type, or a failure was caught. Unlike the other funId variants it has no 99
     * branch, so every configured name goes through Class.forName.
     */
    public boolean startCcbActivityByMapFromWeChatJump(Context context, String funId,
                                                       HashMap<String, String> map) {
        MbsLogManager.logI("startCcbActivityByMapFromWeChatJump() "
                + "context = " + context
                + ", funId = " + funId
                + ", maps = " + map
                + ","
        );
        try {

            if (TextUtils.isEmpty(funId)) {
                MbsLogManager.logW("funId is empty. return.");
                return false;
            }

            // Tab IDs are handled first by the helper, which returns true only for those five IDs
            // and leaves the stack untouched otherwise.
            if (startHomeActFramentByMapFromWeChatJump(context, funId, map)) {
                return true;
            }

            String funClassName = FunConfigController.getInstance().getFunClassNameByFuncId(funId);

            if (TextUtils.isEmpty(funClassName)) {
                MbsLogManager.logW("funClassName\u4e3a\u7a7a");
                CcbNotOpenedActivity.start(context);
                return false;
            }

            Class<?> clazz = Class.forName(funClassName);
            String clsName = clazz.getSimpleName();
            MbsLogManager.logI(" clsName = " + clsName + ",");

            // The incoming map is reshaped by CcbFunParamUtils for this funId; a null or empty
            // result leaves businessParam null, so no bundle is attached below.
            HashMap<String, String> mapJumpParams = CcbFunParamUtils.getFunParamHashMap(funId, map);
            Bundle businessParam = null;
            if (mapJumpParams != null && mapJumpParams.size() > 0) {
                businessParam = CcbHashMapTransUtils.hashMap2bundle(mapJumpParams);
            }

            if (CcbActivity.class.isAssignableFrom(clazz)) {
                // 基类是CcbActivity
                Intent intent = new Intent(context, clazz);
                if (businessParam != null) {
                    // Parameters are merged as top-level extras, not nested under a bundle key as
                    // in startCcbActivity.
                    intent.putExtras(businessParam);
                }

                MbsLogManager.logI("startCcbActivityByMapFromWeChatJump() "
                        + ": start ccbActivity : " + clsName);
                context.startActivity(intent);
                return true;
            } else if (CcbFragment.class.isAssignableFrom(clazz)) {
                // 基类是CcbFragment
                MbsLogManager.logI("startCcbActivityByMapFromWeChatJump() "
                        + ": start fragment : " + clsName);
                CcbFragment fragment = (CcbFragment) clazz.newInstance();
                // The same bundle is both the fragment's arguments and extras on the
                // TitledActivity intent; startFragment adds those extras only because a fragment
                // is passed.
                fragment.setArguments(businessParam);
                startFragment(context, fragment, businessParam);
                return true;
            } else if (BaseJumpController.class.isAssignableFrom(clazz)) {
                // The controller gets a copy of the reshaped map; FUND_ID is not added on this
                // path.
                HashMap<String, Object> params = new HashMap<>();
                if (mapJumpParams != null) {
                    params.putAll(mapJumpParams);
                }

                MbsLogManager.logI("startCcbActivityByMapFromWeChatJump() "
                        + ": start baseJumpController : " + clsName);
                BaseJumpController baseJumpController = (BaseJumpController) clazz.newInstance();
                baseJumpController.start(context, params);
                return true;
            } else {
                MbsLogManager.logW("startCcbActivityByMapFromWeChatJump() : \u5f53\u524d\u7c7b\u672a\u7ee7\u627fCcbActivity\u6216CcbFragment");
            }

        } catch (ClassNotFoundException ex) {
            CcbLogger.error(TAG, "\u5f53\u524d\u7248\u672c\u6ca1\u6709\u8fd9\u4e2a\u7c7b\uff1a" + ex.toString());
            // The not-opened page is shown and the method still returns false.
            CcbNotOpenedActivity.start(context);
        } catch (Exception ex) {
            MbsLogManager.logE("startCcbActivityByMapFromWeChatJump() : " + ex.getMessage());
        }
        // Reached after an unsupported class type and after either catch.
        return false;
    }

    /**
     * Sends the five tab funIds back to the bottom activity and returns true; any other ID returns
     * false. The converted map entries and the tab index share one bundle, which becomes the
     * onResult payload.
     */
    private boolean startHomeActFramentByMapFromWeChatJump(Context context, String funId,
                                                           HashMap<String, String> map) {
        MbsLogManager.logI("startHomeActFramentByMapFromWeChatJump():  "
                + "context = " + context
                + ", funId = " + funId
                + ", maps = " + map
                + ","
        );

        if (TextUtils.isEmpty(funId)) {
            MbsLogManager.logW("startHomeActFramentByMapFromWeChatJump(): "
                    + "funId is null, return false.");
            return false;
        }

        // The map is converted before the funId is inspected; a null conversion result is replaced
        // with an empty bundle so putInt below always has a target.
        Bundle businessParam = CcbHashMapTransUtils.hashMap2bundle(map);
        if (businessParam == null) {
            businessParam = new Bundle();
        }

        if ("02000000".equals(funId)) {
            // 首页
            MbsLogManager.logI("startHomeActFramentByMapFromWeChatJump(): "
                    + "jump to mainHome.");
            // The tab index is written after the map's entries, so it overrides any same-named
            // entry that came from the map.
            businessParam.putInt("tab_home_index", 0);
            backToHome(businessParam);
            return true;
        } else if ("05000000".equals(funId)) {
            // 信用卡
            MbsLogManager.logI("startHomeActFramentByMapFromWeChatJump(): "
                    + "jump to creditCard.");
            businessParam.putInt("tab_home_index", 1);
            backToHome(businessParam);
            return true;
        } else if ("07000000".equals(funId)) {
            // 投资理财
            MbsLogManager.logI("startHomeActFramentByMapFromWeChatJump(): "
                    + "jump to investment.");
            // Example: funId 07000000 delivers a bundle with the map's converted entries plus
            // tab_home_index 2 to the bottom activity.
            businessParam.putInt("tab_home_index", 2);
            backToHome(businessParam);
            return true;
        } else if ("08000000".equals(funId)) {
            // 贷款
            MbsLogManager.logI("startHomeActFramentByMapFromWeChatJump(): "
                    + "jump to loan.");
            businessParam.putInt("tab_home_index", 3);
            backToHome(businessParam);
            return true;
        } else if ("06000000".equals(funId)) {
            // 生活
            MbsLogManager.logI("startHomeActFramentByMapFromWeChatJump(): "
                    + "jump to life.");
            businessParam.putInt("tab_home_index", 4);
            backToHome(businessParam);
            return true;
        } else {
            MbsLogManager.logI("startHomeActFramentByMapFromWeChatJump(): "
                    + "not homeActivity fragment, return false.");
            return false;
        }
    }

}
