/*
 * A compound row view that inflates one fixed layout and adds it as its only child. The layout
 * holds a left label, a middle TextView or EditText, a right arrow or right-aligned text, and a
 * bottom divider. XML attributes set the initial texts and choose which middle and right widgets
 * show. At runtime, initData, initEditTextLayoutData and initRightAlignlayoutData switch the row
 * into text, input or right-text mode, and chainable setters adjust single parts. Child widget
 * state is saved inside this view's own SavedState rather than in the shared container.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;

/**
 * @ClassName: CcbAutoLinearLayout
 * @Function: 总线布局
 */
public class CcbAutoLinearLayout extends LinearLayout {

    /**
     * Root of the inflated row layout; every other field is looked up inside it.
     */
    private View view;//总布局
    private CcbTextView labelTextView;//标签
    private CcbTextView tvTextView;//内容
    private CcbEditText ed_edittext;
    private CcbImageView imageView;//右箭头
    private CcbTextView tv_rightAlignTextView;
    private CcbImageView viewLine;//分割线

    /**
     * Code-only constructor: no attributes are read, so the widgets keep the visibilities given in
     * the layout file.
     */
    public CcbAutoLinearLayout(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Order matters: initView must inflate and bind the child views before the attribute pass
     * writes to them.
     */
    public CcbAutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        getFromAttributesAndPreInit(context, attrs);
    }

    public CcbAutoLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        getFromAttributesAndPreInit(context, attrs);
    }

    // 初始化控件
    public void initView(Context context) {
        // Inflated with a null parent and then added with MATCH_PARENT width and WRAP_CONTENT
        // height, so these explicit params replace any layout params on the inflated root.
        view = LayoutInflater.from(context).inflate(R.layout.ccbauto_linearlayout, null);
        labelTextView = (CcbTextView) view.findViewById(R.id.labelTextView);
        tvTextView = (CcbTextView) view.findViewById(R.id.tv_textView);
        imageView = (CcbImageView) view.findViewById(R.id.showRightArrow);
        viewLine = (CcbImageView) view.findViewById(R.id.showLine);
        ed_edittext = (CcbEditText) view.findViewById(R.id.ed_editText);
        tv_rightAlignTextView = (CcbTextView) view.findViewById(R.id.tv_rightTextView);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);// 添加布局内容
    }

    // 获取设置的常量
    private void getFromAttributesAndPreInit(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in finally whether or not applying the attributes succeeds.
        // An exception is only logged, which can leave the row partly configured.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CcbAutoLinearLayout);
        try {
            getFromAttributesAndPreInitNoCheck(typedArray);
        } catch (Exception e) {
            MbsLogManager.logE(e.getMessage());
        } finally {
            typedArray.recycle();
        }
    }

    // 根据设置的属性重新改变此控件的初始化值
    private void getFromAttributesAndPreInitNoCheck(TypedArray typedArray) throws Exception {

        // 获取布局属性
        String label = typedArray.getString(R.styleable.CcbAutoLinearLayout_label);
        if (!TextUtils.isEmpty(label)) {
            labelTextView.setText(label);
        }

        // Middle area precedence: isShowingMiddleTextView (default false) wins. Otherwise
        // isShowingMiddleEditText (default true) shows the input, and if both are false neither
        // shows. With no attributes set, the row shows an EditText hinted with midHint.
        boolean show1 = typedArray
                .getBoolean(R.styleable.CcbAutoLinearLayout_isShowingMiddleTextView, false);
        boolean show2 = typedArray
                .getBoolean(R.styleable.CcbAutoLinearLayout_isShowingMiddleEditText, true);
        if (show1) {
            tvTextView.setVisibility(View.VISIBLE);
            String midContent = typedArray.getString(R.styleable.CcbAutoLinearLayout_midContent);
            if (!TextUtils.isEmpty(midContent)) {
                tvTextView.setText(midContent);
            }
            ed_edittext.setVisibility(View.GONE);
        } else {
            if (show2) {
                tvTextView.setVisibility(View.GONE);
                ed_edittext.setVisibility(View.VISIBLE);
                String hiContent = typedArray.getString(R.styleable.CcbAutoLinearLayout_midHint);
                if (!TextUtils.isEmpty(hiContent)) {
                    ed_edittext.setHint(hiContent);
                }
            } else {
                tvTextView.setVisibility(View.GONE);
                ed_edittext.setVisibility(View.GONE);
            }
        }

        // The right area uses the same precedence. The arrow (default true) beats the right text
        // (default false), so rightText appears only when isShowingRightArrow is explicitly false.
        boolean showRightArrow = typedArray
                .getBoolean(R.styleable.CcbAutoLinearLayout_isShowingRightArrow, true);
        boolean showRightText = typedArray
                .getBoolean(R.styleable.CcbAutoLinearLayout_isShowingRightText, false);
        if (showRightArrow) {
            imageView.setVisibility(View.VISIBLE);
            tv_rightAlignTextView.setVisibility(View.GONE);
        } else {
            if (showRightText) {
                imageView.setVisibility(View.GONE);
                tv_rightAlignTextView.setVisibility(View.VISIBLE);
                String rightContent = typedArray.getString(R.styleable.CcbAutoLinearLayout_rightText);
                tv_rightAlignTextView.setText(rightContent);
            } else {
                imageView.setVisibility(View.GONE);
                tv_rightAlignTextView.setVisibility(View.GONE);
            }
        }

        // The divider is shown unless isShowingLine is false, and it is then GONE rather than
        // INVISIBLE.
        boolean isShowingLine = typedArray.getBoolean(
                R.styleable.CcbAutoLinearLayout_isShowingLine, true);
        viewLine.setVisibility(isShowingLine ? View.VISIBLE : View.GONE);
    }

    // 给控件赋值
    public void initData(String labelText, String contentText, Boolean isShowRightImage, Boolean isShowLine) {
            // Text mode: before the arguments are applied, the input and right text are hidden and
            // the middle TextView and arrow are made visible.
            ed_edittext.setVisibility(View.GONE);

            tvTextView.setVisibility(View.VISIBLE);
            tv_rightAlignTextView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);


        // 显示标签控件
        if (null != labelTextView && !TextUtils.isEmpty(labelText)) {
            // A null or empty label keeps whatever label text was there before.
            labelTextView.setText(labelText);
        }

            // 显示内容
            if (null != tvTextView) {
                // Unlike the label, contentText is set even when null or empty, which clears the
                // middle text.
                tvTextView.setText(contentText);
            }

        // 判断是否显示右方图标
        if (null != imageView && null != isShowRightImage) {
            // A null Boolean leaves the arrow visible as set above. false makes it INVISIBLE,
            // which keeps its space, unlike the GONE used by the setters.
            if (isShowRightImage) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        // 判断是否显示底部分割线
        if (null != viewLine && null != isShowLine) {
            // A null Boolean leaves the divider's current visibility untouched.
            if (isShowLine) {
                viewLine.setVisibility(View.VISIBLE);
            } else {
                viewLine.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Input mode: shows the EditText and arrow and hides the middle and right texts, then applies
     * the label, arrow and divider as initData does. It returns the EditText so the caller can
     * read or observe it, or null if the layout has no such view.
     */
    public CcbEditText initEditTextLayoutData(String labelText, Boolean isShowRightImage,
                                               Boolean isShowLine) {
        if (null!= ed_edittext){
            ed_edittext.setVisibility(View.VISIBLE);
            tvTextView.setVisibility(View.GONE);
            tv_rightAlignTextView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }else{
            MbsLogManager.logI("ed_edittext is null");
            return null;
        }
        // 显示标签控件
        if (null != labelTextView && !TextUtils.isEmpty(labelText)) {
            labelTextView.setText(labelText);
        }
        // 判断是否显示右方图标
        if (null != imageView && null != isShowRightImage) {
            if (isShowRightImage) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        // 判断是否显示底部分割线
        if (null != viewLine && null != isShowLine) {
            if (isShowLine) {
                viewLine.setVisibility(View.VISIBLE);
            } else {
                viewLine.setVisibility(View.INVISIBLE);
            }
        }
        return ed_edittext;
    }
    public void initRightAlignlayoutData(String labelText, String rightAlignText, Boolean isShowLine) {
        // Right-text mode: both middle widgets and the arrow are GONE. An empty rightAlignText
        // keeps the previous right text.
        ed_edittext.setVisibility(View.GONE);
        tvTextView.setVisibility(View.GONE);
        tv_rightAlignTextView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);

        // 显示标签控件
        if (null != labelTextView && !TextUtils.isEmpty(labelText)) {
            labelTextView.setText(labelText);
        }
        if (null != tv_rightAlignTextView && !TextUtils.isEmpty(rightAlignText)) {
            tv_rightAlignTextView.setText(rightAlignText);
        }
        // 判断是否显示底部分割线
        if (null != viewLine && null != isShowLine) {
            if (isShowLine) {
                viewLine.setVisibility(View.VISIBLE);
            } else {
                viewLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 给控件中为文本框设置提示
    public void setTextHint(String str, Boolean flag) {
        // 判断是内容文本框还是输入文本框
        if (flag) {
            // flag true sets the hint on the middle TextView and false sets it on the EditText. A
            // null or empty hint is ignored in both cases.
            if (!TextUtils.isEmpty(str) && null != tvTextView) {
                tvTextView.setHint(str);
            }
        } else {
            if (!TextUtils.isEmpty(str) && null != tvTextView) {
                ed_edittext.setHint(str);
            }
        }
    }


    /*===================================================================提供实体控件操作接口===========================================================*/

    /**
     * 设置左侧标签的值
     * @param label  要设置的内容
     * @return 总体布局控件
     */
    public CcbAutoLinearLayout setLabelStr(String label) {
        labelTextView.setText(label);
        return this;
    }

    /**
     * 设置中间输入框是否显示
     * @param visibility
     * @return
     */
    public CcbAutoLinearLayout setMiddleEditTextVisibility(boolean visibility) {
        // Showing the input hides the middle TextView, but hiding the input does not bring the
        // TextView back.
        ed_edittext.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility){
            tvTextView.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * 获取中间输入框的内容
     * @return
     */
    public  String getMiddleEditText(){
       // Returns an empty string rather than null when the EditText has no Editable.
       return  ed_edittext.getText()!=null ?ed_edittext.getText().toString():"";
    }

    /**
     * 设置中间输入框的提示语
     * @param hint
     * @return
     */
    public CcbAutoLinearLayout setMiddleEditTextHint(String hint) {
        ed_edittext.setHint(hint);
        return this;
    }

    /**
     * 设置中间输入框的内容
     * @param context  要设置的内容
     * @return 总体布局控件
     */
    public CcbAutoLinearLayout setMiddleEditTextStr(String context) {
        ed_edittext.setText(context);
        return this;
    }
    /**
     * 设置内容的是否显示
     * @param visibility
     * @return
     */
    public CcbAutoLinearLayout setMiddleTextViewVisibility(boolean visibility) {
        // Mirror of the input setter: showing the TextView hides the EditText, and hiding it
        // leaves the EditText as it was.
        tvTextView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility){
            ed_edittext.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * 设置内容的值
     * @param context
     * @return
     */
    public CcbAutoLinearLayout setMiddleTextViewStr(String context){
        tvTextView.setText(context);
        return this;
    }
    /**
     * 设置是否显示右箭头
     * @param visibility
     * @return
     */
    public CcbAutoLinearLayout setRightArrowVisibility(boolean visibility){
        // Showing the arrow hides the right text. Hiding the arrow does not show the right text.
        imageView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility){
            tv_rightAlignTextView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置右文字是否显示
     * @param visibility
     * @return
     */
    public CcbAutoLinearLayout setRightTextViewVisibility(boolean visibility){
        // Showing the right text hides the arrow, so the two right-side widgets are never both
        // made visible by these setters.
        tv_rightAlignTextView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility){
            imageView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置右文字的内容
     * @param context
     * @return
     */
    public CcbAutoLinearLayout setRightTextViewStr(String context){
        tv_rightAlignTextView.setText(context);
        return this;
    }

    /**
     * 设置右文字的颜色
     * @param color
     * @return
     */
    public CcbAutoLinearLayout setRightTextViewColor(int color){
        tv_rightAlignTextView.setTextColor(color);
        return this;
    }
    /**
     * 设置右边文字的点击事件
     */
    public CcbAutoLinearLayout setRightTextViewOnClickListener(OnClickListener onClickListener){
        tv_rightAlignTextView.setOnClickListener(onClickListener);
        return this;
    }
    /**
     * 设置是否显示底部的分割线
     * @param visibility  要设置的内容
     * @return 总体布局控件
     */
    public CcbAutoLinearLayout setDividerLineVisibility(boolean visibility) {
        // GONE here removes the divider's space, whereas passing false to the init methods uses
        // INVISIBLE and keeps it.
        viewLine.setVisibility(visibility ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 获取左侧标签
     * @return
     */
    public CcbTextView  getLeftTextView(){
        return labelTextView;
    }

    /**
     * 获取内容标签
     * @return
     */
    public CcbTextView getMiddleTextView(){ return  tvTextView;}

    /**
     * 获取中间输入框
     * @return
     */
    public CcbEditText getMiddleEdittext(){
        return ed_edittext;
    }
    /**
     * 获取右侧标签
     * @return
     */
    public CcbTextView getRightTextView(){
        return tv_rightAlignTextView;
    }

    /**
     * 获取右侧图标
     * @return
     */
    public CcbImageView getRightImageView(){
        return imageView;
    }
/* ================================================================提供实体控件操作接口结束==========================================================*/


    /*========================================================注意下面不相关代码别动，影响布局====================================================================================*/
    /**
     * 获取内容
     * @return string
     */
    public String getTextViewContent(){
        // Reads only the middle TextView. Text typed into the EditText comes from
        // getMiddleEditText instead.
        return tvTextView.getText().toString();
    }
    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the default state and adds one SparseArray holding each leaf widget's state, keyed
        // by that widget's id. The framework keeps this SavedState under this view's own id, so
        // the view needs an id for anything to be saved.
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        ss.childrenStates = new SparseArray();
        saveVGInstanceState(this, ss.childrenStates);
        return ss;
    }

    // 只保存叶子控件的状态，ViewGroup本身不保存
    private void saveVGInstanceState(View view, SparseArray childrenStates) {
        // Recurses through nested groups and calls saveHierarchyState only on leaves, so a leaf
        // such as the EditText stores its text under its own id. A leaf without an id stores
        // nothing.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                saveVGInstanceState(child, childrenStates);
            }
            return;
        }

        view.saveHierarchyState(childrenStates);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // The cast expects the object built by onSaveInstanceState above. The super state is
        // passed on first so the base view restores its own part before the children are restored.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        restoreVGInstanceState(this, savedState.childrenStates);
    }

    // 只恢复叶子控件的状态，ViewGroup本身不恢复
    private void restoreVGInstanceState(View view, SparseArray childrenStates) {
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                restoreVGInstanceState(child, childrenStates);
            }
            return;
        }

        view.restoreHierarchyState(childrenStates);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Freezes only this view, so the children's ids are not written into the activity-wide
        // container, where several rows built from the same layout would overwrite one another.
        // Their state travels inside SavedState instead.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Counterpart of the freeze above: the children are restored from SavedState in
        // onRestoreInstanceState, not from the shared container.
        dispatchThawSelfOnly(container);
    }

    /**
     * The parcel holds the base state followed by the children's SparseArray, and the reading
     * constructor reads them back in that same order.
     */
    static class SavedState extends BaseSavedState {
        SparseArray childrenStates;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeSparseArray(childrenStates);
        }

        /**
         * A ClassLoaderCreator lets the framework supply a class loader for unparceling the nested
         * child states in the SparseArray. The variant without a loader passes null.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in, null);
            }

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @SuppressWarnings("unchecked")
        public SavedState(Parcel in, ClassLoader loader) {
            super(in);
            childrenStates = in.readSparseArray(loader);
        }
    }

}
