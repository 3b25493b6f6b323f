/*
 * Adapts a list of items for a scrolling selector, padding it with a hidden copy of the first item
 * at each end. getView maps each row back to a real item index for the subclass's createView, and
 * keeps each row's alpha and tag in a wrapper. A parent selector drives reloads through
 * onParentSelectionChanged, which fetches items via loadData and getItems, rebuilds the wrappers
 * and notifies the observer.
 */
package com.symetor.framework.ui.component.scrollselector;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择控件适配器
 *
 */
public abstract class CcbScrollSelectorAdapter extends BaseAdapter {
    /**
     * 包装对象
     */
    static class Wrapper {
        /**
         * 实例
         */
        final Object object;
        /**
         * 透明度
         */
        final float alpha;
        /**
         * 临时标志
         */
        Object tag;

        /**
         * 构造函数
         *
         * @param object 实例
         * @param alpha  透明度
         */
        Wrapper(Object object, float alpha) {
            this.object = object;
            this.alpha = alpha;
        }
    }

    /**
     * 上下文
     */
    protected Context context;
    /**
     * 总数量
     */
    private int count;
    /**
     * 包装列表
     */
    private ArrayList<Wrapper> wrappers = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param items   列表
     */
    public CcbScrollSelectorAdapter(Context context, List<?> items) {
        super();

        this.context = context;
        setData(items);
    }

    /**
     * 初始化列表，首尾各加一个透明的占位项
     *
     * @param items   列表
     */
    private void setData(List<?> items) {
        // Null or empty input leaves zero rows and a count of 0.
        wrappers.clear();
        count = 0;
        if (items != null && !items.isEmpty()) {
            count = items.size();
            for (int i = 0; i < count; i++) {
                wrappers.add(new Wrapper(items.get(i), 1));
            }
            // For three items the list holds five wrappers: the first item at alpha 0, the three
            // items at alpha 1, then the first item at alpha 0 again.
            Object firstItem = items.get(0);
            wrappers.add(0, new Wrapper(firstItem, 0f));
            wrappers.add(new Wrapper(firstItem, 0f));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wrappers.size();
    }

    @Override
    public Object getItem(int position) {
        return wrappers.get(position).object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // With count 3, positions 1 to 3 become indexes 0 to 2, and the placeholder positions 0
        // and 4 both become 0.
        int itemPosition = position > count || position <= 0 ? 0 : position - 1;
        Wrapper wrapper = wrappers.get(position);
        // Restores the tag saved for this row, since the view's own tag was overwritten with the
        // marker set below.
        if (null != convertView) convertView.setTag(wrapper.tag);
        View view = createView(itemPosition, convertView, parent);
        if (null != view) {
            view.setAlpha(wrapper.alpha);
            wrapper.tag = view.getTag();

            // INVISIBLE rather than GONE keeps the placeholder's row height at each end.
            if (view.getAlpha() == 0) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);

            }

            // Only the trailing placeholder is tagged "last"; all other rows get an empty string.
            if ((position == this.getCount() - 1)) {
                view.setTag("last");
            } else {
                view.setTag("");
            }
        }
        return view;
    }

    /**
     * 创建视图
     *
     * @param position    位置
     * @param convertView 缓存视图
     * @param parent      父视图
     * @return 视图
     */
    protected abstract View createView(int position, View convertView, ViewGroup parent);

    /**
     * 父控件改变监听函数
     */
    final void onParentSelectionChanged(int position, DataSetObserver dataSetObserver) {
        // Going through loadData lets a subclass deliver items later; the observer is told only
        // after the wrappers are rebuilt.
        loadData(position, new OnDataSetChangedListener() {
            @Override
            public void onDataSetChanged(List<?> items) {
                setData(items);
                dataSetObserver.onChanged();
            }
        });
    }

    /**
     * 加载数据
     *
     * @param position 位置
     * @param listener 数据变更监听器
     */
    protected void loadData(int position, OnDataSetChangedListener listener) {
        listener.onDataSetChanged(getItems(position));
    }

    /**
     * 获取子项列表
     *
     * @param position 位置
     * @return 列表
     */
    protected abstract List<?> getItems(int position);

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * 数据变更监听器
     */
    protected interface OnDataSetChangedListener {
        /**
         * 数据变更时调用
         *
         * @param items 列表
         */
        void onDataSetChanged(List<?> items);
    }
}
