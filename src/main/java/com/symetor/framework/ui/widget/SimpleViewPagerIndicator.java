/*
 * Draws a row of equal-width tab labels above a sliding underline and keeps them in step with a
 * ViewPager. setViewPager installs a page-change listener and rebuilds one TextView child per
 * adapter page. Clicking a label moves the pager. Scroll callbacks store the current position and
 * offset and repaint the underline strip, and selection callbacks bold the selected label.
 * onMeasure splits the width among the labels minus the divider gaps, onLayout places them left to
 * right, and onDraw paints the dividers, a bottom line and the underline.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

/**
 * 一个简单的ViewPager指示器，样式是上方TextView下方底线
 */
public class SimpleViewPagerIndicator extends ViewGroup implements ICcbGeneralSkin {

    private static final boolean DEBUG = false;

    private static final String TAG = "SimpleViewPagerIndicator";


    //滑动条高度占总高度的比例
    private float mUnderlineHeightRatio;

    /**
     * Set from the adapter count in notifyDataSetChange. It is zero until a pager is attached,
     * which keeps child creation, child measuring and drawing idle.
     */
    private int mTabNums = 0;

    /**
     * Gap between tabs and thickness of the divider lines, in pixels; the default is 1dp.
     */
    private int mDividerWidth;  //分割线的宽度

    /**
     * Last size reported by onSizeChanged, used by onDraw and by the partial invalidate during
     * scrolling.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Height needed for one line of text plus vertical padding above the underline strip; also the
     * cap on the measured height.
     */
    private int mDefaultHeight; //默认布局高度

    private int mTextSize;  //标签字体大小
    private int mTextColor; //标签文字颜色

    private int mChildPaddingHorizontal;    //标签内边距
    private int mChildPaddingVertical;      //标签内边距

    private Paint mDividerPaint;            //分割线画笔

    private Paint mUnderlinePaint;          //底部滑动条画笔
    private int mUnderlineColor;            //底部滑动条颜色
    /**
     * Top of the underline strip, computed as h * (1 - ratio): a 100px view with ratio 0.1 gives
     * 90.
     */
    private int mUnderlineTop; //滑动条的纵坐标

    /**
     * Null until setViewPager; addTextView and the click handlers dereference it.
     */
    private ViewPager mViewPager;   //关联的ViewPager
    private int mCurrentPosition;   //当前滚动到的标签位置
    private float mCurrentPositionOffset;   //当前的位置偏移量
    private int mSelectedPosition;  //ViewPager当前选中的位置

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getFromAttributeSet(context, attrs);
        init();
    }

    /**
     * Starts from the pixel defaults of initSizeParams, so each indicator attribute falls back to
     * them, then reads the general-skin flag from a separate styleable.
     */
    private void getFromAttributeSet(Context context, AttributeSet attrs) {
        initSizeParams();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleViewPagerIndicator);
        try {
            mTextSize = a.getDimensionPixelSize(R.styleable.SimpleViewPagerIndicator_text_size_1, mTextSize);
            mTextColor = a.getColor(R.styleable.SimpleViewPagerIndicator_text_color_1, Color.BLACK);
            mUnderlineHeightRatio = a.getFloat(R.styleable.SimpleViewPagerIndicator_underline_height_ratio, mUnderlineHeightRatio);
            mChildPaddingHorizontal = a.getDimensionPixelSize(
                    R.styleable.SimpleViewPagerIndicator_text_padding_horizontal, mChildPaddingHorizontal);
            mChildPaddingVertical = a.getDimensionPixelSize(
                    R.styleable.SimpleViewPagerIndicator_text_padding_veritical, mChildPaddingVertical);
            mUnderlineColor = a.getColor(R.styleable.SimpleViewPagerIndicator_underline_color,
                    getResources().getColor(R.color.colorbuttonnornal));
            mDividerWidth = a.getDimensionPixelSize(R.styleable.SimpleViewPagerIndicator_divider_width, mDividerWidth);
        } finally {
            a.recycle();
            // Lets 1.1 times the text size plus both paddings fill the part above the strip: 45px
            // text, 36px padding and ratio 0.1 give (49.5 + 72) / 0.9 = 135px.
            mDefaultHeight =
                    (int) ((1.1f * mTextSize + 2 * mChildPaddingVertical) / (1 - mUnderlineHeightRatio));
        }
        // Without attributes the skin flag keeps its field default of false.
        if (attrs == null) {
            return;
        }
        TypedArray ccbCustomAttrs = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        isGeneralSkin = ccbCustomAttrs.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        ccbCustomAttrs.recycle();
    }

    private void init() {
        // ViewGroup skips onDraw by default; without this call the dividers and underline would
        // never be painted.
        setWillNotDraw(false);
        initPaint();
        addTextViews();
    }

    private void initPaint() {
        mUnderlinePaint = new Paint();
        mDividerPaint = new Paint();
    }

    /**
     * Converts the defaults to pixels for the current display: 15sp text, 12dp padding on both
     * axes and a 1dp divider.
     */
    private void initSizeParams() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mTextSize = 15;
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                mTextSize, dm);
        mChildPaddingHorizontal = mChildPaddingVertical = 12;
        mChildPaddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mChildPaddingHorizontal, dm);
        mChildPaddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mChildPaddingVertical, dm);
        mUnderlineHeightRatio = 0.1f;
        mDividerWidth = 1;
        mDividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mDividerWidth, dm);
    }

    private void addTextViews() {
        // At construction mTabNums is still 0, so this returns before addTextView can reach the
        // not-yet-set mViewPager.
        if (mTabNums == 0) {
            return;
        }
        for (int i = 0; i < mTabNums; ++ i) {
            addTextView(i);
        }
        updateTabTextStyle();
    }

    private void addTextView(final int position) {

        TextView textView = new TextView(getContext());
        // Titles come from the adapter, so the adapter must already be set; a null title leaves
        // the label empty.
        textView.setText(mViewPager.getAdapter().getPageTitle(position));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setIncludeFontPadding(false);
        textView.setTextColor(mTextColor);

        textView.setPadding(
                mChildPaddingHorizontal, mChildPaddingVertical,
                mChildPaddingHorizontal, mChildPaddingVertical
        );
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedPosition = position;
                mViewPager.setCurrentItem(position, true);
            }
        });

        // MATCH_PARENT makes measureChildren give each label exactly the per-tab size computed in
        // onMeasure.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(textView, params);
    }

    public void setViewPager(final ViewPager viewPager) {
        mViewPager = viewPager;
        // A pager without an adapter is rejected before any listener is installed or any tab is
        // built.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("view pager doesnt have a adapter");
        }
        initPageChangeListener();
        notifyDataSetChange();
    }

    private void initPageChangeListener() {
        logD("initPageChangeListener()");
        // This setter replaces any listener already set on the pager instead of adding another.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                logD("onPageScrolled() "
                        + " position = " + position
                        + ", positionOffset = " + positionOffset
                        + ", positionOffsetPixels = " + positionOffsetPixels
                        + ".");
                mCurrentPosition = position;
                mCurrentPositionOffset = positionOffset;
                // Only the strip from mUnderlineTop down is invalidated, because labels and
                // dividers do not move while scrolling.
                SimpleViewPagerIndicator.this.invalidate(
                        0, mUnderlineTop, mWidth, mHeight);
            }

            @Override
            public void onPageSelected(int position) {
                logD("onPageSelected() "
                        + " position = " + position
                        + ".");
                mSelectedPosition = position;
                updateTabTextStyle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                logD("onPageScrollStateChanged() "
                        + " state = " + state
                        + ".");
            }
        });
    }

    private void updateTabTextStyle() {
        // Bolds only the child whose index equals mSelectedPosition and sets every other label to
        // normal style.
        for (int i = 0; i < mTabNums; ++ i) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(i == mSelectedPosition ?
                        Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * Call after the adapter's count or titles change. It rereads the count and rebuilds every
     * label from scratch, then restyles them with the current selection.
     */
    public void notifyDataSetChange() {
        mTabNums = mViewPager.getAdapter().getCount();
        removeAllViews();
        addTextViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        logD("onMeasure()");

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        logD(" widthMode = "  + getMeasureSpecName(widthMode)
                + ", widthSize = " + widthSize + ".");
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With no height constraint the default is used; any given height is then capped at
        // mDefaultHeight below.
        if (heightMode == MeasureSpec.UNSPECIFIED) heightSize = mDefaultHeight;
        logD(" heightMode = "  + getMeasureSpecName(heightMode)
                + ", heightSize = " + heightSize + ".");

        // The incoming width is used as-is even under AT_MOST or UNSPECIFIED.
        int width = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(Math.min(heightSize, mDefaultHeight), MeasureSpec.EXACTLY);
        if (mTabNums != 0) {
            // Each tab gets an equal share after the gaps are removed: 1080px, 4 tabs and a 3px
            // divider give (1080 - 9) / 4 = 267. The 3px integer remainder stays empty at the
            // right.
            int childWidth = MeasureSpec.makeMeasureSpec(
                    (widthSize - mDividerWidth * (mTabNums - 1)) / mTabNums, MeasureSpec.EXACTLY);
            // Labels get only the height above the underline strip.
            int childHeight = MeasureSpec.makeMeasureSpec(
                    (int) (Math.min(heightSize, mDefaultHeight) * (1 - mUnderlineHeightRatio)), MeasureSpec.EXACTLY);
            measureChildren(childWidth, childHeight);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mUnderlineTop = (int) (h * (1 - mUnderlineHeightRatio));
    }

    /**
     * Children are top-aligned and separated by mDividerWidth, matching the x positions where
     * onDraw paints the dividers.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        logD("onLayout()");
        int left = 0;
        for (int i = 0; i < getChildCount(); ++ i) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            // 子控件坐标相对于本控件
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width + mDividerWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {//这个方法只画分隔线和滑动条
        logD("onDraw()");
        if (mTabNums == 0) {
            return;
        }
        mDividerPaint.setColor(Color.LTGRAY);
        int segment = (mWidth - mDividerWidth * (mTabNums - 1)) / mTabNums;
        for (int i = 1; i < mTabNums; ++ i) {
            // The divider after tab i starts at i segments plus the i-1 earlier gaps, which is
            // exactly where onLayout leaves its gap.
            float x = segment * i + mDividerWidth * (i - 1);
            canvas.drawRect(x, 0, x + mDividerWidth, mHeight, mDividerPaint);
        }
        // A bottom line across the full width, as thick as a divider.
        canvas.drawRect(0, mHeight - mDividerWidth, mWidth, mHeight, mDividerPaint);

        // The underline starts half a divider left of the current tab and is one segment plus one
        // divider wide, so it overlaps half of each adjoining gap. The offset slides it by one tab
        // pitch: segment 267, divider 3, position 1 and offset 0.5 give 267 + 1.5 + 135 = 403.5.
        float left = segment * mCurrentPosition
                + mDividerWidth * (1.0f * mCurrentPosition - 0.5f)
                + mCurrentPositionOffset * (segment + mDividerWidth);
        mUnderlinePaint.setColor(mUnderlineColor);
        canvas.drawRect(left, mUnderlineTop, left +  segment + mDividerWidth, mHeight, mUnderlinePaint);
    }

    //是否进行通用皮肤加载
    protected boolean isGeneralSkin = false;

    /**
     * 设置是否进行通用皮肤加载
     */
    public void setGeneralSkin(boolean generalSkin) {
        isGeneralSkin = generalSkin;
        // Turning the flag on applies the skin color at once instead of waiting for the next skin
        // change.
        if (generalSkin) {//一旦执行实现通用皮肤,自动使用皮肤
            onSkinChange();
        }
    }

    /**
     * 此方法皮肤切换时被自动调用
     */
    @Override
    public void onSkinChange() {
        // The skin color overrides the attribute color only while the flag is on. The full
        // invalidate repaints the underline with it.
        if(isGeneralSkin){
            mUnderlineColor = CcbSkinColorTool.getInstance().getSkinColor();
            invalidate();
        }
    }

    /**
     * 获取通用皮肤开关
     */
    @Override
    public boolean isGeneralSkin(){
        return isGeneralSkin;
    }

    private String getMeasureSpecName(int specMode) {
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                return "EXACTLY";
            case MeasureSpec.AT_MOST:
                return "AT_MOST";
            default:
                return "UNSPECIFIED";
        }
    }

    /**
     * Empty body, so every logD call above produces no output whatever DEBUG holds.
     */
    public void logD(String str) {
    }
}
