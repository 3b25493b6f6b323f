/*
 * Keeps a process-wide list of live activities in creation order, fed by lifecycle callbacks, so
 * the most recent usable activity can be found. The singleton is created lazily under a class
 * lock; add, remove and clear are package-private and synchronized, while getTopActivity reads
 * from the end and drops activities that are finishing or destroyed.
 */
package com.symetor.framework.app;

import android.app.Activity;

import com.symetor.common.log.MbsLogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 框架部件:activity管理部件.
 */
public class ActivityManager {
    private List<Activity> mActivities;

    private static ActivityManager mInstance = null;

    private ActivityManager() {
        // A synchronized list, so getTopActivity, which is not itself synchronized, still makes
        // each list call atomically.
        mActivities = Collections.synchronizedList(new ArrayList<Activity>());
    }

    /**
     * 创建实例.
     *
     * @return 返回实例
     */
    public synchronized static ActivityManager getInstance() {
        if (mInstance == null) {
            mInstance = new ActivityManager();
        }
        return mInstance;
    }

    /**
     * 添加activity.
     *
     * @param act Activity
     */
    synchronized void addActivity(Activity act) {
        if (act == null) {
            MbsLogManager.logD("Failed to add Activity");
            return;
        }
        mActivities.add(act);
        MbsLogManager.logD("");
    }

    /**
     * 移除activity.
     *
     * @param act Activity
     */
    synchronized void removeActivity(Activity act) {
        if (null == mActivities || act == null) {
            MbsLogManager.logD("Failed to remove Activity");
            return;
        }
        mActivities.remove(act);
    }

    public Activity getTopActivity() {
        if (mActivities == null || mActivities.size() == 0) {
            return null;
        }

        // The last element is the most recently created activity still registered.
        Activity activity = mActivities.get(mActivities.size() - 1);
        if (activity.isFinishing() || activity.isDestroyed()) {
            // Stale entries are pruned as they are found and the search repeats; for example with
            // [A, B, C] where C is finishing and B destroyed, both are removed and A is returned.
            removeActivity(activity);
            return getTopActivity();
        }

        return activity;
    }

    /**
     * 清除所有activity的实例.
     */
    synchronized void clearAllActivities() {
        mActivities.clear();
    }

}
