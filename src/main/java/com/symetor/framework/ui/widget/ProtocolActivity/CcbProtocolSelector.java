/*
 * Drop-down menu of agreement choices built on the card selector's dialog: it opens a top-gravity
 * dialog just below an anchor view, dims the screen below the anchor with a half-transparent black
 * layer, and slides the list in and out with translationY animations. showAsDropDown measures the
 * anchor's bottom edge, adds the mask, calls the base showAsDropDown, then positions the window
 * and starts the slide-in. dismiss notifies the listener, slides the list up, and only then closes
 * the dialog. isFromDismiss tells the dialog's dismiss callback whether that notice was already
 * sent, so other ways of closing still report once.
 */
package com.symetor.framework.ui.widget.ProtocolActivity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.CcbFrameLayout;
import com.symetor.framework.ui.widget.CcbPopWindowCardsSelector;

import java.util.List;

/**
 * @desc 服务协议下拉选择菜单
 */

public class CcbProtocolSelector extends CcbPopWindowCardsSelector<CcbProtocolEntity>{

    //   遮罩层高度
    private int maskHeight;

    /**
     * Set when the slide-out ends, just before the dialog is closed, and reset only when the menu
     * opens again; the dialog's dismiss callback reads it to avoid notifying the listener twice.
     */
    private boolean isFromDismiss = false;

    /**
     * Created on first open with the content height measured at that moment, then reused, so later
     * height changes do not alter the slide distance.
     */
    private ObjectAnimator showAnim;

    /**
     * Slide-out counterpart of showAnim, also created once; while either animation runs, both open
     * and close requests are ignored.
     */
    private ObjectAnimator dismissAnim;

    /**
     * Told about each close, whether it comes through the animated dismiss or through any other
     * dialog dismissal.
     */
    private OnPopupWindowDismissListener mOnPopupWindowDismissListener;

    public CcbProtocolSelector(Activity context) {
        super(context, "");
        resetPopupWindow();
    }

    public CcbProtocolSelector(Activity context, List<CcbProtocolEntity> cards) {
        super(context, "", cards);
        resetPopupWindow();
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public CcbProtocolSelector(Context context, List<CcbProtocolEntity> cards, View... views) {
        super((Activity) context, "", cards, views);
        resetPopupWindow();
    }

    /**
     * Applies the fixed list styling: no dividers, a right padding of the x5 dimension, a light
     * background, a skin-colored row selector and a hidden title; each constructor and setData run
     * it after the base class has set up the list.
     */
    private void resetPopupWindow() {
        listView.setDividerHeight(0);

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
            // setScrollBarSize exists only from API 16 (Jelly Bean), hence the version check.
            listView.setScrollBarSize(10);
        }

        listView.setPadding(0, 0, (int) mContext.getResources().getDimension(R.dimen.x5), 0);

        listView.setBackgroundColor(Color.parseColor("#f4f8fb"));
        setSwitchBottomTransparent(true);
        listView.setSelector(CcbSkinColorTool.getInstance().getCustomSelectorDrawable(0, CcbSkinColorTool.getInstance().getSkinColor()));
        setLayoutTitleView(View.GONE);
    }


    @Override
    protected void configDialog() {
        // The dialog is shown before its window is configured; AlertDialog installs its own layout
        // when shown, so the content view set further down only takes effect after show().
        popWindow = new AlertDialog.Builder(mContext, R.style.AnimUp).create();

        popWindow.setCancelable(true);
        popWindow.show();
        window = popWindow.getWindow();
        window.getDecorView().getLayoutParams();
        lp = window.getAttributes();
        // 设置对话框置顶显示
        window.setGravity(Gravity.TOP);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置对话框的宽度为屏幕的宽度
        // Height counts rows plus footers: 3 choices and no footer give 3 × itemHeight with an
        // opaque bottom, while 8 choices cap at 5 × itemHeight, the list scrolls and the bottom
        // turns transparent.
        if (cards.size() + listView.getFooterViewsCount() < 6) {// 数量小于6时，对话框的高度就是（数量 + listView.getFooterViewsCount()）* 条目高度
            measureView(layoutTitle); // 先获取title view的高度
            setPopupWindowHeight(itemHeight * (cards.size() + listView.getFooterViewsCount()));
            // 底部背景不透明
            isBottomTransparent(false);
        } else {// 数量>= 6
            measureView(layoutTitle); // 先获取title view的高度
            // 对话框的高度就是5个条目的高度
            setPopupWindowHeight(itemHeight * 5);
            // 底部背景透明
            isBottomTransparent(true);
        }
        window.setAttributes(lp);

        //******* 进行相关设置
        popWindow.getWindow().setContentView(contentView);
        // 允许对话框获取焦点和输入法
        popWindow.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        popWindow.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //隐藏遮罩
        popWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // The mask must already be attached, because hideLayer removes it through its
                // parent.
                hideLayer();
                // Skips the listener when the close came from dismiss(), which notified it before
                // animating; any other dismissal reports it here instead.
                if (!isFromDismiss) {
                    if (mOnPopupWindowDismissListener != null) {
                        mOnPopupWindowDismissListener.popupWindowDismiss();
                    }
                    isFromDismiss = false;
                }
            }
        });
        // 监听对话框按键
        popWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                MbsLogManager.logI("按键");
                // Back is consumed and routed to the animated dismiss(), so the cancelable dialog
                // never closes itself on Back; other keys return false and get default handling.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        MbsLogManager.logI("弹框回退键处理");
                        if (popWindow != null && popWindow.isShowing()) {
                            dismiss();
                        }
                        return true;
                }
                return false;
            }
        });

        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获取触摸坐标
                int y = (int) event.getY();
                int x = (int) event.getX();
                int mTopViewTop = contentView.getTop();// PopupWindow 的顶部位置
                //点击PopupWindow区域外时关闭
                Rect rect = new Rect(0, mTopViewTop, contentView.getWidth(), contentView.getHeight());
                if (!rect.contains(x, y)) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public View convert(int position, View convertView, ViewGroup parent) {

        CcbProtocolViewHolder viewHolder = null;
        // View-holder reuse: a new row is inflated once and tagged with its holder, and a recycled
        // row reads the holder back.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.ccb_protocol_expand_item, null);
            viewHolder = new CcbProtocolViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CcbProtocolViewHolder) convertView.getTag();
        }
        viewHolder.procotolItemTv.setText(getData().get(position).getTitle());
        // Each bind builds a fresh selector drawable that pairs the light background with the skin
        // color.
        Drawable drawable = CcbSkinColorTool.getInstance().getCustomSelectorDrawable(Color.parseColor("#f4f8fb"),CcbSkinColorTool.getInstance().getSkinColor());
        viewHolder.procotolItemTv.setBackgroundDrawable(drawable);
        // 设置字体焦点变色
        if (selected == position) {
            ColorStateList protocolItemSelector = CcbSkinColorTool
                    .getInstance().getCustomSelectorColor(
                            CcbSkinColorTool.getInstance().getSkinColor(),
                            Color.WHITE);
            viewHolder.procotolItemTv.setTextColor(protocolItemSelector);
        } else {
            ColorStateList protocolItemNormal = CcbSkinColorTool
                    .getInstance().getCustomSelectorColor(
                            mContext.getResources().getColor(
                                    R.color.spec_font_normal), Color.WHITE);
            viewHolder.procotolItemTv.setTextColor(protocolItemNormal);
        }
        return convertView;
    }

    // 设置布局遮罩的高度即：下拉popupwindow所占用的高度
    private void setMaskingHeight(int popHeight) {
        // Worked example: a 1920 px display and an anchor bottom at 400 px give maskHeight 1520,
        // which addMasking pins to the bottom so it covers exactly the area below the anchor.
        int screenHeight = mContext.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        maskHeight = screenHeight - popHeight;
    }

    public Dialog getDialog() {
        return popWindow;
    }

    @Override
    protected void addMasking() {
        // Each call creates a new black frame at 50% alpha and adds it over the activity content;
        // hideLayer removes it when the dialog is dismissed.
        FrameLayout.LayoutParams maskingLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, maskHeight);
        maskingLP.gravity = Gravity.BOTTOM;
        flBackground = new CcbFrameLayout(mContext);
        flBackground.setBackgroundColor(CcbApplication.getInstance().getResources().getColor(R.color.black));
        flBackground.setAlpha(0.5f);
        flBackground.setLayoutParams(maskingLP);
        mContext.getWindow().addContentView(flBackground, maskingLP);
    }

    @Override
    protected void setFootViewLayoutParams() {
    }

    @Override
    public void setData(List<CcbProtocolEntity> objects) {
        // Replacing the data reapplies the list styling after the base class updates its list.
        super.setData(objects);
        resetPopupWindow();
    }

    /**
     * Close callback; CcbProtocolActivity uses it to swap the arrow icon back and replay its
     * rotation.
     */
    public interface OnPopupWindowDismissListener {
        public void popupWindowDismiss();
    }

    private int getStatuBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name and returns 0 when no such
        // resource id is found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Detaches the mask through its parent, so the mask must currently be attached.
     */
    @Override
    protected void hideLayer() {
        ((ViewGroup) flBackground.getParent()).removeView(flBackground);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Cleared on every open, so the next dialog dismissal can tell an animated close from any
        // other.
        isFromDismiss = false;

        // 设置遮罩层
        int[] locations = new int[2];
        anchor.getLocationInWindow(locations);
        // The anchor's bottom edge in window coordinates becomes both the dialog's y offset and
        // the amount subtracted from the screen height for the mask.
        setMaskingHeight(locations[1] + anchor.getHeight());
        addMasking();
        //
        super.showAsDropDown(anchor);
        Window dialogWindow = popWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 修改窗口的位置
        // 顶部位置样式
        dialogWindow.setGravity(Gravity.TOP);
        // 去掉窗口的内边距
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 对话框紧贴在锚点View的下方
        lp.y = locations[1] + anchor.getHeight();
        dialogWindow.setAttributes(lp);
        // 动画
        if (showAnim == null) {
            // Starting at minus the content height puts the list fully above its resting place, so
            // it slides down into view.
            showAnim = ObjectAnimator.ofFloat(contentView, "translationY", - contentView.getHeight(), 0);
            showAnim.setDuration(300);
        }
        // If either animation is still running the slide-in is not restarted, although the mask
        // and window position above are already applied.
        if (showAnim.isRunning()) {
            return;
        }
        if (dismissAnim != null && dismissAnim.isRunning()) {
            return;
        }
        showAnim.start();
    }

    @Override
    public void dismiss() {
        if (dismissAnim == null) {
            dismissAnim = ObjectAnimator.ofFloat(contentView, "translationY", 0, - contentView.getHeight());
            dismissAnim.setDuration(300);
        }
        if (dismissAnim.isRunning()) {
            return;
        }
        if (showAnim != null && showAnim.isRunning()) {
            return;
        }
        // The listener is notified as the slide-out starts, not when the dialog closes, so the
        // activity's icon animation runs alongside the slide.
        if (mOnPopupWindowDismissListener != null) {
            mOnPopupWindowDismissListener.popupWindowDismiss();
        }
        // Listeners are cleared before each start so repeated closes never stack several end
        // handlers; the new one is attached right after start, before the animation can end on
        // this thread.
        dismissAnim.removeAllListeners();
        dismissAnim.start();
        dismissAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Set before popWindow.dismiss() so the dialog's dismiss callback sees it and does
                // not notify the listener a second time.
                isFromDismiss = true;
                popWindow.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void setOnPopupWindowDismissListener(OnPopupWindowDismissListener onPopupWindowDismissListener) {
        this.mOnPopupWindowDismissListener = onPopupWindowDismissListener;
    }
}
