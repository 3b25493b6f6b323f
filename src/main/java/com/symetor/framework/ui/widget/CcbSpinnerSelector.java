/*
 * Shows a clickable label with an arrow, and once setDatas has built a CcbProtocolSelector from a
 * list of strings, toggles that drop-down on each click. The constructor inflates the layout first
 * and applies XML attributes second. setDatas then creates the selector, chooses the label text,
 * wires the item-click and dismiss callbacks and finally the click listener. Opening tints the
 * label and arrow with the skin color and shows the down drawable. Dismissing restores the normal
 * color and the up drawable, and both run the same rotation animation. An optional extras list is
 * returned by position with each picked item.
 */
package com.symetor.framework.ui.widget;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.ProtocolActivity.CcbProtocolEntity;
import com.symetor.framework.ui.widget.ProtocolActivity.CcbProtocolSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * 框架下拉选择
 * ccb_spinner_selector_layout.xml 文件中是具体布局
 */

public class CcbSpinnerSelector extends CcbLinearLayout {
    private CcbLinearLayout protocolExpandMenu;
    private CcbTextView protocolExpandTv;
    private CcbImageView protocolExpandIv;
    private View spinner_divider;

    /**
     * Rebuilt by setDatas and refilled in place by changeDatas, and the same list is handed to the
     * selector. Item clicks read titles from it by position.
     */
    private List<CcbProtocolEntity> adapterList;
    /**
     * Read at the clicked position, so when not null it is expected to line up one-to-one with the
     * data strings.
     */
    private List<? extends Object> mExtras;
    private OnExpandClickListener mOnExpandClickListener;
    private OnItemOnClickListener mOnItemOnClickListener;
    private OnDismissListener mOnDismissListener;
    //箭头方向
    private Drawable mDrawableUp = getResources().getDrawable(R.mipmap.framework_hint_up);
    private Drawable mDrawableDownn = getResources().getDrawable(R.mipmap.framework_hint_down);
    //下拉框
    private CcbProtocolSelector mCcbProtocolSelector;
    //动画
    private ObjectAnimator drawableAnim;
    //分割线是否显示
    private boolean isShow = true;
    /**
     * When not empty, this wins over the first data item as the label chosen by setDatas.
     */
    private String defaultText;
    private View contentView;

    //设置是否需要调用换肤
    private boolean isGeneralSkin = true;

    public CcbSpinnerSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because initAattrs writes to protocolExpandTv and
        // spinner_divider, which only exist after the layout is inflated.
        initView(context);
        initAattrs(context, attrs);
    }

    public CcbSpinnerSelector(Context context) {
        this(context, null);
    }

    public CcbSpinnerSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置相关控件样式
     */
    private void initAattrs(Context context, AttributeSet attrs) {

        // When built from code there are no attributes, so the default arrows stay in place and
        // the divider keeps the visibility from its layout.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbSpinnerSelector);
        Drawable expandDrawable = typedArray.getDrawable(R.styleable.CcbSpinnerSelector_spinner_selector_expand_drawable);
        Drawable unexpandDrawable = typedArray.getDrawable(R.styleable.CcbSpinnerSelector_spinner_selector_unexpand_drawable);
        defaultText = typedArray.getString(R.styleable.CcbSpinnerSelector_spinner_selector_text);
        isShow = typedArray.getBoolean(R.styleable.CcbSpinnerSelector_show_spinner_selector_divider, true);

        // The expand attribute feeds the open-state (down) arrow and the unexpand attribute feeds
        // the closed-state (up) arrow. The arrow image was already set in initData, so a custom up
        // drawable is only displayed once setDrawable or setDatas runs.
        mDrawableDownn = expandDrawable == null ? getResources().getDrawable(R.mipmap.framework_hint_down) : expandDrawable;
        mDrawableUp = unexpandDrawable == null ? getResources().getDrawable(R.mipmap.framework_hint_up) : unexpandDrawable;
        protocolExpandTv.setText(TextUtils.isEmpty(defaultText) ? "" : defaultText);

        //回收
        typedArray.recycle();

        if (isShow) {
            spinner_divider.setVisibility(VISIBLE);
        } else {
            spinner_divider.setVisibility(GONE);
        }
    }

    /**
     * 加载布局并初始化动画
     */
    private void initView(Context context) {
        contentView = View.inflate(context, R.layout.ccb_spinner_selector_layout, null);
        protocolExpandMenu = (CcbLinearLayout) contentView.findViewById(R.id.protocol_expand_menu);
        protocolExpandTv = (CcbTextView) contentView.findViewById(R.id.protocol_expand_tv);
        protocolExpandIv = (CcbImageView) contentView.findViewById(R.id.protocol_expand_iv);
        spinner_divider = contentView.findViewById(R.id.spinner_divider);

        //关闭公共图片换肤
        protocolExpandIv.setGeneralSkin(false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The whole inflated layout is added as a single full-width child of this LinearLayout.
        addView(contentView, layoutParams);

        initData(context);

    }

    /**
     * 初始化动画
     */
    private void initData(Context context) {
        // Each start animates from 0 to 180 degrees over 300 ms and ends at 180. That matches the
        // resting rotation set just below and in setDrawable, so the arrow settles back where it
        // started after each open or close.
        drawableAnim = ObjectAnimator.ofFloat(protocolExpandIv, "rotation", 0, 180f);
        drawableAnim.setDuration(300);
        CcbSkinColorTool.getInstance().changeDrawableColor(mDrawableUp, context.getResources().getColor(R.color.spec_font_normal));
        protocolExpandIv.setImageDrawable(mDrawableUp);
        protocolExpandIv.setRotation(180f);
    }

    @Override
    public void setGravity(int gravity) {
        // Gravity is applied to the inner menu's layout params rather than to this layout. The
        // cast assumes the menu's parent in the inflated layout is a LinearLayout.
        if (protocolExpandMenu == null) {
            super.setGravity(gravity);
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) protocolExpandMenu.getLayoutParams();
        layoutParams.gravity = gravity;
        protocolExpandMenu.setLayoutParams(layoutParams);
        this.invalidate();
    }

    /**
     * 设置分割线
     */
    public void setDivider(int visibility) {
        spinner_divider.setVisibility(visibility);
    }

    /**
     * 监听事件
     */
    private void setListener() {
        // Registered only by setDatas, so a click does nothing before data is set. Each later
        // setDatas replaces this listener along with the selector.
        protocolExpandMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The expand listener is notified on every click, both opening and closing, and
                // even before any selector exists.
                if (mOnExpandClickListener != null) {
                    mOnExpandClickListener.onClick(view);
                }
                if (null == mCcbProtocolSelector) {
                    return;
                }
                if (mCcbProtocolSelector.isShowing()) {
                    // Closing only dismisses the selector here. The color, arrow and animation are
                    // reset by the dismiss callback set up in setDatas.
                    mCcbProtocolSelector.dismiss();
                } else {
                    mCcbProtocolSelector.showAsDropDown(view);
                    Dialog dialog = mCcbProtocolSelector.getDialog();
                    if (dialog != null) {
                        // The dialog is fetched after showAsDropDown, and touching outside it is
                        // set to cancel it, which also leads to the dismiss callback.
                        dialog.setCanceledOnTouchOutside(true);
                    }
                    /* 换肤 -色调 */
                    CcbSkinColorTool.getInstance().changeDrawableColor(mDrawableDownn);
                    protocolExpandTv.setTextColor(CcbSkinColorTool.getInstance().getSkinColor());
                    protocolExpandIv.setImageDrawable(mDrawableDownn);
                    /*开始动画*/
                    drawableAnim.start();
                }
            }
        });
    }

    /**
     * 设置箭头方向
     */
    public void setDrawable(Drawable up, Drawable down) {
        mDrawableUp = up;
        mDrawableDownn = down;
        // The up arrow is tinted with a fixed color, not the spec_font_normal resource used
        // elsewhere. The rotation is reset so the new image appears in the closed orientation.
        CcbSkinColorTool.getInstance().changeDrawableColor(mDrawableUp, Color.parseColor("#666666"));
        protocolExpandIv.setImageDrawable(up);
        protocolExpandIv.setRotation(180f);
    }

    public CcbLinearLayout getProtocolExpandMenu() {
        return protocolExpandMenu;
    }

    /**
     * 设置显示文字
     */
    public void setExpandText(String text) {
        protocolExpandTv.setText(text);
        // Also stored as defaultText, so a later setDatas keeps this text instead of falling back
        // to the first data item.
        defaultText = text;
    }

    /**
     * 动态更新下拉框数据源
     */
    public void changeDatas(List<String> datas, List<? extends Object> extras) {
        // setDatas must have run first, since adapterList and mCcbProtocolSelector are created
        // there. The label text is left unchanged here.
        mExtras = extras;
        adapterList.clear();
        for (String data : datas) {
            adapterList.add(new CcbProtocolEntity(data, null));
        }
        mCcbProtocolSelector.setData(adapterList);
    }

    /**
     * 下拉框初始化
     */
    public void setDatas(final Context context, List<String> datas, List<? extends Object> extras, View popWindowAlgin) {
        this.mExtras = extras;
        //初始化显示内容
        CcbSkinColorTool.getInstance().changeDrawableColor(mDrawableUp,
                context.getResources().getColor(R.color.spec_font_normal));
        setDrawable(mDrawableUp, mDrawableDownn);
        // A fresh list and a fresh selector are made on every call, so settings made on an earlier
        // selector, such as popup size or selected position, do not carry over.
        adapterList = new ArrayList<>();
        if (null != datas && datas.size() > 0) {
            CcbProtocolEntity entity;
            for (String data : datas) {
                entity = new CcbProtocolEntity(data, null);
                adapterList.add(entity);
            }
        }
        //判断是完全取text数据还是取默认值
        protocolExpandTv.setText(
                TextUtils.isEmpty(defaultText) ?
                        (datas != null && datas.size() > 0) ? datas.get(0) : "" :
                        defaultText
        );
        mCcbProtocolSelector = new CcbProtocolSelector(context, adapterList, popWindowAlgin);
        mCcbProtocolSelector.setOnItemOnClickListener(new CcbPopWindowCardsSelector.OnItemOnClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, Object data) {
                // After a pick the label becomes the chosen title, so getSelectedText then returns
                // that item rather than the default text.
                protocolExpandTv.setText(adapterList.get(postion).getTitle());

                if (mOnItemOnClickListener != null) {
                    mOnItemOnClickListener.onItemClick(parent, view, postion
                            , adapterList.get(postion).getTitle(), mExtras != null ? mExtras.get(postion) : null);
                }
            }
        });
        mCcbProtocolSelector.setOnPopupWindowDismissListener(new CcbProtocolSelector.OnPopupWindowDismissListener() {
            @Override
            public void popupWindowDismiss() {
                if (null != mOnDismissListener) {
                    // The caller's callback runs first, then the widget returns to its closed
                    // look: normal text color, the tinted up arrow, and the same 0-to-180
                    // rotation.
                    mOnDismissListener.dismiss();
                }
                /* 换肤 -色调 */
                CcbSkinColorTool.getInstance().changeDrawableColor(mDrawableUp, context.getResources().getColor(R.color.spec_font_normal));
                protocolExpandIv.setImageDrawable(mDrawableUp);
                protocolExpandTv.setTextColor(context.getResources().getColor(R.color.spec_font_normal));
                drawableAnim.start();

            }
        });
        //监听
        setListener();
    }

    /**
     * 选中项选择
     */
    public void setSelected(int index) {
        // Delegates to the selector and needs setDatas to have run first. The label text is not
        // changed here.
        mCcbProtocolSelector.setCurrentPosition(index);
    }

    /**
     * 下拉框初始化
     */
    public void setDatas(Context context, List<String> datas, List<? extends Object> extras) {
        setDatas(context, datas, extras, null);
    }

    public String getSelectedText() {
        // Returns whatever the label shows, which may be the default text rather than an item from
        // the list.
        return protocolExpandTv.getText().toString();
    }

    /**
     * 下拉框初始化
     */
    public void setDatas(Context context, String defaultExpanText, List<String> datas, List<? extends Object> extras) {
        // Setting defaultText before delegating makes this text win over the first item when the
        // label is chosen.
        this.defaultText = defaultExpanText;
        setDatas(context, datas, extras, null);
    }

    /**
     * 下拉框宽度
     */
    public void setPopupWindowWidth(int width) {
        // Applies only to the current selector, so it must be called after setDatas and again
        // after any later setDatas.
        mCcbProtocolSelector.setPopupWindowWidth(width);
    }

    /**
     * 下拉框高度
     */
    public void setPopupWindowHeight(int height) {
        mCcbProtocolSelector.setPopupWindowHeight(height);
    }

    /**
     * 点击事件监听
     */
    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        mOnItemOnClickListener = onItemOnClickListener;
    }

    public void setOnExpandClickListener(OnExpandClickListener listener) {
        mOnExpandClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * 展开箭头点击事件
     */
    public interface OnExpandClickListener {
        void onClick(View view);
    }


    /**
     * 列表项点击事件监听
     */
    public interface OnItemOnClickListener {
        /**
         * `text` is the clicked title and `tag` is the extras element at the same position, or
         * null when no extras were supplied.
         */
        void onItemClick(AdapterView<?> parent, View view, final int postion, String text, Object tag);
    }


    /**
     * 回到默认状态监听
     */
    public interface OnDismissListener {
        /**
         * Called when the drop-down closes, before the widget restores its closed-state colors and
         * arrow.
         */
        void dismiss();
    }


    public CcbTextView getProtocolExpandTv() {
        return protocolExpandTv;
    }

}
