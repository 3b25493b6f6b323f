/*
 * Search bar built from the ccb_search_view layout: an edit field in a middle area, optional left
 * and right icons and labels, and a clear button. The attribute constructors read left text, right
 * text and hint into fields, then initView inflates the layout, finds the children and passes
 * those fields to initSearchView, which sets visibility and installs the focus and text listeners.
 * The field's focus and content set the search layout's width, and its content shows or hides the
 * clear button. Public setters and getters then adjust or expose single children.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.util.UiTool;

/**
 * 自定义搜索栏
 */
public class CcbSearchView extends CcbLinearLayout {
    private View view;
    private CcbLinearLayout searchLayout;
    private CcbEditText mEditText;
    private CcbRelativeLayout searchMidLayout;
    private CcbImageView leftBtn, rightBtn;
    private CcbTextView leftTv, rightTv;
    private CcbButton clearnBtn;
    /**
     * Filled only by initAttrs; the single-argument constructor leaves them null, so
     * initSearchView hides both labels and sets an empty hint.
     */
    private String hint, leftBtnText, rightBtnText;
    private Context mContext;

    public CcbSearchView(Context context) {
        super(context);
        this.initView(context);
    }

    public CcbSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initView, which passes these fields to initSearchView.
        this.initAttrs(context, attrs);
        this.initView(context);
    }

    public CcbSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttrs(context, attrs);
        this.initView(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        //在布局中 居中显示
        setGravity(Gravity.CENTER);

        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CcbSearchView);

        leftBtnText = typedArray
                .getString(R.styleable.CcbSearchView_searchLeftText);
        rightBtnText = typedArray
                .getString(R.styleable.CcbSearchView_searchRightText);
        hint = typedArray.getString(R.styleable.CcbSearchView_searchHint);
        typedArray.recycle();
    }

    private void initView(Context context) {
        mContext = context;
        // 加载布局控件
        view = LayoutInflater.from(context)
                .inflate(R.layout.ccb_search_view, null);
        //添加到主界面中
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(view, params);
        // 查找控件
        mEditText = (CcbEditText) view.findViewById(R.id.search_et);
        mEditText.isShowClearDrawable(false);
        leftBtn = (CcbImageView) view.findViewById(R.id.search_left_btn);
        leftTv = (CcbTextView) view.findViewById(R.id.search_left_tv);

        rightBtn = (CcbImageView) view.findViewById(R.id.search_right_btn);
        rightTv = (CcbTextView) view.findViewById(R.id.search_right_tv);

        clearnBtn = (CcbButton) view.findViewById(R.id.search_btn_clrean);
        // Starts hidden; the text watcher shows it once the field has text.
        clearnBtn.setVisibility(View.GONE);

        searchLayout = (CcbLinearLayout) view.findViewById(R.id.search_layout);
        searchMidLayout = (CcbRelativeLayout) view.findViewById(R.id.search_mid_layout);

        initSearchView(leftBtnText, null, rightBtnText, null, hint);
        setListener();
    }

    /**
     * 设置编辑框和清空按钮的点击事件
     */
    private void setListener() {
        // Tapping anywhere in the middle area hands the edit field to UiTool.autoShowKeyboard, not
        // just taps on the field itself.
        searchMidLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                UiTool.autoShowKeyboard(mEditText);
            }
        });

        clearnBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires afterTextChanged, which hides this button again.
                mEditText.setText("");
            }
        });
    }

    /**
     * Every part follows one rule: non-empty text or a non-null drawable shows the child with that
     * content, otherwise the child is hidden and a label is also emptied. Each call replaces the
     * focus listener and adds another text watcher to the edit field.
     */
    public void initSearchView(String leftStr, Drawable leftDrawable,
                               String rightStr, Drawable rightDrawable, String editHint) {
        if (!TextUtils.isEmpty(rightStr)) {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(rightStr);
        } else {
            rightTv.setText("");
            rightTv.setVisibility(GONE);
        }

        if (rightDrawable != null) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setImageDrawable(rightDrawable);
        } else {
            rightBtn.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(leftStr)) {
            leftTv.setText(leftStr);
            leftTv.setVisibility(View.VISIBLE);
        } else {
            leftTv.setText("");
            leftTv.setVisibility(GONE);
        }

        if (leftDrawable != null) {
            leftBtn.setImageDrawable(leftDrawable);
            leftBtn.setVisibility(View.VISIBLE);
        } else {
            leftBtn.setVisibility(GONE);
        }

        mEditText.setHint(TextUtils.isEmpty(editHint) ? "" : editHint);
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cast requires searchLayout's parent in the inflated layout to be a
                // RelativeLayout.
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) searchLayout
                        .getLayoutParams();
                // Width stays MATCH_PARENT while focused or while text remains; only an unfocused,
                // empty field shrinks to WRAP_CONTENT, so typing, clearing and then leaving the
                // field collapses it.
                if (hasFocus) {
                    relativeParams.width = LayoutParams.MATCH_PARENT;
                } else {
                    if (getUserEnter().length() > 0) {
                        relativeParams.width = LayoutParams.MATCH_PARENT;
                    } else {
                        relativeParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }

                }
                searchLayout.setLayoutParams(relativeParams);
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {

                String string = mEditText.getText().toString();
                // The clear button shows exactly when the field holds at least one character.
                if (TextUtils.isEmpty(string) || string.length() <= 0) {
                    clearnBtn.setVisibility(View.GONE);
                } else {
                    clearnBtn.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
        });
    }

    /**
     * Applied to the middle area, not to the edit field itself.
     */
    public void setEditTextBackgroundDrawable(Drawable bg) {
        searchMidLayout.setBackgroundDrawable(bg);
    }

    /**
     * 获取输入编辑框
     */
    public CcbEditText getEditText() {
        return mEditText;
    }

    /**
     * 获取输入编辑框的信息
     */
    public String getUserEnter() {
        // Reads the live text on each call; the focus listener relies on it to keep the bar wide
        // while text remains.
        return mEditText.getText().toString();
    }

    /**
     * 获取最左边的imageview的对象
     */
    public CcbImageView getLeftImageView() {
        return leftBtn;
    }

    /**
     * 获取最右边的imageview的对象
     */
    public CcbImageView getRightImageView() {
        return rightBtn;
    }

    /**
     * 获取左边的textview的对象
     */
    public CcbTextView getLeftTextView() {
        return leftTv;
    }

    /**
     * 获取最右边的textview的对象
     */
    public CcbTextView getRightTextView() {
        return rightTv;
    }

    /**
     * 设置左侧图标的图片资源
     */
    public void setLeftIcon(Drawable drawable) {
        // Same show-or-hide rule as initSearchView: null hides the icon but leaves its previous
        // drawable set.
        if (drawable != null) {
            leftBtn.setVisibility(VISIBLE);
            leftBtn.setImageDrawable(drawable);
        } else {
            leftBtn.setVisibility(GONE);
        }
    }

    /**
     * 设置左侧图标的文字
     */
    public void setLeftText(String text) {
        if (!TextUtils.isEmpty(text)) {
            leftTv.setText(text);
            leftTv.setVisibility(View.VISIBLE);
        } else {
            // Emptying before hiding keeps getLeftTextView().getText() empty while the label is
            // hidden.
            leftTv.setText("");
            leftTv.setVisibility(GONE);
        }
    }

    /**
     * 设置右侧图标
     */
    public void setRightIcon(Drawable drawable) {
        if (drawable != null) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setImageDrawable(drawable);
        } else {
            rightBtn.setVisibility(GONE);
        }
    }

    /**
     * 设置右侧文字
     */
    public void setRightText(String text) {
        if (!TextUtils.isEmpty(text)) {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(text);
        } else {
            rightTv.setText("");
            rightTv.setVisibility(GONE);
        }
    }

    /**
     * 设置编辑框默认提示文字
     */
    public void setHint(String hint) {
        // Unlike initSearchView, the value is passed on unchanged.
        mEditText.setHint(hint);
    }

}
