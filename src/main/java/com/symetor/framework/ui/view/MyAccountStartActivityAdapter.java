/*
 * Shows a list of StartIntentDetails as menu rows, each with an optional icon, a title and an
 * optional divider. Tapping a row's tool area starts that entry's activity, adding its Bundle when
 * there is one. getView inflates each row once, caches its child views in a Holder stored as the
 * view tag, and attaches one throttled click listener per inflated row. Each later bind only
 * rewrites the Holder's position and the row's visuals.
 */
package com.symetor.framework.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbImageView;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbTextView;

import java.util.ArrayList;

/**
 * @ClassName: MyAccountStartActivityAdapter
 */
public class MyAccountStartActivityAdapter extends BaseAdapter {

    /**
     * getCount and getItem dereference this list directly, so the constructor and setList need a
     * non-null list.
     */
    private ArrayList<StartIntentDetails> menuList = null;
    private Holder holder = null;
    private Context mContext;

    public MyAccountStartActivityAdapter(ArrayList<StartIntentDetails> menuList, Context context) {
        this.menuList = menuList;
        this.mContext = context;
    }

    /**
     * Only replaces the reference. The list view shows the new data after the caller invokes
     * notifyDataSetChanged.
     */
    public void setList(ArrayList<StartIntentDetails> menuList) {
        this.menuList = menuList;
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_account_start_intent_item, null);
            holder.menuIcon = (CcbImageView) convertView.findViewById(R.id.img_menu);
            holder.titleText = (CcbTextView) convertView.findViewById(R.id.tv_menu_title);
            holder.dividerIcon = (CcbImageView) convertView.findViewById(R.id.img_showline);
            // The listener captures the Holder rather than the position because recycled rows are
            // rebound to other positions. At click time it reads the position last bound, so a row
            // first built for entry 0 and reused for entry 7 opens entry 7.
            final Holder itemHolder = holder;
            CcbLinearLayout tool = (CcbLinearLayout) convertView.findViewById(R.id.tool);
            tool.setOnClickListener(new CcbOnClickListener() {

                @Override
                public void ccbOnClick(View v) {
                    StartIntentDetails detail = menuList.get(itemHolder.position);
                    // An entry without an activity class does nothing when tapped.
                    if (detail.getActivityClass() != null) {
                        Intent intent = new Intent(mContext, detail.getActivityClass());
                        if (detail.getBundle() != null) {
                            //如果bundle不为空，将Bundle塞入intent
                            intent.putExtras(detail.getBundle());
                        }
                        mContext.startActivity(intent);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Set on every bind, for new and recycled rows alike, so the click listener always targets
        // the item currently shown.
        holder.position = position;

        StartIntentDetails detail = menuList.get(position);
        // The description id is used as a drawable resource. -1 hides the icon, and any other
        // value is shown as the image.
        if (-1 == (detail.getDescriptionId())) {
            holder.menuIcon.setVisibility(View.GONE);
        } else {
            holder.menuIcon.setVisibility(View.VISIBLE);
            holder.menuIcon.setImageResource(detail.getDescriptionId());
        }

        if (true == detail.getShowLine()) {
            holder.dividerIcon.setVisibility(View.VISIBLE);
        } else {
            holder.dividerIcon.setVisibility(View.GONE);
        }

        holder.titleText.setText(detail.getTitle());

        return convertView;
    }

    class Holder {
        private CcbImageView menuIcon;
        private CcbTextView titleText;
        private CcbImageView dividerIcon;
        private int position;
    }
}
