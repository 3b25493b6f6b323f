/*
 * A collapsible hint panel: a title plus one row per line of the content text, with a
 * text-and-arrow indicator that folds the rows down to a line budget or shows them in full. The
 * constructor inflates the child views, applies XML attributes, starts expanded, and makes the
 * whole layout a click target that toggles the state. Collapsing is posted to the message queue
 * because it measures each row's laid-out line count. It then spends the line budget row by row,
 * truncating or hiding rows. mIsExpand holds the requested state, and every toggle goes through
 * expand() or unExpand().
 */
package com.symetor.framework.ui.widget.expandablelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.view.CcbOnClickListener;
import com.symetor.framework.ui.widget.CcbClickableSpan;
import com.symetor.framework.ui.widget.CcbImageView;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbRelativeLayout;
import com.symetor.framework.ui.widget.CcbTextView;

public class CcbExpandableTextLayout extends CcbRelativeLayout {
    private static final String TAG = "CcbExpandableTextLayout";

    private static final int DEFAULT_UNEXPAND_LINES = 2;

    /**
     * Content split on newlines, one entry per row view; null after empty content is set.
     */
    private String[] mContentStrGroup;

    /**
     * Root of the inflated layout; holds the title, the row container and the indicator views.
     */
    private View mContent;

    private CcbTextView mTvHintTitle;
    private CcbLinearLayout mLayoutHintContent;
    private CcbTextView mTvIndicator;
    private CcbImageView mIvIndicator;

    /**
     * Requested state, updated as soon as a change is asked for, even though collapsing itself
     * runs later in a posted task.
     */
    private boolean mIsExpand;

    /**
     * 是否显示前部圆点
     */
    private boolean mIsNeedLeftPoint;

    /**
     * 收回状态下默认展示的行数
     */
    private int mUnExpandLines;

    public CcbExpandableTextLayout(Context context) {
        this(context, null);
    }

    public CcbExpandableTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbExpandableTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Views must exist before attributes are read, because reading them sets the title and
        // builds the rows.
        init();

        getFromAttributesAndPreInit(context, attrs);

        // The indicator starts in the expanded form; the expand state from XML is applied later by
        // the one-shot layout listener registered while reading attributes.
        setInitExpand();

        setOnClickExpandListener();
    }

    /**
     * 默认展开
     */
    private void setInitExpand() {
        mIsExpand = true;
        setIndicatorExpand();
    }

    private void getFromAttributesAndPreInit(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CcbExpandableTextLayout);

        try {
            getFromAttributesAndPreInitNoCheck(ta);

        } catch (Exception e) {
            // Any exception is logged and swallowed, so attributes after the failing one are not
            // applied; recycle still runs in finally.
            MbsLogManager.logE(e.getMessage());

        } finally {
            ta.recycle();
        }
    }

    private void getFromAttributesAndPreInitNoCheck(TypedArray ta) {
        // 左侧标题
        String title = ta.getString(R.styleable.CcbExpandableTextLayout_expandtext_title);
        if (!TextUtils.isEmpty(title)) {
            mTvHintTitle.setText(title);
        }

        // 是否显示title
        boolean isShowingTitle = ta.getBoolean(R.styleable.CcbExpandableTextLayout_expandtext_isShowingTitle, true);
        mTvHintTitle.setVisibility(isShowingTitle ? VISIBLE : GONE);

        // 是否需要圆点（对于一条content）
        mIsNeedLeftPoint = ta.getBoolean(R.styleable.CcbExpandableTextLayout_expandtext_isNeedLeftPoint, true);

        // 右侧content
        String content = ta.getString(R.styleable.CcbExpandableTextLayout_expandtext_content);
        if (!TextUtils.isEmpty(content)) {
            initHintContent(content);
        }

        // 根据需求判断是否展开
        boolean isExpand = ta.getBoolean(R.styleable.CcbExpandableTextLayout_expandtext_isExpand, false);
        // Deferred until the first layout pass, since collapsing needs real line counts.
        setOnGloabalLayoutListenterWhenCreate(isExpand);

        // 默认收起得行数
        mUnExpandLines = ta.getInt(R.styleable.CcbExpandableTextLayout_unExpandLines, DEFAULT_UNEXPAND_LINES);

        // 去除内部的上下左右padding
        boolean isNonInnerPadding = ta.getBoolean(R.styleable.CcbExpandableTextLayout_expandtext_isNonInnerPadding, false);
        if (isNonInnerPadding) {
            setNonInnerPadding();
        }
    }

    /**
     * 根据内容一开始就是否需要展开
     */
    private void setOnGloabalLayoutListenterWhenCreate(final boolean expandRequired) {
        // One-shot listener: it applies the state on the first global layout and then unregisters
        // itself, using the removal method that matches the API level.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                switchExpandState(expandRequired);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * 按换行拆分提示内容，空内容时清空子布局
     */
    private void initHintContent(String hintContent) {
        if (TextUtils.isEmpty(hintContent)) {
            mContentStrGroup = null;
            mLayoutHintContent.removeAllViews();
            return;
        }

        // The regex splits on newline characters. "a\n\nb" gives three rows, the middle one empty,
        // and trailing empty pieces are dropped by String.split.
        mContentStrGroup = hintContent.split("\\n");

        initSubHintViewFromContentGroup();
    }

    /**
     * 根据内容文本逐步新建子文本布局
     */
    private void initSubHintViewFromContentGroup() {
        mLayoutHintContent.removeAllViews();

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. One params object is shared by all rows, so
        // every row, including the first, gets the same top margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.ccb_framework_expandhint_margin_mid_vertical);

        if (null != mContentStrGroup) {
            for (String strSubContent : mContentStrGroup) {
                CcbExpandableHintSubLayout subLayout = new CcbExpandableHintSubLayout(getContext());
                // The left dot flag is read at build time, so setNeedLeftPoint only affects rows
                // built afterwards.
                subLayout.setTvLeftVisibility(mIsNeedLeftPoint).setTvContent(strSubContent);

                mLayoutHintContent.addView(subLayout, lp);
            }
        }
    }

    private void init() {
        findViews();
    }

    private void findViews() {
        // Inflated without a parent and then added with full width and wrapped height.
        mContent = LayoutInflater.from(getContext()).inflate(R.layout.ccb_expandable_text_layout, null);

        mTvHintTitle = (CcbTextView) mContent.findViewById(R.id.tv_hint_title);
        mLayoutHintContent = (CcbLinearLayout) mContent.findViewById(R.id.layout_hint_content);
        mTvIndicator = (CcbTextView) mContent.findViewById(R.id.tv_indicator);
        mIvIndicator = (CcbImageView) mContent.findViewById(R.id.iv_indicator);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -2);

        addView(mContent, lp);
    }

    /**
     * 触发区域
     */
    private void setOnClickExpandListener() {
        // The whole layout, not just the indicator, toggles the state on click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MbsLogManager.logI("onClick() v = " + v +",");
                MbsLogManager.logI("current isExpand() = " + isExpand() + ",");

                if (isExpand()) {
                    unExpand();
                } else {
                    expand();
                }
            }
        });
    }

    private void expand() {
        MbsLogManager.logI("expand()");

        for (int i = 0; i < mLayoutHintContent.getChildCount(); ++i) {
            CcbExpandableHintSubLayout subLayout = (CcbExpandableHintSubLayout) mLayoutHintContent.getChildAt(i);
            subLayout.setVisibility(VISIBLE);

            // This undoes the line limit a previous collapse may have set, so rows show their full
            // text again.
            subLayout.getTvContent().setMaxLines(Integer.MAX_VALUE);
        }

        setIndicatorExpand();

        mIsExpand = true;

        // The indicator is hidden if, after layout, the total text fits within the budget anyway.
        setIndicatorVisibilityInPost();
    }

    private void unExpand() {
        MbsLogManager.logI("unExpand(), do post to upExpand");

        // Posted so that line counts are read after any pending layout, for example right after
        // setHintContent rebuilt the rows.
        post(new Runnable() {
            @Override
            public void run() {
                unExpandNotPost();
            }
        });
    }

    private void unExpandNotPost() {
        MbsLogManager.logI("unExpandNotPost()");

        // Spends the budget row by row. With a budget of 2 and rows of 1, 3 and 2 lines: row 1 is
        // shown (1 left), row 2 is cut to 1 line with an ellipsis (0 left), and row 3 is hidden.
        // The indicator stays visible.
        int remainLines = mUnExpandLines;
        boolean isNeedIndicator = true;

        for (int i = 0; i < mLayoutHintContent.getChildCount(); ++i) {
            CcbExpandableHintSubLayout subLayout = (CcbExpandableHintSubLayout) mLayoutHintContent.getChildAt(i);
            TextView tvContent = subLayout.getTvContent();

            int curLines = tvContent.getLineCount();

            // A zero-line row passes this check even when the budget is 0, so it stays visible.
            if (remainLines >= curLines) {
                // 剩余行数大于当前行数（可能等于）：此段全部显示
                remainLines -= curLines;

                // 最后一个子段显示完全就不显示指示器
                if (i == mLayoutHintContent.getChildCount() - 1) {
                    // Rows of 1 and 1 with a budget of 2 both fit, so the indicator is hidden;
                    // rows of 2 and 1 leave the second row hidden and keep the indicator.
                    isNeedIndicator = false;
                }

            } else if (remainLines == 0) {
                // 剩余行数为0：从此段开始就不显示
                subLayout.setVisibility(GONE);

            } else {
                // 剩余行数不等于0，但是少于当前行数：此段显示一部分
                tvContent.setMaxLines(remainLines);
                tvContent.setEllipsize(TextUtils.TruncateAt.END);

                remainLines = 0;
            }
        }

        // The arrow and text switch to the "expand" form, while visibility follows the budget
        // walk.
        setIndicatorUnExpand();

        mIsExpand = false;

        setIndicatorVisibility(isNeedIndicator);
    }

    private void setIndicatorUnExpand() {
        MbsLogManager.logI("setIndicatorUnExpand()");

        mTvIndicator.setText(getContext().getString(R.string.framwork_hint_to_expand));
        // The drawable is recoloured through the skin tool before it is shown.
        mIvIndicator.setImageDrawable(CcbSkinColorTool.getInstance().changeDrawableColor(getResources().getDrawable(R.mipmap.framework_hint_down)));
    }

    private void setIndicatorExpand() {
        MbsLogManager.logI("setIndicatorExpand()");

        mTvIndicator.setText(getContext().getString(R.string.framwork_hint_to_unexpand));
        mIvIndicator.setImageDrawable(CcbSkinColorTool.getInstance().changeDrawableColor(getResources().getDrawable(R.mipmap.framework_hint_up)));
    }

    private void setIndicatorVisibilityInPost() {
        MbsLogManager.logI("setIndicatorVisibilityInPost(), do post");

        post(new Runnable() {
            @Override
            public void run() {
                MbsLogManager.logI("setIndicatorVisibilityInPost() in post");

                // The sum covers all rows. With a budget of 2 and two 1-line rows the total is 2,
                // which is not greater than 2, so the indicator is hidden.
                int totalLines = 0;
                for (int i = 0; i < mLayoutHintContent.getChildCount(); ++i) {
                    CcbExpandableHintSubLayout subLayout = (CcbExpandableHintSubLayout) mLayoutHintContent.getChildAt(i);
                    totalLines += subLayout.getTvContent().getLineCount();
                }

                // 展开按钮一开始展开是否应该显示
                boolean isNeedIndicator = totalLines > mUnExpandLines;

                setIndicatorVisibility(isNeedIndicator);
            }
        });
    }

    /**
     * The text and the arrow are always shown or hidden together.
     */
    private void setIndicatorVisibility(boolean isNeedIndicator) {
        mTvIndicator.setVisibility(isNeedIndicator ? VISIBLE : GONE);
        mIvIndicator.setVisibility(isNeedIndicator ? VISIBLE : GONE);
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    public void setExpand(boolean isExpand) {
        if (mIsExpand != isExpand) {
            // The state is set before switching, so isExpand() already reports a collapse that is
            // still waiting to run.
            mIsExpand = isExpand;

            switchExpandState(isExpand);
        }
    }

    private void switchExpandState(boolean isExpand) {
        if (isExpand) {
            expand();
        } else {
            unExpand();
        }
    }

    public void setHintContent(String hintContent) {
        // Rebuilding creates fresh, fully visible rows, so the current state is applied again to
        // keep a collapsed panel collapsed.
        initHintContent(hintContent);

        switchExpandState(isExpand());
    }

    public void setNeedLeftPoint(boolean needLeftPoint) {
        mIsNeedLeftPoint = needLeftPoint;
    }

    public void setTvHintTitleVisibility(boolean isVisibility) {
        mTvHintTitle.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    /**
     * When the panel is expanded, the new budget is only stored and takes effect on the next
     * collapse or indicator check.
     */
    public void setUnExpandLines(int unExpandLines) {
        mUnExpandLines = unExpandLines;

        if (!isExpand()) {
            // 先恢复全部内容，待重新布局后再按新行数收起
            expand();
            setOnGloabalLayoutListenterWhenCreate(false);
        }
    }

    public CcbTextView getTvHintTitle() {
        return mTvHintTitle;
    }

    public CcbTextView getTvIndicator() {
        return mTvIndicator;
    }

    public CcbImageView getIvIndicator() {
        return mIvIndicator;
    }

    /**
     * 去除内部的上下左右padding
     */
    public void setNonInnerPadding() {
        mContent.setPadding(0, 0, 0, 0);
    }

    /**
     * 添加span可点击部分
     */
    public boolean setStrWithOnClickSpan(String text, CcbOnClickListener onClickListener) {
        for (int i = 0; i < mLayoutHintContent.getChildCount(); ++i) {
            View view = mLayoutHintContent.getChildAt(i);
            if (view instanceof CcbExpandableHintSubLayout) {
                CcbTextView tvContent = ((CcbExpandableHintSubLayout) view).getTvContent();
                String str = String.valueOf(tvContent.getText());
                if (str.contains(text)) {
                    setOnClickSpan(tvContent, text, onClickListener);
                    return true;
                }
            }
        }

        return false;
    }

    private void setOnClickSpan(CcbTextView ccbTextView, String text, final CcbOnClickListener onClickListener) {
        CharSequence charSequence = ccbTextView.getText();
        // The current text is wrapped so that the clickable span can be attached and set back on
        // the view.
        SpannableString spannableString = new SpannableString(charSequence);

        int start = charSequence.toString().indexOf(text);
        int end = start + text.length();
        CcbClickableSpan ccbClickableSpan = new CcbClickableSpan() {
            @Override
            public void ccbOnClick(View widget) {
                if (null != onClickListener) {
                    onClickListener.onClick(widget);
                }
            }
        };
        spannableString.setSpan(ccbClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ccbTextView.setText(spannableString);
        // A link movement method is required for the TextView to send touches to clickable spans.
        ccbTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public CcbLinearLayout getLayoutHintContent() {
        return mLayoutHintContent;
    }
}
