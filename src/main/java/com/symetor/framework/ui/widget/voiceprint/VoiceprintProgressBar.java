/*
 * Animates the displayed progress toward a target value one unit at a time, driven by a
 * java.util.Timer. setProgressTarget and incrementProgressTargetBy cap the target at the target
 * maximum and start the timer if it is not already running. Each tick runs on the timer's thread
 * under the instance lock and moves the progress by +1 or -1 toward the integer part of the
 * target; the timer cancels itself once the two are equal. The timer field is shared with
 * stopUpdateProgressTimer, and a tick whose timer is no longer the current one cancels itself.
 */
package com.symetor.framework.ui.widget.voiceprint;

import android.content.Context;
import android.util.AttributeSet;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.ui.widget.CcbProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 声纹认证进度条控件
 */
public class VoiceprintProgressBar extends CcbProgressBar {
    private static final String TAG = VoiceprintProgressBar.class.getSimpleName();

    /**
     * 目标进度
     */
    private double mProgressTarget;

    /**
     * 目标最大值
     */
    private int mTargetMax;

    /**
     * 更新定时器触发时间间隔
     */
    private long mIntervalTimerUpdate = 50;

    /**
     * 更新定时器
     */
    private Timer mUpdateTimer;

    private void getFromAttributesAndPreInit(Context context, AttributeSet attr) {
    }

    public VoiceprintProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init runs after the base constructor, so the target and target maximum start from
        // whatever progress and max that constructor left.
        init();
        getFromAttributesAndPreInit(context, attrs);
    }

    public VoiceprintProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceprintProgressBar(Context context) {
        this(context, null);
    }

    private void init() {
        mProgressTarget = getProgress();
        mTargetMax = getMax();
    }

    /**
     * 设置目标进度
     *
     * @param target 目标进度值
     */
    public synchronized void setProgressTarget(double target) {
        // The check compares the raw value before it is capped, and only values above the target
        // maximum are capped; negative values pass through. With a target maximum of 100, a
        // request of 120 stores 100.
        if (mProgressTarget != target) {
            target = target > getTargetMax() ? getTargetMax() : target;
            mProgressTarget = target;
            updateProgressToTarget();
        }
    }

    /**
     * 按增量调整目标进度
     *
     * @param incrementValue 增量
     */
    public synchronized void incrementProgressTargetBy(double incrementValue) {
        // Goes through setProgressTarget, so the cap still applies: a target of 95 plus 10, with a
        // target maximum of 100, stores 100.
        setProgressTarget(mProgressTarget + incrementValue);
    }

    /**
     * 获取目标进度
     *
     * @return 目标进度
     */
    public synchronized double getProgressTarget() {
        return mProgressTarget;
    }

    /**
     * 设置目标最大值
     *
     * @param maxNumber 目标最大值
     */
    public void setTargetMax(int maxNumber) {
        // Caps the target maximum at the bar's max. An already stored target is not re-capped to
        // the new limit.
        maxNumber = maxNumber > getMax() ? getMax() : maxNumber;
        mTargetMax = maxNumber;
    }

    /**
     * 获取目标最大值
     *
     * @return 目标最大值
     */
    public int getTargetMax() {
        return mTargetMax;
    }

    /**
     * 设置进度更新定时器触发时间间隔
     *
     * @param value 时间间隔
     */
    public void setIntervalTimerUpdate(long value) {
        // Only timers started after this call use the new period; a running timer keeps the period
        // it was scheduled with.
        mIntervalTimerUpdate = value;
    }

    /**
     * 获取定时器更新触发时间间隔
     *
     * @return 定时器更新触发时间间隔
     */
    public long getIntervalTimerUpdate() {
        return mIntervalTimerUpdate;
    }

    private synchronized void updateProgressToTarget() {
        // A second call while a timer runs starts nothing, because each tick re-reads
        // mProgressTarget and picks up the new target.
        if (mUpdateTimer == null) {
            final Timer timer = new Timer();
            mUpdateTimer = timer;
            mUpdateTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    synchronized (VoiceprintProgressBar.this) {
                        // A tick from a timer that was stopped or replaced cancels that timer and
                        // leaves the current state alone.
                        if (mUpdateTimer != timer) {
                            timer.cancel();
                            return;
                        }
                        // The cast truncates, so a target of 42.7 stops the bar at 42.
                        int target = (int) mProgressTarget;
                        int current = getProgress();
                        if (current == target) {
                            timer.cancel();
                            mUpdateTimer = null;
                            return;
                        }
                        // For current 40 and target 43 with a 50 ms period, the ticks at 0, 50 and
                        // 100 ms step to 43, and the tick at 150 ms sees equality and cancels.
                        int value = target > current ? 1 : -1;
                        incrementProgressBy(value);
                    }
                }
            }, 0, mIntervalTimerUpdate);
        }
    }

    /**
     * 停止更新进度条的任务
     */
    public synchronized void stopUpdateProgressTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Logs every value, including each single step made by the timer.
        super.setProgress(progress);
        MbsLogManager.logD(" progress = " + progress + ".");
    }

}
