/*
 * Wraps one inflated item view for adapter reuse: the holder is stored as the view's tag, so a
 * recycled convertView yields the same holder with only its position updated. Child views are
 * looked up by id once and cached, and the fluent setters return the holder so calls can be
 * chained while binding a row.
 */
package com.symetor.framework.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.framework.ui.widget.CcbAutoZoomTextView;

/**
 * A class encapsulating the views of an adapter item
 *
 */
public class ViewHolder{

    /**
     * Id-to-view cache filled lazily by getView; it is per holder because ids are resolved only
     * inside this holder's root view.
     */
    private final SparseArray<View> mViews;

    private int position;
    private View mConvertView;

    /**
     * use this constructor to init ViewHolder
     */
    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.position = position;
        mViews = new SparseArray<View>();
        // Inflated with attachToRoot false so the parent's layout params apply while the list view
        // adds the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // setTag
        mConvertView.setTag(this);
    }

    /**
     * getViewHolder
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        // A null convertView means no recycled row is available, so a fresh layout is inflated and
        // tagged.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }

        // Precondition: any convertView passed in was created by this class, since its tag is cast
        // to ViewHolder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * get the view from viewholder via the given id
     */
    public <T extends View> T getView(int viewId) {
        // When findViewById finds nothing, null is stored, and SparseArray returns null for it, so
        // the lookup simply runs again on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's expected type is not checked here, so a mismatch fails with
        // ClassCastException where the result is used.
        return (T) view;
    }

    /**
     * set the text to the textView
     */
    public ViewHolder setText(int viewId, String text) {
        // A CcbAutoZoomTextView receives its text through setAutoText rather than plain setText;
        // any other view must be a TextView.
        if (getView(viewId) instanceof CcbAutoZoomTextView) {
            ((CcbAutoZoomTextView) getView(viewId)).setAutoText(text);
        } else {
            ((TextView) getView(viewId)).setText(text);
        }
        return this;
    }

    /**
     * set text size to textview
     */
    public ViewHolder setTextSize(int viewId, float size) {
        TextView view = ((TextView) getView(viewId));
        // The size is in raw pixels, not sp, so it is not scaled by the user's font-size setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    /**
     * set text color to textview
     */
    public ViewHolder setTextColor(int viewId, String color) {
        TextView mText = ((TextView) getView(viewId));
        // An empty string falls back to a fixed default color; any other value must be a format
        // Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
        if (!"".equals(color)) {
            int sColor = Color.parseColor(color);
            mText.setTextColor(sColor);
        } else {
            mText.setTextColor(Color.parseColor("#666666"));
        }

        return this;
    }

    /**
     * set image resource to imageView
     */
    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    /**
     * set bitmap to imageView
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ((ImageView) getView(viewId)).setImageBitmap(bm);
        return this;
    }

    /**
     * Drawable object to imageview
     */
    public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    /**
     * set view's visibility
     */
    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /**
     * get position of ViewHolder
     */
    public int getPosition() {
        // Position of the row this holder last bound; get updates it on every reuse, so a click
        // listener set during convert should read it at click time.
        return position;
    }

    /**
     * set a click listener on the view
     */
    public ViewHolder setViewOnClick(int viewId,
                                     View.OnClickListener onClickListener) {
        getView(viewId).setOnClickListener(onClickListener);
        return this;
    }
}
