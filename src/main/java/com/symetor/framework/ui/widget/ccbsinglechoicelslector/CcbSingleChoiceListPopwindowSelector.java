/*
 * Wraps the grouped selector in a PopupWindow that slides in at the bottom-right of an Activity,
 * with a half-transparent black layer added over the Activity content while it is shown. The title
 * button saves the current selection as oldChoiceData and then dismisses, while the close button
 * dismisses without saving. Every dismissal removes the layer and, when oldChoiceData is set,
 * writes it back into the selector, so unsaved picks are discarded. Callers fill data and an
 * initial selection through setDatas and setChoiceDatas, then call show.
 */
package com.symetor.framework.ui.widget.ccbsinglechoicelslector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.CcbFrameLayout;
import com.symetor.framework.ui.widget.CcbImageButton;
import com.symetor.framework.ui.widget.CcbTextView;
import com.symetor.framework.util.CcbUtils;

import java.util.List;

public class CcbSingleChoiceListPopwindowSelector {

    private Context mContext;
    private CcbTextView tv_title;

    private PopupWindow mPopupWindow;
    private View contentView;
    CcbSingleChoiceListPopSelector mCcbSingleChoiceListPopSelector;
    private CcbTextView tv_center_title;
    private CcbImageButton ib_close;
    private OnClickListener mOnClickListener;

    /**
     * 黑色背景
     */
    private CcbFrameLayout flBackground;
    /**
     * Selection restored on every dismissal; it stays null until setChoiceDatas or the title
     * button sets it.
     */
    private List<ChoiceType> oldChoiceData;

    public CcbSingleChoiceListPopwindowSelector(Context context) {
        this.mContext = context;
        initView();
    }
    private void initView() {
        contentView = View.inflate(mContext, R.layout.ccb_single_choice_pop_selector, null);
        mCcbSingleChoiceListPopSelector = contentView.findViewById(R.id.ccbsingle_choice_selector);
        tv_title = contentView.findViewById(R.id.pop_list_title);
        tv_center_title = (CcbTextView) contentView.findViewById(R.id.tv_center_title);
        ib_close = contentView.findViewById(R.id.pop_list_close);
        initPopupWindow();
        setListener();
    }

    private void setListener() {
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be saved before dismiss, because onDismiss restores oldChoiceData and
                // would otherwise undo the current picks.
                oldChoiceData = mCcbSingleChoiceListPopSelector.getChoiceDatas();
                dismiss();
                if (titleBtnOnClickListener != null) {
                    // The listener gets a list rebuilt from the selector's map after the restore
                    // has run.
                    titleBtnOnClickListener.onClick(mCcbSingleChoiceListPopSelector.getChoiceDatas());
                }
            }
        });

        ib_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing without saving makes the selection revert to oldChoiceData.
                dismiss();
                if(mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });

    }

    /**
     * 设置pop弹出框的宽
     *
     * @return
     */
    private int setpopWindowWidth() {
        // mContext must be an Activity or the cast throws; the width is the display width less
        // dimension x144, computed once when the window is built.
        Display display = ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay();
        int width = (int) (display.getWidth() - mContext.getResources().getDimension(R.dimen.x144));
        return width;
    }

    private int setpopWindowHeight() {
        Display display = ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay();
        int height = (int) (display.getHeight() - mContext.getResources().getDimension(R.dimen.y58));
        return height;
    }

    /**
     * 初始化popWindow
     */
    private void initPopupWindow() {
        mPopupWindow = new PopupWindow(contentView, setpopWindowWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setAnimationStyle(R.style.AnimRight);
        // Being focusable with a background drawable lets the back key and outside touches dismiss
        // the window.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        contentView.setFitsSystemWindows(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Removes the layer that show added through addMasking.
                hideLayer();
                if(oldChoiceData != null){
                    mCcbSingleChoiceListPopSelector.setChoiceDatas(oldChoiceData);
                }
            }
        });
    }

    public synchronized void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 在右下角弹出，并添加遮罩
     * @param parent
     */
    public synchronized void show(View parent) {
        // Skipped when the Activity is finishing or the window is already up, so only one layer is
        // added per showing.
        if (((Activity) mContext).isFinishing() || mPopupWindow.isShowing()) {
            return;
        }
        // Skin colors are applied to the content on each show, before it is displayed.
        CcbSkinColorTool.getInstance().changeSkin(mPopupWindow.getContentView());
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
        addMasking();
    }

    /**
     * 隐藏背景
     */
    protected void hideLayer() {
        ViewGroup mDecorView = (ViewGroup) flBackground.getParent();
        mDecorView.removeView(flBackground);
    }

    /**
     * 添加背景
     */
    protected void addMasking() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        params.gravity = Gravity.BOTTOM;
        // A new layer is built on each show and removed again by hideLayer on dismissal.
        flBackground = new CcbFrameLayout(mContext);
        flBackground.setBackgroundColor(CcbApplication.getInstance().getResources().getColor(R.color.black));
        flBackground.setAlpha(0.5f);
        flBackground.setLayoutParams(params);
        ((Activity) mContext).getWindow().addContentView(flBackground, params);
    }

    /**
     * 设置窗体透明度
     *
     * @param alpha
     */
    private void setWindowBackground(float alpha) {
        Activity act = CcbUtils.getActFromContext(mContext);
        // Does nothing when no Activity can be found from the context.
        if (act == null) {
            return;
        }
        WindowManager.LayoutParams params = act.getWindow().getAttributes();
        params.alpha = alpha;
        act.getWindow().setAttributes(params);
    }

    /**
     * 设置所选项目，关闭弹框时恢复为这些选项
     * @param choiceDatas
     */
    public void setChoiceDatas(List<ChoiceType> choiceDatas) {
        // Kept as the restore target, so a later dismissal brings back this selection.
        this.oldChoiceData = choiceDatas;
        mCcbSingleChoiceListPopSelector.setChoiceDatas(choiceDatas);
    }
    /**
     * 设置列表数据
     * @param datas
     */
    public void setDatas(List<ChoiceType> datas) {
        mCcbSingleChoiceListPopSelector.setDatas(datas);
    }
    /**
     * 标题按钮点击回调，返回选中的项目
     */
    public interface OnTitleBtnOnClickListener{
        public void onClick(List<ChoiceType> choiceDatas);
    }
    private OnTitleBtnOnClickListener titleBtnOnClickListener;
    public void setTitleBtnOnClickListener(OnTitleBtnOnClickListener titleBtnOnClickListener) {
        this.titleBtnOnClickListener = titleBtnOnClickListener;
    }

    public void setCenterTitle(String centertitle) {
        // A null or empty title leaves the center title unchanged.
        if (!TextUtils.isEmpty(centertitle)) {
            tv_center_title.setVisibility(View.VISIBLE);
            tv_center_title.setText(centertitle);
        }

    }

    /**
     * 关闭按钮点击回调
     */
    public interface OnClickListener{
        public void onClick(View view);
    }

    /**
     *  关闭按钮点击事件
     * @param mOnClickListener
     */
    public void setCloseBtnOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
}
