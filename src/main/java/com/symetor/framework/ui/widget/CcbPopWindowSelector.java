/*
 * Shows a list of strings in a pop-up window and reports which one the user picks, along with the
 * matching entry from a parallel extra-data list. setData stores the strings and extras, getView
 * inflates and caches the list view and wires row clicks, and showPopWindowSelector shows the
 * window and registers a dismiss listener. A row click records the position, sets isSelect and
 * dismisses, and the dismiss listener then calls onSelect for that row, or onCancel when no row
 * was clicked. The row to report is held in selectId, which both setSelectedposition and the
 * adapter's setSelectedPosition write.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.util.IViewable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：弹窗-列表选择器<br>
 *
 */
public class CcbPopWindowSelector extends CcbPopWindow implements IViewable {
    // 当前被选中的ListItem position
    protected int selectedposition = 0;

    //当前点击选中的position,popWindow选中，但没有dismiss。
    protected int selectId = 0;

    // 保存传递数据
    private ArrayList<String> list;
    /**
     * Parallel to list: entry i here goes out with list item i. It may be null, and then the
     * dismiss callback passes a blank string as the extra.
     */
    private ArrayList<? extends Object> extra;

    protected Context context;
    /**
     * Map key under which getListData stores each row's text and the adapter reads it back.
     */
    protected static final String TEXT_VIEW_ITEM = "text_view_item";

    // 显示主页面
    protected View listContent;
    // 显示内容
    protected ListView showContent;

    protected OnAccountSelectListener listener;
    protected OnCancelListener cancelListener;
    /**
     * Set only by a row click and cleared in the dismiss listener, so it tells a pick apart from
     * any other dismissal.
     */
    protected boolean isSelect;

    protected Activity mContext;

    private PopupListAdapter popupListAdapter;

    public CcbPopWindowSelector(Activity context,String animationStyle) {
        super(context, animationStyle);
        this.mContext = context;
    }

    /**
     * 初始化Adapter显示信息
     *
     * @param list      显示文本值
     * @param transData 传递数据
     */
    public void setData(ArrayList<String> list, ArrayList<? extends Object> transData) {
        // Until getView has built showContent, only the fields are stored, and the adapter made
        // later in getView reads them. Once the view exists, a non-empty list replaces the adapter
        // and resets the highlight and selectId to row 0, while selectedposition keeps its old
        // value. An empty list leaves the old adapter showing.
        this.list = list;
        this.extra = transData;

        if (list.size() > 0 && showContent != null) {
            popupListAdapter = new PopupListAdapter(getListData(), context);
            showContent.setAdapter(popupListAdapter);

            popupListAdapter.setSelectedPosition(0);
        }
    }

    /**
     * 根据传入的List，获得展示数据
     *
     * @return 封装后的数据
     */
    protected List<Map<String, String>> getListData() {
        // Wraps each string in its own map, e.g. ["A", "B"] becomes two maps holding "A" and "B"
        // under TEXT_VIEW_ITEM. A null or empty list gives an empty list, never null.
        List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();

        if (list != null && list.size() > 0) {
            for (String item : list) {
                Map<String, String> showItem = new HashMap<String, String>();
                showItem.put(TEXT_VIEW_ITEM, item);
                listItem.add(showItem);
            }
        }
        return listItem;
    }

    @Override
    @Deprecated
    public void showPopWindow(View v) {
        // Shows the window without registering the dismiss listener, so neither onSelect nor
        // onCancel fires. showPopWindowSelector adds that wiring.
        super.showPopWindow(v);
    }

    /**
     * 显示选择器，关闭时回调选中项或取消
     *
     * @param v
     */
    public void showPopWindowSelector(View v) {
        super.showPopWindow(v);

        // getView returns the cached view or inflates it, so this also builds the list if needed.
        // With no items the dismiss listener is not set, and closing reports nothing.
        if (getView(mContext) != null&&getListData().size()>0) {
           popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    hideLayer();
                    if (isSelect) {
                        // Cleared before the callback so a later dismissal without a row click is
                        // reported as a cancel.
                        isSelect = false;
                        if (listener != null) {
                            Object o = "";
                            if (extra != null) {
                                o =  extra.get(selectId);
                            }
                            // Both lists are read at selectId, so extra needs at least as many
                            // entries as the clicked position requires.
                            listener.onSelect(list.get(selectId), o);
                        }
                    } else {
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }

                }
            });

        }

    }

    @Override
    protected void hideLayer() {
        super.hideLayer();
    }

    /**
     * 设置选中的position
     *
     * @param pos
     */
    public void setSelectedposition(int pos) {
        // Moves the stored position, selectId and the adapter highlight, then redraws rows. No
        // callback fires here; a row click relies on the later dismiss to report.
        this.selectedposition = pos;

        selectId = pos;
        if (popupListAdapter != null) {
            popupListAdapter.setSelectedPosition(pos);
            popupListAdapter.notifyDataSetInvalidated();
        }

    }

    /**
     * 外部选中tab，并回调选中监听
     *
     * @param position 选中的position
     */
    public void setSelecttion(int position) {
        // Unlike setSelectedposition, this reports the pick immediately through onSelect, without
        // the window. An out-of-range position gives an empty item and a null extra, e.g. position
        // 3 on a two-item list. selectId only changes here through the adapter, so it stays put
        // when no adapter exists yet.
        this.selectedposition = position;
        if (popupListAdapter != null) {
            popupListAdapter.setSelectedPosition(position);
            popupListAdapter.notifyDataSetInvalidated();
        }

        if (this.listener != null) {
            String item = "";
            if (list != null && list.size() > position) {
                item = list.get(position);
            }
            Object extraObject = null;
            if (extra != null && extra.size() > position) {
                extraObject = extra.get(position);
            }
            listener.onSelect(item, extraObject);
        }
    }

    /**
     * 获取当前选中的Position
     */
    public int getSelectedposition() {
        return selectedposition;
    }

    //设置监听器
    public interface OnAccountSelectListener {
        void onSelect(String item, Object transData);
    }

    //取消选择监听
    public interface OnCancelListener {
        void onCancel();
    }

    @Override
    public View getView(Context context) {
        // The context is stored for setData's later adapter rebuild. The view is inflated only
        // once and cached in listContent, so later calls return it untouched.
        this.context = context;

        if (listContent != null) {
            return listContent;
        }

        listContent = LayoutInflater.from(context).inflate(R.layout.ccbpopwindow_selector, null);
        super.setUserdefinedLayout(listContent);

        showContent = (CcbNoScrollListView) listContent.findViewById(R.id.showContentList);

        popupListAdapter = new PopupListAdapter((getListData() != null && getListData().size() > 0) ? getListData() : (new ArrayList<Map<String, String>>()), context);
        showContent.setAdapter(popupListAdapter);

        // Restores a selection made before the view existed, e.g. setSelectedposition(2) before
        // the first show highlights row 2.
        popupListAdapter.setSelectedPosition(getSelectedposition());

        showContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Order matters: the position and isSelect must be set before dismiss so the
                // dismiss listener sees them.
                setSelectedposition(position);
                isSelect = true;
                dismiss();
            }
        });

        return listContent;
    }

    class Holder {
        TextView textView;
        ImageView imageView;
    }

    private class PopupListAdapter extends BaseAdapter {
        private List<Map<String, String>> maps;
        private int selectedPosition;
        private Context context;

        Holder holder;

        public PopupListAdapter(List<Map<String, String>> maps, Context context) {
            this.maps = maps;
            this.context = context;
        }


        @Override
        public int getCount() {
            return maps.size();
        }

        @Override
        public Object getItem(int position) {
            return maps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated once and its views are cached in a Holder tag, which recycled
            // rows reuse.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ccbpop_window_selector_item, null);
                holder.textView = (CcbTextView) convertView.findViewById(R.id.listContent);
                holder.imageView = (CcbImageView) convertView.findViewById(R.id.listContentImg);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.textView.setText(maps.get(position).get(TEXT_VIEW_ITEM));

            // Only the row equal to selectedPosition gets the skin text color and a visible image.
            // For example, with selectedPosition 1, rows 0 and 2 use the fixed color with the
            // image gone.
            if (selectedPosition != position) {
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.ccb_form_text_color6));
                holder.imageView.setVisibility(View.GONE);
            } else {
                // 颜色取皮肤色
                holder.textView.setTextColor(CcbSkinColorTool.getInstance().getSkinColor());
                holder.imageView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            // Also writes the outer selectId, so moving the highlight changes the row a later
            // dismiss reports.
            selectId = selectedPosition;
        }
    }


    public void setOnAccountSelectListener(OnAccountSelectListener listener) {
        this.listener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }
}
