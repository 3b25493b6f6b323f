/*
 * Implements a slide-to-complete bar: the user drags a handle view sideways, and a shadow view is
 * widened to follow the handle's x position. While moving, the handle is clamped between
 * boundOffset and the maximum slide width, the shadow is resized and onSwiping gets the current
 * progress. On release, a handle at or past the threshold (two thirds of the maximum slide, cached
 * at the first release) is animated to the end; below it, the handle is animated back to 0.
 * onSwipeFinish fires when either animation ends. While disabled, touches are ignored and the
 * shadow is stretched over the whole container.
 */
package com.symetor.framework.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.util.SizeFormatControl;

import java.math.BigDecimal;

/**
 * 下面的布局是用一系列的 TextView来实现的。
 * 这里有存在 4 个不同的部分。下面对各个部分进行一下介绍
 * <p/>
 * 1> swipe handler 滑动块
 * 2> container 容器
 * 3> swipe hint text 滑动提示文本
 * 4> swipe shadow 实际上滑动条滑动位置的遮罩对象
 */
public class CcbSwipeBar extends CcbLinearLayout {

    private TextView mSwipeHandler;
    private TextView mSwipeShadow;

    private TextView mSwipeText;

    private View parent;

    private SwipeListener mSwipeListener;
    /**
     * Gap in pixels kept between the handle and the bar's edges; initViews replaces the initial 1
     * with the result of SizeFormatControl.getdiptopx(context, 1).
     */
    private int boundOffset = 1;

    /**
     * The isEnabled/setEnabled overrides read and write this flag, and the touch listener checks
     * it before handling any event.
     */
    private boolean isEnable = true;

    public CcbSwipeBar(Context context) {
        super(context);
        initViews();
    }

    public CcbSwipeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CcbSwipeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The touch listener is attached only to the handle, so a drag has to start on the handle.
     */
    private void initViews() {
        View mRoot = View.inflate(getContext(), R.layout.ccb_layout_swipebar, null);

        mSwipeHandler = (TextView) mRoot.findViewById(R.id.swipe_handler);
        mSwipeText = (TextView) mRoot.findViewById(R.id.swipe_text);
        mSwipeShadow = (TextView) mRoot.findViewById(R.id.swipe_shadow);
        parent = mRoot.findViewById(R.id.parent_container);
        mSwipeHandler.setOnTouchListener(mTouchListener);
        addView(mRoot, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        boundOffset = SizeFormatControl.getdiptopx(getContext(), 1);
    }

    public void setSwipeText(String text) {
        mSwipeText.setText(text);
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    @Override
    public boolean isEnabled() {
        return isEnable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling sizes the shadow to the handle's current x. Disabling stretches it to the
        // container's width, or, before layout when that width is 0, only makes it visible.
        isEnable = enabled;
        if (enabled) {
            updateShadowWidth((int) mSwipeHandler.getX());
        } else {
            if (parent.getWidth() > 0) {
                updateShadowWidth(parent.getWidth());
            } else {
                mSwipeShadow.setVisibility(View.VISIBLE);
            }
        }
    }

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            if (!isEnable) {
                return false;
            }
            // Largest x the handle may reach: a bar 600 wide with boundOffset 2 and a handle 100
            // wide gives 498.
            int maxSlideWidth = getWidth() - boundOffset - mSwipeHandler.getWidth();

            Rect frame = new Rect();
            getWindowVisibleDisplayFrame(frame);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float touchX = ev.getRawX();
                    // Converts the raw screen x into bar coordinates by treating the bar as
                    // centred in the visible window frame, then centres the handle under the
                    // finger. With frame 720, bar 600, handle 100 and touch 400: 400 - 60 - 50 =
                    // 290. Both halves use integer division.
                    float moveWidth = touchX - (frame.width() - getWidth()) / 2 - mSwipeHandler.getWidth() / 2;// move view的宽度的一半
                    // Clamps the handle to the range [boundOffset, maxSlideWidth].
                    if (moveWidth <= boundOffset) {
                        moveWidth = boundOffset;
                    }
                    if (moveWidth >= maxSlideWidth) {
                        moveWidth = maxSlideWidth;
                    }
                    ViewCompat.setX(mSwipeHandler, moveWidth);
                    updateShadowWidth((int) mSwipeHandler.getX());
                    MbsLogManager.logD("===========================right===================" + mSwipeHandler.getX());
                    if (mSwipeListener != null) {
                        float progress = getCurrentProgress();
                        MbsLogManager.logD("===========================onSwiping progress===================" + progress);
                        mSwipeListener.onSwiping(progress);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Integer threshold: 498 * 2 / 3 = 332.
                    int slideTotalWidth = maxSlideWidth * 2 / 3;

                    // The -1 sentinel is replaced only on the first release, so later releases
                    // reuse that value even if the bar's width changes.
                    mAutoSlideWidth = -1 == mAutoSlideWidth ? slideTotalWidth : mAutoSlideWidth;
                    float slideLeftWidth = maxSlideWidth - mSwipeHandler.getX();
                    // Past the threshold and not beyond the maximum, the handle animates over 150
                    // ms to maxSlideWidth - boundOffset, which is 496 in the example.
                    if (mSwipeHandler.getX() >= mAutoSlideWidth && slideLeftWidth >= (0)) {
                        setProgress(150, maxSlideWidth - boundOffset);
                    }

                    // Below the threshold, the handle animates back to 0 over the default 250 ms.
                    if (mSwipeHandler.getX() < mAutoSlideWidth) {
                        resetProgress();
                    }

                    break;
                default:
                    break;
            }

            // Returning false lets the event continue to the handle's own touch handling.
            return false;
        }
    };

    private static MotionEvent createSwipeSimulationEvent(float moveX) {
        long downTime = SystemClock.uptimeMillis();
        final MotionEvent event = MotionEvent
                .obtain(downTime, downTime + 100, MotionEvent.ACTION_MOVE,
                        moveX, 0, 0);
        return event;
    }

    /**
     * Always makes the shadow visible and sets its width to the handle's x plus
     * getdiptopx(context, 5), so it reaches a little past the handle's left edge.
     */
    private void updateShadowWidth(int width) {
        mSwipeShadow.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams lps = mSwipeShadow.getLayoutParams();
        lps.width = width + SizeFormatControl.getdiptopx(getContext(), 5);
        mSwipeShadow.setLayoutParams(lps);


    }

    /**
     * Subclasses must implement onSwipeFinish; overriding onSwiping is optional because its body
     * is empty.
     */
    public abstract static class SwipeListener {
        public void onSwiping(float progress) {
        }

        public abstract void onSwipeFinish(float progress);
    }

    /**
     * Progress is x divided by the maximum slide, rounded half-up to two places: 290 / 498 =
     * 0.5823 gives 0.58.
     */
    private float getCurrentProgress() {
        int totalWidth = getWidth() - boundOffset - mSwipeHandler.getWidth();
        BigDecimal bigDecimal = new BigDecimal(mSwipeHandler.getX() / totalWidth);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Animates only when the handle's getRight() is less than this bar's getRight(); otherwise
     * nothing moves and no finish callback is sent.
     */
    private void setProgress(int durations, int x) {
        if (!(mSwipeHandler.getRight() < getRight())) {
            return;
        }
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(mSwipeHandler, "TranslationX", x)
                        .setDuration(durations);
        objectAnimator.start();
        // Resizes the shadow on every frame so it follows the animated handle.
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                updateShadowWidth((int) mSwipeHandler.getX());
            }
        });
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                float progress = getCurrentProgress();
                MbsLogManager.logD("===========================onCancel progress===================" + progress);
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeFinish(progress);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Same as resetProgress(250).
     */
    public void resetProgress() {
        setProgress(250,0);
    }

    public void resetProgress(int durations) {
        setProgress(durations,0);
    }

    /**
     * -1 means the auto-complete threshold has not been computed yet; the first ACTION_UP replaces
     * it.
     */
    private float mAutoSlideWidth = -1;


}
