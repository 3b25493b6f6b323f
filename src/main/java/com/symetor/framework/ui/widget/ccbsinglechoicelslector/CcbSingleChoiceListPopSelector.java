/*
 * Shows a list of ChoiceType items grouped by their choice type, with a floating title that
 * follows the group of the topmost visible row, and lets the user pick one item per group.
 * setDatas copies and sorts the items into the adapter's backing list. The adapter binds each row
 * through getView, which shows a header on the first row of each group and a checked icon on
 * selected rows. Selections live in mHashMap, keyed by group name with the row position as value,
 * so picking a row replaces any earlier pick in its group. getChoiceDatas and setChoiceDatas
 * convert between that map and ChoiceType lists.
 */
package com.symetor.framework.ui.widget.ccbsinglechoicelslector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.adapter.CcbQuickAdapter;
import com.symetor.framework.adapter.ViewHolder;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbListView;
import com.symetor.framework.ui.widget.CcbTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CcbSingleChoiceListPopSelector extends CcbLinearLayout {

    private Context mContext;
    private CcbListView lsv;
    private CcbTextView titleTv;
    private View contentView;
    private CcbQuickAdapter<ChoiceType> adapter;
    private List<ChoiceType> datas;
    /**
     * Positions of group-header rows, added as getView binds them and cleared in setDatas;
     * onScroll reads them to decide when to push the floating title up.
     */
    protected List<Integer> headerPosition;

    /**
     * 记录选中哪几个
     */
    private Map<String,Integer> mHashMap = new HashMap<String,Integer>();
    /**
     * Reused result list that getChoiceDatas refills and setChoiceDatas rebuilds; it is created in
     * initView when still null.
     */
    private List<ChoiceType> choiceDatas;

    public CcbSingleChoiceListPopSelector(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CcbSingleChoiceListPopSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CcbSingleChoiceListPopSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // The adapter is given this same list, so later changes to datas only need
        // notifyDataSetChanged to show.
        datas = new ArrayList<ChoiceType>();
        headerPosition = new ArrayList<Integer>();
        contentView = View.inflate(mContext, R.layout.single_choice_list_selector, null);
        lsv = contentView.findViewById(R.id.header_listview);
        titleTv = contentView.findViewById(R.id.header_text);
        adapter = new CcbQuickAdapter<ChoiceType>(mContext, datas,
                R.layout.ccb_single_choice_list_selector_item) {
            @Override
            public void convert(ViewHolder helper, ChoiceType item) {
                CcbSingleChoiceListPopSelector.this.getView(helper, item);
            };
        };
        lsv.setAdapter(adapter);

        lsv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            /**
             * 在ListView滚动的过程中不断的被调用 对于onScroll方法中的三个参数
             * 1:firstVisibleItem: 表示在当前屏幕显示的第一个listItem在整个Adapter中的位置（下标从0开始）
             * 2:visibleItemCount:表示在现时屏幕可以见到的ListItem(部分显示的ListItem也算)总数
             * 3:totalItemCount: 表示ListView的ListItem总数
             * 4:listView.getChildCount(): 获取当前界面的ListItem(部分显示的ListItem也算)
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (view.getChildCount() < 1) {     //防止IndexOutOfBoundsException
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleTv.getLayoutParams();
                // The floating title always shows the group of the first visible row.
                titleTv.setText(datas.get(firstVisibleItem).getChoiceType());

                // 下一项是分组头时，随其滚动把悬浮标题向上推
                if (headerPosition.contains(firstVisibleItem + 1)) {
                    // Child 1 is the row at firstVisibleItem + 1, which here starts the next
                    // group.
                    View childAt = view.getChildAt(1);
                    if (childAt.getTop() < titleTv.getMeasuredHeight()) {
                        // Example: with a title height of 40 and the next header's top at 25,
                        // topMargin becomes -15, so the incoming header seems to push the title
                        // up; once that top reaches 40 or more, the margin returns to 0.
                        layoutParams.topMargin = childAt.getTop() - titleTv.getMeasuredHeight();
                        titleTv.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.topMargin = 0;
                        titleTv.setLayoutParams(layoutParams);
                    }
                } else {
                    layoutParams.topMargin = 0;
                    titleTv.setLayoutParams(layoutParams);
                }

            }
        });

        addView(contentView);
        if(choiceDatas == null){
            choiceDatas = new ArrayList<>();
        }
        setListener();
    }

    /**
     * 绑定列表项，每组第一项显示分组头
     * @param helper
     * @param item
     */
    protected void getView(ViewHolder helper, final ChoiceType item) {

        // A row starts a group when it is the first position of its type in datas, found by a
        // linear scan over the whole list for each bound row.
        if (helper.getPosition() == firstPositionOf(item.getChoiceType())) {
            headerPosition.add(helper.getPosition());
            helper.setText(R.id.header_item, item.getChoiceType()).
                    setVisibility(R.id.header_item,View.VISIBLE);
            final TextView tv = (TextView) helper.getView(R.id.header_item);
            // The row position is stored as a tag so the click scrolls the list to bring this
            // header's row to the top.
            tv.setTag(helper.getPosition());

            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //滚动到选择的位置，然后停顿在当前屏幕第一个可见项第一个可见项下面某个位置
                    lsv.smoothScrollToPositionFromTop((Integer) tv.getTag(), 0);
                }
            });
        } else {
            helper.setVisibility(R.id.header_item,View.GONE);
        }

        helper.setText(R.id.list_pop_selector_tv, item.getContent());
        // Each row is reset to unchecked first because row views are reused; the loop below then
        // checks it when its position is one of the stored selections.
        helper.setImageResource(R.id.list_pop_selector_iv, R.drawable.ic_unchecked);

        for(Map.Entry<String,Integer> entry : mHashMap.entrySet()){
            if(helper.getPosition() == entry.getValue()) {
                helper.setImageResource(R.id.list_pop_selector_iv, R.drawable.ic_checked);
            }
        }
    }

    private void setListener() {
        lsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keying by group name allows one selection per group: with group A at rows 0 and
                // 1, clicking 1 and then 0 leaves the map as {A: 0}.
                mHashMap.put(datas.get(position).getChoiceType(),position);

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 查找该分组类型在列表中第一次出现的位置
     * @return 位置，找不到时为-1
     */
    protected int firstPositionOf(String Type) {
        if (datas == null || !(datas.size() >= 0))
            return -1;
            // Returns the first index whose type equals Type, or -1 when no item matches.
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getChoiceType().equals(Type)) {
                    return i;
                }
            }
        return -1;
    }

    public void setDatas(List<ChoiceType> datas) {
        // Header positions and selections refer to the old row indexes, so they are cleared before
        // the rows are replaced.
        headerPosition.clear();
        mHashMap.clear();
        this.datas.clear();
        this.datas.addAll(datas);
        // Items are ordered by belongListPosition; Collections.sort is stable, so items with equal
        // positions keep their input order.
        Collections.sort(this.datas, new Comparator<ChoiceType>() {
            @Override
            public int compare(final ChoiceType ChoiceType1, final ChoiceType ChoiceType2) {
                return ChoiceType1.getBelongListPosition() - ChoiceType2.getBelongListPosition();
            }

        });
        adapter.notifyDataSetChanged();
    }


    /**
     * 获取选中的项目
     * @return
     */
    public List<ChoiceType> getChoiceDatas() {
        choiceDatas.clear();
        // Result order follows the HashMap's iteration, not row order, and each stored position is
        // read back from the current datas.
        for(Map.Entry<String,Integer> entry : mHashMap.entrySet()){
            choiceDatas.add(datas.get(entry.getValue()));
        }
        return choiceDatas;
    }

    /**
     * 设置所选项目
     * @param choiceDatas
     */
    public void setChoiceDatas(List<ChoiceType> choiceDatas) {
        // The input is copied first because it may be this.choiceDatas itself, as when the popup
        // passes back a list taken from getChoiceDatas; the clear below would otherwise empty it.
        List<ChoiceType> newChoices = new ArrayList<ChoiceType>(choiceDatas);
        this.choiceDatas.clear();
        mHashMap.clear();
        for(ChoiceType choiceType: newChoices){
            // indexOf relies on equals, so a choice must match an item in datas (for
            // ChoiceTypeImpl, the very same instance); choices with no match are dropped.
            int index = datas.indexOf(choiceType);
            if(index != -1) {
                this.choiceDatas.add(choiceType);
                mHashMap.put(choiceType.getChoiceType(),index);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
