/*
 * Specialises CcbPopWindowCardsSelector for plain strings, with a white close icon and title on a
 * skin-coloured title bar, a selector built from transparent and the skin colour, and rows whose
 * alignment and text size depend on each string. init runs after every constructor and again after
 * setData, so the styling is reapplied whenever data changes. The show and init overrides only
 * delegate to the superclass.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

import java.util.List;

public class CcbBottomSelector extends CcbPopWindowCardsSelector<String> {
    public CcbBottomSelector(Activity context, String title, List<String> cards) {
        super(context, title, cards);
        init();
    }

    public CcbBottomSelector(Activity context, String title, List<String> cards, View... views) {
        super(context, title, cards, views);
        init();
    }

    public CcbBottomSelector(Activity context, String title) {
        super(context, title);
        init();
    }

    /**
     * Works on fields inherited from the superclass (mContext, closeLeftbtn, ccbTextView,
     * listView, layoutTitle), so it must run after the super constructor has created them.
     */
    private void init() {
        Drawable close = mContext.getResources().getDrawable(R.mipmap.ccb_bottom_selector_close);
        closeLeftbtn.setImageDrawable(CcbSkinColorTool.getInstance().changeDrawableColor(close, Color.WHITE));
        ccbTextView.setTextColor(Color.WHITE);
        ccbTextView.setGeneralSkin(false);
        listView.setSelector(CcbSkinColorTool.getInstance().getCustomSelectorDrawable(Color.TRANSPARENT, CcbSkinColorTool.getInstance().getSkinColor()));
        listView.setDividerHeight(0);
        listView.setHorizontalScrollBarEnabled(true);
        layoutTitle.setBackgroundResource(R.drawable.ccb_bottom_selector);
        layoutTitle.setGeneralSkin(true);
    }

    @Override
    protected void initPopWindow() {
        super.initPopWindow();
    }

    @Override
    public void setData(List<String> d) {
        // init is run again after the superclass stores the data, so the custom styling is kept.
        super.setData(d);
        init();
    }

    @Override
    public void showPopWindow(View v){
        super.showPopWindow(v);
    }

    @Override
    public void showPopWindow(View v, int xoff, int yoff, int gravity){
        super.showPopWindow(v, xoff, yoff, gravity);
    }

    @Override
    public void showAsDropDown(View v){
        super.showAsDropDown(v);
    }

    /**
     * Uses the ViewHolder stored in the row's tag to avoid repeated findViewById on recycled rows.
     */
    @Override
    public View convert(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(null == convertView){
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.ccb_bottom_selector_item, null);
            holder.mTextView = convertView.findViewById(R.id.bottom_selector_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        String c = cards.get(position);
        // Strings containing a space are left-aligned with x43 left padding, and others are
        // centred with no padding. Both branches set padding because recycled rows keep earlier
        // values: "6222 0000" goes left, "Savings" is centred.
        if (c.contains(" ")) {
            holder.mTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            holder.mTextView.setPadding((int) mContext.getResources().getDimension(R.dimen.x43),0,0,0);
        } else {
            holder.mTextView.setGravity(Gravity.CENTER);
            holder.mTextView.setPadding(0,0,0,0);
        }
        // Strings shorter than 22 characters use the x49 text size, and longer ones use the
        // smaller x35.
        if (c.length() < 22) {
            holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.x49));
        } else {
            holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.x35));
        }
        // The selected row's colour list is built from the skin colour and white, and other rows
        // use spec_font_normal and white.
        if(selected == position){
            ColorStateList colorList = CcbSkinColorTool.getInstance().getCustomSelectorColor(CcbSkinColorTool.getInstance().getSkinColor(),
                    Color.WHITE);
            holder.mTextView.setTextColor(colorList);
        }else{
            ColorStateList colorList = CcbSkinColorTool.getInstance().getCustomSelectorColor(
                    mContext.getResources().getColor(R.color.spec_font_normal), Color.WHITE);
            holder.mTextView.setTextColor(colorList);
        }
        holder.mTextView.setText(cards.get(position));
        return convertView;
    }

    class ViewHolder{
        TextView mTextView;
    }
}
