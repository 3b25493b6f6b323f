/*
 * Deprecated hint panel built on the expandable layout: it inflates a title above a column of text
 * rows, fills them from XML attributes or setters, and sets the collapsed height so that the title
 * and the first two rows stay visible. The constructor inflates the content first, then reads the
 * title, the title visibility, the left-marker flag and the newline-separated text. Each line of
 * that text becomes one CcbExpandableHintSubLayout row. The lines are kept so the rows can be
 * rebuilt when the marker flag changes. After each layout pass the collapsed height is measured
 * again from screen positions and replaces the value the parent read from attributes.
 */
package com.symetor.framework.ui.widget.expandablelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbTextView;

/**
 * 
 * 这个类即将被废弃。
 * 
 * @Description： 安全指南控件
 */

@Deprecated
public class CcbExpandableHintLayout extends CcbExpandableLinearLayout {

    private View mContent;
    private CcbTextView mTvHintTitle;
    private CcbLinearLayout mLayoutHintContent;

    /**
     * Lines of the last content text, or null when the content was cleared; rows are rebuilt from
     * this array.
     */
    private String[] mContentStrGroup;
    private boolean mIsNeedLeftPoint;

    public CcbExpandableHintLayout(Context context) {
        this(context, null);
    }

    public CcbExpandableHintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbExpandableHintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the attribute reading below, because that code writes into the title and
        // row container created here.
        init();
        getFromAttributesAndPreInit(context, attrs);
        getUnexpandHeight();
    }

    private void getUnexpandHeight() {
    }

    /**
     * Sets the collapsed height to the span from this view's top to the bottom of the second row,
     * both measured on screen. For example, with the view top at 300, the second row top at 380
     * and a row height of 40, the result is 420 - 300 = 120. With fewer than two rows the previous
     * value is kept.
     */
    private void getUnExpandMinHeight() {
        int[] locations = new int[]{0, 0};
        getLocationOnScreen(locations);
        float mainTop = locations[1];

        View line = mLayoutHintContent.getChildAt(1);
        if (line == null) {
            return;
        }
        int[] lineLocation = new int[]{0, 0};
        line.getLocationOnScreen(lineLocation);
        float lineBottom = lineLocation[1] + line.getHeight();

        mUnExpandMinHeight = (int) (lineBottom - mainTop);
    }


    private void getFromAttributesAndPreInit(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CcbExpandableHintLayout);

        // Any exception while reading attributes is only logged by message, leaving later
        // attributes unread. The typed array is recycled in every case.
        try {
            getFromAttributesAndPreInitNoCheck(typedArray);
        } catch (Exception e) {
            MbsLogManager.logE(e.getMessage());
        } finally {
            typedArray.recycle();
        }
    }

    private void getFromAttributesAndPreInitNoCheck(TypedArray typedArray) {
        // 安全指南小标题
        String title = typedArray.getString(R.styleable.CcbExpandableHintLayout_expandhint_title);
        if (!TextUtils.isEmpty(title)) {
            mTvHintTitle.setText(title);
        }
        // 安全指南小标题显示 ? 是否显示
        boolean isShowingTitle = typedArray.getBoolean(R.styleable.CcbExpandableHintLayout_expandhint_isShowingTitle,true);
        mTvHintTitle.setVisibility(isShowingTitle ? VISIBLE : GONE);

        // Defaults to true and is read before the content, so rows built from the content
        // attribute already use it.
        mIsNeedLeftPoint = typedArray.getBoolean(R.styleable.CcbExpandableHintLayout_expandhint_isNeedLeftPoint, true);

        String content = typedArray.getString(R.styleable.CcbExpandableHintLayout_expandhint_content);
        if (!TextUtils.isEmpty(content)) {
            initHintContent(content);
        }
    }


    private void initHintContent(String content) {
        if (TextUtils.isEmpty(content)) {
            mContentStrGroup = null;
            mLayoutHintContent.removeAllViews();
            return;
        }
        // Splits on newline characters, so "a\nb" gives two rows; trailing empty pieces are
        // dropped by split.
        mContentStrGroup = content.split("\\n");
        initSubHintViewFromContentGroup();
    }

    private void initSubHintViewFromContentGroup() {
        // Clearing first keeps repeated calls from adding duplicate rows.
        mLayoutHintContent.removeAllViews();
        if (mContentStrGroup == null) {
            return;
        }

        // One params object with the same top margin is shared by every row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.ccb_framework_expandhint_margin_mid_vertical);

        for (String aMContentStrGroup : mContentStrGroup) {
            CcbExpandableHintSubLayout expandableHintSubLayout = new CcbExpandableHintSubLayout(getContext());
            expandableHintSubLayout
                    .setTvLeftVisibility(mIsNeedLeftPoint)
                    .setTvContent(aMContentStrGroup);
            mLayoutHintContent.addView(expandableHintSubLayout, lp);
        }
    }

    private void init() {
        findViews();
    }

    private void findViews() {

        // Inflated without a root, so the root's XML layout params are ignored and the explicit
        // params below apply.
        mContent = LayoutInflater.from(getContext()).inflate(R.layout.ccb_expandable_hint_layout, null);
        mTvHintTitle = (CcbTextView) mContent.findViewById(R.id.tv_hint_title);
        mLayoutHintContent = (CcbLinearLayout) mContent.findViewById(R.id.layout_hint_content);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // CONTENT_VIEW
        addView(mContent, lp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout pass, so the screen-measured height overrides the collapsed height
        // read by the parent.
        getUnExpandMinHeight();
    }

    /*****************************外观接口****************************/
    public void setHintContent(String content) {
        // Rebuilds the rows only; the parent's cached content height stays as it was until
        // notifyViewContentChange is called.
        initHintContent(content);
    }

    public void setNeedLeftPoint(boolean isNeedLeftPoint) {
        this.mIsNeedLeftPoint = isNeedLeftPoint;
        // Rebuilds every row from the stored lines so the new marker visibility applies; does
        // nothing more when no content is stored.
        initSubHintViewFromContentGroup();
    }

    public void setTvHintTitleVisibility(boolean visibility) {
        mTvHintTitle.setVisibility(visibility ? VISIBLE : GONE);
    }


}
