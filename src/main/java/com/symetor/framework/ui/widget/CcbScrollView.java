/*
 * Extends ScrollView with skin-colored edge glow and two scroll callbacks. onAttachedToWindow,
 * onSkinChange and setGeneralSkin all lead to setEdgeGlowColor, which recolors the parent's
 * private top and bottom EdgeEffect fields by reflection. OnScrollChangeListener gets every
 * onScrollChanged. OnScrollListener is fed from onTouchEvent and, after a finger lift, from a
 * Handler that polls getScrollY every 5 ms until the offset stops changing.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

import java.lang.reflect.Field;

/**
 * 自定义ScrollView
 */
public class CcbScrollView extends ScrollView implements ICcbGeneralSkin {
    /**
     * Set from the generalSkin attribute, which defaults to true when inflated from XML; a view
     * built in code keeps false until setGeneralSkin is called.
     */
    protected boolean isGeneralSkin = false;


    private OnScrollListener onScrollListener;

    private OnScrollChangeListener mScrollChangeListener;

    /**
     * Last offset reported to onScrollListener; onTouchEvent stores it and the handler compares
     * against it to tell whether scrolling is still moving.
     */
    private int lastScrollY;

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * creates the view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int scrollY = CcbScrollView.this.getScrollY();
            //此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                // A poll that sees a new offset reports it and schedules another; the first poll
                // that finds no change ends the chain. For reads of 100, 140, 160, 160 the
                // listener gets 140 and 160, then polling stops.
                lastScrollY = scrollY;
                if (onScrollListener != null) {
                    onScrollListener.onScroll(scrollY);
                }
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
        }
    };
    OverScroller mScroller = null;

    public CcbScrollView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CcbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CcbScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, true);
        typedArray.recycle();
    }


    @Override
    public void onSkinChange() {
        if(!isGeneralSkin){
            return;
        }
        setEdgeGlowColor();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener == null) {
            return;
        }
        mScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listenner) {
        this.mScrollChangeListener = listenner;
    }

    public interface OnScrollChangeListener {

        /**
         * 当ScrollView 的滚动位置发生变化时，调用此接口
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);

        /**
         * 当ScrollView 的滑动事件监听到 Cancel，ACTION_UP 等时，调用此接口
         */
        void onScrollCancel();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the current skin color on each attach, so a skin change made while detached is
        // picked up.
        onSkinChange();
    }


    public void setGeneralSkin(boolean isGeneralSkin) {
        this.isGeneralSkin = isGeneralSkin;
        if (this.isGeneralSkin) {
            setEdgeGlowColor();
        }
    }

    @Override
    public boolean isGeneralSkin(){
        return isGeneralSkin;
    }


    /**
     * 修改上下边界颜色
     */
    private void setEdgeGlowColor() {
        if (isInEditMode()) {
            return;
        }
        // EdgeEffect.setColor exists only from API 21, so older versions keep the default glow.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                String[] edges = new String[]{"mEdgeGlowTop", "mEdgeGlowBottom"};
                Field edgeGlow;
                for (String edgeName : edges) {
                    edgeGlow = ScrollView.class.getDeclaredField(edgeName);
                    edgeGlow.setAccessible(true);
                    // A missing field or null glow throws into the catch, which logs it and leaves
                    // that edge and any later edge uncolored.
                    EdgeEffect mEdgeGlow = (EdgeEffect) edgeGlow.get(this);
                    mEdgeGlow.setColor(CcbSkinColorTool.getInstance().getSkinColor());
                }
            } catch (Exception e) {
                MbsLogManager.logE(e.toString());
            }
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public OverScroller getOverScroller() {
        // Only a non-null result is cached, so a failed lookup returns null and is retried on the
        // next call.
        if(mScroller!=null){
            return mScroller;
        }

        try {
            Field field = ScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            mScroller = (OverScroller)field.get(this);
        }catch (Exception e){
            MbsLogManager.logE(e.toString());
        }
        return mScroller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // Every touch event, not only moves, reports the offset and sets the baseline for the
            // polling handler.
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                MbsLogManager.logD("=========================ACTION_UP========================");
                // The fling after the lift scrolls with no touch events, so handler polling takes
                // over reporting until the offset settles.
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                callBackOnScrollCancel();
                break;
            // Cancel also ends the gesture for onScrollCancel but starts no polling.
            case MotionEvent.ACTION_CANCEL:
                MbsLogManager.logD("=========================ACTION_CANCEL========================");
                callBackOnScrollCancel();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 通知滑动cancel事件
     */
    private void callBackOnScrollCancel() {
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollCancel();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

}
