/*
 * Builds a menu row by inflating a fixed item layout (left icon, two text lines, split line and
 * right arrow) into this linear layout, then exposes setters that write straight into those child
 * views. The three-argument constructor inflates the children first and applies XML attributes
 * second, because the attribute step writes into the child references that inflation fills in. The
 * references are kept for the life of the view, so every setter works once construction has
 * finished.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;

public class CcbNewMenuLayout extends CcbLinearLayout {
    private CcbImageView menuLeftIcon;
    private CcbTextView menuTopContent;
    private CcbTextView menuBottomContent;
    private CcbView menuSpecSplitLine;

    private CcbImageView new_menu_right_arrow;


    public CcbNewMenuLayout(Context context) {
        this(context, null);
    }

    public CcbNewMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbNewMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init must run before initAttrs; reversing them would leave the child fields null when
        // the attributes are applied.
        init(context);
        initAttrs(context,attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Views created from code pass null attributes, so the layout's own icon, texts and split
        // line stay as inflated.
        if(attrs == null){
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbNewMenu);
        // A result of 0 means no icon attribute was given, and the layout's icon is kept.
        int menu_left_icon = typedArray.getResourceId(R.styleable.CcbNewMenu_menu_left_icon, 0);
        String menu_top_content = typedArray.getString(R.styleable.CcbNewMenu_menu_top_content);
        String menu_bottom_content = typedArray.getString(R.styleable.CcbNewMenu_menu_bottom_content);
        boolean menu_bottom_split = typedArray.getBoolean(R.styleable.CcbNewMenu_menu_bottom_split, false);

        if(menu_left_icon != 0){
            menuLeftIcon.setImageResource(menu_left_icon);
        }
        // Empty or missing texts leave the layout's text unchanged rather than clearing it.
        if(!TextUtils.isEmpty(menu_top_content)){
            menuTopContent.setText(menu_top_content);
        }
        if(!TextUtils.isEmpty(menu_bottom_content)){
            menuBottomContent.setText(menu_bottom_content);
        }

        // Unlike the icon and texts, the split line is always set here: an absent attribute reads
        // as false and hides the line with GONE, so it takes no space.
        menuSpecSplitLine.setVisibility(menu_bottom_split ? VISIBLE : GONE);


        typedArray.recycle();
    }

    private void init(Context context) {
         // Inflated without a parent, so the root's own layout params are not applied; the
         // full-width, wrap-height params passed to addView below are used instead.
         View view = View.inflate(context, R.layout.ccb_new_menu_item,null);
         menuLeftIcon = (CcbImageView) view.findViewById(R.id.img_menu);
         new_menu_right_arrow = (CcbImageView) view.findViewById(R.id.new_menu_right_arrow);
         menuTopContent = (CcbTextView) view.findViewById(R.id.menu_top_content);
         menuBottomContent = (CcbTextView) view.findViewById(R.id.menu_bottom_content);
         menuSpecSplitLine = (CcbView) view.findViewById(R.id.menu_spec_split_line);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(view,layoutParams);
    }

    @Deprecated
    public void setMenuLeftIcon(Drawable menuLeftIcon) {
        this.menuLeftIcon.setImageDrawable(menuLeftIcon);
    }

    public void setMenuLeftIcon(int resId){
        menuLeftIcon.setImageResource(resId);
    }

    public void setMenuTopContent(String menuTopContent) {
        this.menuTopContent.setText(menuTopContent);
    }

    public void setMenuBottomContent(String menuBottomContent) {
        this.menuBottomContent.setText(menuBottomContent);
    }

    public void setMenuSpecSplitLine(boolean visible) {
        this.menuSpecSplitLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the left icon view itself, so callers can change it directly.
     */
    public CcbImageView getImageView() {
        return this.menuLeftIcon;
    }

    /**
     * 是否显示右侧三角
     */
    public void isShowRightArrow(boolean show){
        // GONE rather than INVISIBLE, so a hidden arrow frees its space in the row.
        new_menu_right_arrow.setVisibility(show ? VISIBLE : GONE);
    }
}
