/*
 * Builds a horizontally scrollable row of CcbSpinnerSelector views from an inflated layout and
 * lets callers reach each selector by its position. The constructor inflates the layout and
 * prepares shared layout params, reads the selector count from XML, then fills the row;
 * setSpinnerCount rebuilds the row with a new count. The row holds a fixed-size spacer view at
 * each end with the selectors between them, while spinnerList keeps only the selectors in
 * left-to-right order, so list positions do not count the spacers.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;

import java.util.ArrayList;
import java.util.List;

public class CcbSpinnerTabLayout extends CcbLinearLayout {


    private Context mContext;

    private View contentView;
    private List<CcbSpinnerSelector> spinnerList;

    private CcbHorizontalScrollView scrollView;
    private CcbLinearLayout tabLayout;
    private CcbTextView tv_more;

    //属性
    private int spinnerCount = 1;
    /**
     * Zero width with weight 1 makes the selectors share the row's width equally; this one
     * instance is reused for every selector added in initData, each with a right margin taken from
     * dimension x22.
     */
    private LinearLayout.LayoutParams LL_LP_WW;

    public CcbSpinnerTabLayout(Context context) {
        this(context, null);
    }

    public CcbSpinnerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first because it creates spinnerList, tabLayout and LL_LP_WW, which
     * initData uses; initAttrs must run before initData so that a count given in XML is the one
     * used.
     */
    public CcbSpinnerTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
        initAttrs(context, attrs);
        initData(context, spinnerCount);
        setListener();
    }

    public void setSpinnerCount(int spinnerCount) {
        initData(mContext, spinnerCount);

    }

    /**
     * Clearing the views and the list first makes a rebuild replace the row rather than append to
     * it: a count of 3 after 2 gives spacer, three selectors, spacer; a count of 0 leaves only the
     * two spacers.
     */
    private void initData(Context context, int spinnerCount) {
        tabLayout.removeAllViews();
        spinnerList.clear();

        // One square params object, with both sides taken from dimension x65, sizes both the
        // leading and the trailing spacer.
        LinearLayout.LayoutParams layoutParams = new LayoutParams((int) context.getResources().getDimension(R.dimen.x65), (int) context.getResources().getDimension(R.dimen.x65));
        CcbView ccbView = new CcbView(context);
        tabLayout.addView(ccbView, layoutParams);

        for (int i = 0; i < spinnerCount; i++) {
            CcbSpinnerSelector spinnerSelector = new CcbSpinnerSelector(context);
            spinnerSelector.setDivider(8);
            spinnerSelector.setGravity(Gravity.LEFT);
            tabLayout.addView(spinnerSelector, LL_LP_WW);
            spinnerList.add(spinnerSelector);
        }

        CcbView ccbView2 = new CcbView(context);
        tabLayout.addView(ccbView2, layoutParams);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbSpinnerTabLayout);
        // Falls back to 1 when the attribute is absent; when attrs is null the method returns
        // earlier and the field keeps its initial value of 1.
        spinnerCount = typedArray.getInt(R.styleable.CcbSpinnerTabLayout_spinner_tab_layout_count, 1);
        typedArray.recycle();

    }

    private void initView(Context context) {
        spinnerList = new ArrayList<>();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        contentView = View.inflate(context, R.layout.ccb_spinner_tab_layout, null);

        scrollView = contentView.findViewById(R.id.spinner_scrollview);
        tabLayout = contentView.findViewById(R.id.spinner_tab_layout);
        tv_more = contentView.findViewById(R.id.spinner_more_textview);

        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


        LL_LP_WW = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        LL_LP_WW.weight = 1;
        LL_LP_WW.rightMargin = (int) context.getResources().getDimension(R.dimen.x22);

        // The minimum width keeps the row at least one screen wide, in pixels, inside the scroll
        // view, so the weighted selectors have that much width to share.
        tabLayout.setMinimumWidth(screenWidth);

        addView(contentView, rootParams);
    }

    public List<CcbSpinnerSelector> getSpinnerList() {
        return spinnerList;
    }

    /**
     * Returns null when position is at or beyond the list size; a negative position reaches
     * List.get and throws IndexOutOfBoundsException.
     */
    public CcbSpinnerSelector getCcbSpinnerSelectorFromPosition(int position) {
        if (spinnerList != null && spinnerList.size() > position) {
            return spinnerList.get(position);
        }
        return null;
    }

    /**
     * Forwards the labels and their entities to the selector's setDatas; a position at or beyond
     * the list size does nothing.
     */
    public void setCcbSpinnerSelectorDataFromPosition(int position, Context mContext, List<String> datalist, List<? extends Object> entitiylist) {
        if (spinnerList != null && spinnerList.size() > position) {
            spinnerList.get(position).setDatas(mContext, datalist, entitiylist);
        }
    }

    public void setListenerFromposition(int position, CcbSpinnerSelector.OnItemOnClickListener itemOnClickListener) {
        if (spinnerList != null && spinnerList.size() > position) {
            spinnerList.get(position).setOnItemOnClickListener(itemOnClickListener);
        }
    }

    private void setListener() {

    }
}
