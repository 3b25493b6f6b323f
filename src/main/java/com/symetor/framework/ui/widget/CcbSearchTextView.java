/*
 * CcbTextView preset as a fixed-size search bar label: a search icon on the left, white text at
 * about half opacity (alpha 0x7f), vertical centering and the title_search_bg background, all
 * sized from dimension resources.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.symetor.cloudauthentication.R;

/**
 * 自定义文本框显示
 */
public class CcbSearchTextView extends CcbTextView {

    public CcbSearchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbSearchTextView(Context context) {
        this(context, null);
    }

    public CcbSearchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the superclass constructor, so these settings override matching values given
        // as XML attributes.
        init(context);
    }

    /**
     * 对TextView 各维度进行设置
     */
    private void init(Context context) {
        Drawable leftDrawable = getResources().getDrawable(R.mipmap.search_icon_whilt);
        // The icon gets an x43 square; setCompoundDrawables uses these bounds as given, and the
        // existing top, right and bottom compound drawables are passed back unchanged so only the
        // left slot is replaced.
        leftDrawable.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.x43), (int) context.getResources().getDimension(R.dimen.x43));
        //搜索图标设置
        setCompoundDrawables(leftDrawable, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
        //文字颜色设置
        setTextColor(Color.parseColor("#7fffffff"));
        //文字边距设置
        setPadding((int) getResources().getDimension(R.dimen.x43), getPaddingTop(), getPaddingRight(), getPaddingBottom());

        //图片边距设置
        setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.x14));
        //对齐方式设置
        setGravity(Gravity.CENTER_VERTICAL);
        //设置高度
        setHeight((int) getResources().getDimension(R.dimen.y82));
        //设置宽度
        setWidth((int) getResources().getDimension(R.dimen.x688));
        //文字大小
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x40));
        //背景设置
        setBackgroundResource(R.drawable.title_search_bg);
    }

}
