/*
 * Linear layout that toggles on click between its full content height and a clipped collapsed
 * height by rewriting its layout params. The constructor reads the collapsed height and the
 * initial state from attributes. It registers a one-shot global layout listener that applies that
 * state once the view is laid out; until then the flag reads expanded. The content height is
 * measured once with no constraints and cached, so notifyViewContentChange must be called after
 * the content changes. Each state switch informs an optional expand listener and tells a second
 * listener whether the content already fits in the collapsed height.
 */
package com.symetor.framework.ui.widget.expandablelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.ui.widget.CcbLinearLayout;

/**
 * 
 * @Description： 可展开控件。本组件收缩时动态调整为固定高度，展开时高度变为wrap_content。
 */

public class CcbExpandableLinearLayout extends CcbLinearLayout {

    private static final String TAG = "CcbExpandableLinearLayout";

    /**
     * Instance field, so it is initialized after the superclass constructor, when the context is
     * available.
     */
    protected final int DEFAULT_UNEXPAND_HEIGHT = getContext().getResources().getDimensionPixelOffset(R.dimen.ccb_framework_expandable_unexpand_height);

    protected int mUnExpandMinHeight; // 如果当前控件高度大于这个高度 ?展开
    /**
     * Cached unconstrained content height; -1 means not yet measured.
     */
    private int mWrapContentHeight = -1;

    private boolean mIsExpand;

    private OnExpandChangeListener mOnExpandChangeListener;
    private OnNoNeedExpandListener mOnNoNeedExpandListener;

    private View.OnClickListener mExpandOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchExpandState(!isExpand());
        }
    };

    public CcbExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public CcbExpandableLinearLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public CcbExpandableLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void getAttrsAndInitContent(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CcbExpandableLinearLayout);

        try {
            getAttrsAndInitContentNoCheck(typedArray);
        } catch (Exception e) {
            MbsLogManager.logE(e.getMessage());
        } finally {
            typedArray.recycle();
        }
    }

    private void getAttrsAndInitContentNoCheck(TypedArray typedArray) {
        mUnExpandMinHeight = typedArray.getDimensionPixelOffset(R.styleable.CcbExpandableLinearLayout_expand_unexpand_height, DEFAULT_UNEXPAND_HEIGHT);
        boolean isExpand = typedArray.getBoolean(R.styleable.CcbExpandableLinearLayout_expand_isExpanded, false);

        // Applying the state is deferred to the first global layout, because layout params and
        // measurements are not ready inside the constructor.
        setOnGloabalLayoutListenterWhenCreate(isExpand);
    }

    private void init(Context context, AttributeSet attrs) {
        getAttrsAndInitContent(context, attrs);
        // Set after the attributes are read, so the flag reads expanded until the deferred
        // listener applies the requested state.
        mIsExpand = true;
        setOnClickListener(mExpandOnClickListener);
    }

    protected void setOnGloabalLayoutListenterWhenCreate(final boolean isExpandRequired) {
        ViewTreeObserver vto = getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                switchExpandState(isExpandRequired);
                // Removing the listener makes it fire only once; releases before Jelly Bean only
                // offer the older method name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        };

        vto.addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void setUnExpandMinHeight(int minHeight) {
        this.mUnExpandMinHeight = minHeight;
        switchExpandState(this.mIsExpand);
    }

    /**
     * 当高度相关的内容改变时，比如文本内容值改变，需要重新计算一遍内容高度并刷新当前展开状态
     */
    public void notifyViewContentChange() {
        // Resetting the sentinel forces the next call to measure again instead of returning the
        // stale cache.
        mWrapContentHeight = -1;
        getWrapContentHeight();
        switchExpandState(this.mIsExpand);
    }

    protected void expand() {
        mIsExpand = true;
        int wrapContentHeight = getWrapContentHeight();

        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = wrapContentHeight;

        // True when the collapsed height would show everything, so no toggle is needed.
        notifyNoNeedExpand(mUnExpandMinHeight >= wrapContentHeight);

        setLayoutParams(lp);
    }

    private int getWrapContentHeight() {
        if (-1 == mWrapContentHeight) {
            // Measures with no width or height limit, so the result is the full height the
            // children want.
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mWrapContentHeight = getMeasuredHeight();
        }
        return mWrapContentHeight;
    }

    protected void unExpand() {
        mIsExpand = false;
        ViewGroup.LayoutParams lp = getLayoutParams();
        int wrapContentHeight = getWrapContentHeight();
        // Content that fits is shown at its own height rather than padded. With a collapsed height
        // of 120, content of 90 gives 90 and reports true, while content of 500 is clipped to 120
        // and reports false.
        if (mUnExpandMinHeight >= wrapContentHeight) {
            lp.height = wrapContentHeight;
            notifyNoNeedExpand(true);
        } else {
            lp.height = mUnExpandMinHeight;
            notifyNoNeedExpand(false);
        }
        setLayoutParams(lp);
    }

    ///////////////////////////////对外公开方法//////////////////////
    public boolean isExpand() {
        return mIsExpand;
    }

    public void setExpand(boolean expand) {
        // Repeating the current state is ignored, unlike switchExpandState, which applies the
        // state and notifies the listener even when nothing changed.
        if (expand != this.mIsExpand) {
            this.mIsExpand = expand;

            switchExpandState(expand);
        }
    }

    protected void switchExpandState(boolean isExpand) {
        if (isExpand) {
            expand();
        } else {
            unExpand();
        }
        // Fires after every switch, including refreshes from setUnExpandMinHeight and
        // notifyViewContentChange where the state is unchanged.
        notifyExpandChange();
    }

    private void notifyExpandChange() {
        if (null != mOnExpandChangeListener) {
            mOnExpandChangeListener.onExpandChanged(this.mIsExpand);
        }
    }

    /**
     * Lets subclasses attach the same toggle behavior to another view, such as a header.
     */
    protected View.OnClickListener getExpandOnClickListener() {
        return mExpandOnClickListener;
    }

    public void setOnExpandChangeListener(OnExpandChangeListener onExpandChangeListener) {
        this.mOnExpandChangeListener = onExpandChangeListener;
    }

    private void notifyNoNeedExpand(boolean isNoNeedExpand) {
        if (null != mOnNoNeedExpandListener) {
            mOnNoNeedExpandListener.onNoNeedExpand(isNoNeedExpand);
        }
    }

    public void setOnNoNeedExpandListener(OnNoNeedExpandListener onNoNeedExpandListener) {
        this.mOnNoNeedExpandListener = onNoNeedExpandListener;
    }
    ///////////////////////////////对外公开方法//////////////////////

    public interface OnExpandChangeListener {
        void onExpandChanged(boolean isExpand);
    }

    public interface OnNoNeedExpandListener {
        void onNoNeedExpand(boolean isNoNeedExpand);
    }


}
