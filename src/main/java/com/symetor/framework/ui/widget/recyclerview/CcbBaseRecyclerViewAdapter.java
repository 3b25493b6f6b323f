/*
 * Base RecyclerView adapter that keeps items in a list passed in by the caller, reports that
 * list's size as the item count, and attaches an optional position-based click listener to each
 * bound row. Subclasses create and fill their view holders and must call super.onBindViewHolder to
 * get the click wiring. notifyOnDataChanged appends items and announces them as an inserted range.
 */
package com.symetor.framework.ui.widget.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 抽象类，尽可能快速实现RecyclerView适配器，仅需在子类中完成必要的两个方法：
 * 1、onCreateViewHolder中加载布局，初始化ViewHolder对象。
 * 2、onBindViewHolder绑定数据到ViewHolder。
 */
public abstract class CcbBaseRecyclerViewAdapter<T,VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private onRecycleViewItemClickListener onItemClickListener;
    //请求到的数据源和上下文
    protected Context mContext;
    protected List<T> mData = Collections.synchronizedList(new LinkedList<T>());

    public CcbBaseRecyclerViewAdapter(Context context, List<T> data) {
        mContext = context;
        // The caller's list replaces the field's default list and is shared, not copied, so
        // notifyOnDataChanged adds into it.
        mData = data;
    }

    public interface onRecycleViewItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 设置列表项点击监听
     */
    public void setOnItemClickListener(onRecycleViewItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    /**
     * 追加数据并通知插入
     */
    public void notifyOnDataChanged(List<T> newData){
        //插入起始位置为当前最后一项之后的位置
        int position = getItemCount();
        // With 3 items and 2 new ones, position is 3, the list grows to 5, and the range starting
        // at 3 with count 2 is announced.
        mData.addAll(newData);
        //有数据插入的时候添加动画效果，并通知数据改变
        notifyItemRangeInserted(position, newData.size());
    }

    /**
     *  默认返回数据源的大小，子类有额外布局时可重写此方法 */
    @Override
    public int getItemCount() {
        return mData.size() ;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // 点击事件
        if (onItemClickListener!=null&&holder.itemView!=null){
            // A new listener is set on every bind and captures the position passed to that bind,
            // so a click reports the index from the row's most recent bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
    }

}
