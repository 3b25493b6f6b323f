/*
 * Builds grid cells for a list of MenuItemBean entries, each a vertical LinearLayout with an icon
 * above a centered title. A cell is created only when no recycled view is offered. After that,
 * getView just rebinds the icon and text for the requested position.
 */
package com.symetor.main.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.main.bean.MenuItemBean;

import java.util.List;

/**
 * 菜单宫格适配器：图标在上，标题在下
 */
public class MenuAapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, and getCount and getView read it on every call, so it must not be null.
     */
    private List<MenuItemBean> mList;

    public MenuAapter(Context context, List<MenuItemBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to be a cell built below, because binding casts child 0 to
        // ImageView and child 1 to TextView by index.
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(mContext);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            // 10 dp converted to pixels and truncated, e.g. at density 2.0 this gives 20 px on
            // each side.
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            item.addView(new ImageView(mContext));
            TextView title = new TextView(mContext);
            title.setGravity(Gravity.CENTER);
            item.addView(title);
        }
        MenuItemBean bean = mList.get(position);
        ((ImageView) item.getChildAt(0)).setImageResource(bean.iconRes);
        ((TextView) item.getChildAt(1)).setText(bean.title);
        return item;
    }
}
