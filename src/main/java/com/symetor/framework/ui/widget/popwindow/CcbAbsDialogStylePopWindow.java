/*
 * Builds a centered, focusable popup window whose content a subclass supplies, and lays a
 * half-transparent black layer over the activity while the popup shows. The constructor runs
 * initpopWindow, which gets the layout from getContentView and then calls the background, focus,
 * animation and dismiss-listener hooks in that order, so these overridable methods run before any
 * subclass field initializers. showPopWindow shows the window, adds the layer and calls
 * onPopWindowShow; every dismissal removes the layer and then calls onPopWindowDismiss. The
 * context is cast to Activity throughout, so it must be one.
 */
package com.symetor.framework.ui.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.ui.widget.CcbFrameLayout;

/**
 * 一级弹窗的抽象基类，使用时可按照下面的方式快速实现一级弹窗：
 * 1、继承本类
 * 2、实现getContentView方法（@link #getContentView(Context context)），加载布局并填充必要的控件。
 * 3、调用showPopWindow方法显示弹窗。
 */
public abstract class CcbAbsDialogStylePopWindow {
    protected Context mContext;

    protected PopupWindow mPopupWindow;
    private View mContentView;

    /**
     * Created anew on each show by addMasking; hideLayer removes it from whatever parent it was
     * added to.
     */
    protected CcbFrameLayout mFlBackground;

    public CcbAbsDialogStylePopWindow(Context context){
        this.mContext = context;
        initpopWindow();
    }

    /**
     * 初始化弹窗，可以在具体业务类内重写
     */
    protected void initpopWindow(){
        // With a null context or a finishing activity nothing is built and mPopupWindow stays
        // null, which dismiss checks for.
        if(mContext==null || ((Activity) mContext).isFinishing()) return;

        // 加载弹出框的布局
        mContentView = getContentView(mContext);

        // 设置宽度
        mPopupWindow = new PopupWindow(mContentView, setpopWindowWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹窗背景
        initBackground();

        // 设置弹窗可获取焦点
        initFocusable();

        // 初始化动画
        initAnimation();
        initDismissListener();
    }

    protected abstract View getContentView(Context context);

    /**
     * 设置弹窗宽度
     */
    protected int setpopWindowWidth(){
        //屏幕宽度减去两侧留白
        return (int)(((Activity)mContext).getWindow().getWindowManager().getDefaultDisplay().getWidth()-mContext.getResources().getDimension(R.dimen.x130));
    }

    protected void initBackground(){
        Drawable popWinBg = mContext.getResources().getDrawable(R.drawable.ccb_abs_dialog_style_pop_window_bg);
        mPopupWindow.setBackgroundDrawable(popWinBg);
    }

    /**
     * 设置弹窗可获取焦点
     */
    protected void initFocusable(){
        mPopupWindow.setFocusable(true);
    }

    /**
     * 子类是否需要动画效果，可自行实现
     */
    protected void initAnimation(){

    }

    /**
     * 弹窗关闭
     */
    protected void onPopWindowDismiss(){

    }

    /**
     * 弹窗显示
     */
    protected void onPopWindowShow(){

    }

    /**
     * Registered once the window exists, so every way the popup closes, whether through dismiss or
     * started by the platform, removes the layer before the subclass hook runs.
     */
    private void initDismissListener(){
        mPopupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //弹窗关闭时移除蒙层
                hideLayer();
                //各子类同步执行关闭操作
                onPopWindowDismiss();
            }
        });
    }

    /**
     * 添加弹窗背后的半透明蒙层
     */
    protected void addMasking(){
        // MATCH_PARENT on both sides makes the layer cover the whole activity content; black at
        // alpha 0.5 gives the half-transparent shade.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);//添加遮罩
        //添加背景，用来设置透明度
        mFlBackground = new CcbFrameLayout(mContext);
        mFlBackground.setBackgroundColor(CcbApplication.getInstance().getResources().getColor(R.color.black));
        mFlBackground.setAlpha(0.5f);
        mFlBackground.setLayoutParams(lp);
        //最上层增加蒙层
        ((Activity) mContext).getWindow().addContentView(mFlBackground, lp);
    }

    /**
     * 移除蒙层
     */
    protected void hideLayer() {
        // Expects addMasking to have run, since mFlBackground is only assigned there.
        ViewGroup parent = (ViewGroup) (mFlBackground.getParent());
        parent.removeView(mFlBackground);
    }

    public PopupWindow getPopupWindow(){
        return mPopupWindow;
    }

    /**
     * 弹出弹框
     * @param parent 用于定位弹窗的view，一般为当前Activity的布局。
     */
    public void showPopWindow(View parent) {
        // The popup lives in its own window, so adding the layer to the activity content after
        // showing puts it behind the popup and over the page.
        if(mPopupWindow==null || mPopupWindow.isShowing()) return;
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        addMasking();
        onPopWindowShow();
    }

    public void dismiss(){
        if(mPopupWindow!=null) mPopupWindow.dismiss();
    }
}
