/*
 * Base list adapter that holds a caller-supplied list, inflates one item layout per row through
 * ViewHolder and leaves binding to subclasses via convert. getView fetches a recycled or new
 * holder for the row, passes it and the row's item to convert, and returns the holder's root view.
 * Each mutator edits the shared list in place and then calls notifyDataSetChanged so the attached
 * list view redraws.
 */
package com.symetor.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CcbQuickAdapter<T> extends BaseAdapter{
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;

    public CcbQuickAdapter(Context context, List<T> list, int layoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        // The list is kept by reference, not copied, so changes the caller makes to it show up
        // too, but need their own notifyDataSetChanged call.
        this.mDatas = list;
        this.mItemLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int i) {
        return mDatas.get(i);
    }

    public void removeItem(int i){
        mDatas.remove(i);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to t; when T is Integer, an int argument picks
     * removeItem(int) instead, which removes by position.
     */
    public void removeItem(T t){
        mDatas.remove(t);
        notifyDataSetChanged();
    }

    public void clearDatas(){
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addItem(T t){
        mDatas.add(t);
        notifyDataSetChanged();
    }

    public void addItem(int position,T t){
        mDatas.add(position,t);
        notifyDataSetChanged();
    }

    /**
     * With isCleared true the contents are replaced by list in one refresh; with false list is
     * appended after the existing items.
     */
    public void addAll(List<T> list,boolean isCleared){
        if(isCleared) {
            mDatas.clear();
        }
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = getViewHolder(position, convertView, parent);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();

    }

    private ViewHolder getViewHolder(int position, View convertView,
                                     ViewGroup parent) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
                position);
    }
    public abstract void convert(ViewHolder helper, T item);
}
