/*
 * Adapts a list of groups into one flat list for a sticky-header list view. Positions run through
 * the groups in order, and each group's header text comes from the head-list entry at the same
 * index. getView and getHeaderView both find the group by adding up group sizes, and getHeaderId
 * returns that group index so all rows of a group share one header. A marker image appears only on
 * the row at selectedPosition, and update swaps both lists and notifies observers.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbStickyListHeadersListView.CcbStickyListHeadersAdapter;

import java.util.List;

public class PopupListAdapter extends BaseAdapter implements CcbStickyListHeadersAdapter{

    /**
     * Groups of items; their sizes, in order, decide which group each flat position falls in.
     */
    private List<List<Object>> mDataList;//只为了区分哪是子域  
    /**
     * Indexed by group, so it needs at least as many entries as mDataList has groups.
     */
    private List<Object> mHeadList;//头域
    private Context mContext;
    private int mSelectId;// 当前被选中项的位置  
    /**
     * Row that shows the marker image; it starts at 0.
     */
    public int selectedPosition;// 选中的位置   
 
    public void setmSelectId(int mSelectId) {
		this.mSelectId = mSelectId;
	}

	public PopupListAdapter(Context context, int id,List<Object> head,List<List<Object>> data) {
        this.mHeadList = head;
        this.mDataList = data;
        this.mContext = context;
        this.mSelectId = id;
    }  
    public void update(List<Object> head,List<List<Object>> data) {  
    	this.mHeadList = head;
        this.mDataList = data; 
        this.notifyDataSetChanged();  
    }  
    
    /**
     * Sum of all group sizes, for example groups of 2 and 3 give 5.
     */
    @Override  
    public int getCount() { 
        int SIZE = 0;
        for(int i = 0;i<mDataList.size();i++){
            SIZE = SIZE + mDataList.get(i).size();
        }
        return SIZE;
    }  
  
  
    /**
     * Finds the group by stepping past earlier group sizes: with groups of 2 and 3, position 3
     * returns item 1 of the second group, and positions past the end return null.
     */
    @Override  
    public Object getItem(int position) { 
        int SIZE = 0;
        for(int i = 0;i<mDataList.size();i++){
            SIZE = SIZE + mDataList.get(i).size();
        }
        int id = 0;
        if(mDataList.size() > 0){
            if(position < mDataList.get(id).size()) {
                return  mDataList.get(id).get(position);
            }else if(position>=id&&position<SIZE) {
                // 找到position所在的分组
                int start = 0;
                for (List<Object> group : mDataList) {
                    if (position < start + group.size()) {
                        return group.get(position - start);
                    }
                    start += group.size();
                }
                return null;
            } else {
                return  null;
            }
        } else {
            return null;
        }
    }  
    /**
     * Shared holder field, reassigned on every getView call.
     */
    Holder holder;
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
    	
        // Inflates the row once and caches its text and image views in the tag for reuse.
        if(convertView == null){
        	holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ccbpop_window_head_list_item, null);
            holder.v1 = (CcbTextView)convertView.findViewById(R.id.listContent);  
            holder.img1 = (CcbImageView)convertView.findViewById(R.id.listContentImg);
            convertView.setTag(holder);  
        }else {
        	holder = (Holder)convertView.getTag();
        }
        
        int start = 0;
        int end = 0;
        // start adds up earlier group sizes; the text comes from the group whose [start, end)
        // range holds the position, and "--" remains only if no group matches.
        for(int i = 0;i<mDataList.size();i++){
          if(i == 0){
              start = 0;
          }else{
        	  start = start + mDataList.get(i-1).size();
          }
          end = start + mDataList.get(i).size();
          if(start <= position&&position<  end){
        	  holder.v1.setText(mDataList.get(i).get(position-start).toString());
              break;
          } else{
        	  holder.v1.setText("--");
          }
        }
        if (selectedPosition != position) {
        	holder.img1.setVisibility(View.GONE);
        } else {
        	holder.img1.setVisibility(View.VISIBLE);
        }
        return convertView;  
    }  
    
    public void setSelectedPosition(int position) {  
        selectedPosition = position;  
        mSelectId = position; 
    } 

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		 final ViewHolder holder;  
	        if (convertView == null) {  
	            holder = new ViewHolder();  
	            convertView = LayoutInflater.from(mContext).inflate(R.layout.ccbpop_window_head_list_head_item, null);  
	            holder.textView = (TextView) convertView.findViewById(R.id.text);  
	            convertView.setTag(holder);  
	        } else {  
	            holder = (ViewHolder) convertView.getTag();  
	        }
	        // Same group search as getView; the header shows that group's head entry and is hidden
	        // when the position falls in no group.
	        int start = 0;
	        int end = 0;
	        for(int i = 0;i<mDataList.size();i++){
	          if(i == 0){
	              start = 0;
	          }else{
	        	  start = start + mDataList.get(i-1).size();
	          }
	          end = start + mDataList.get(i).size();
	       	  if(start <= position&&position<  end){
	       		holder.textView.setVisibility(View.VISIBLE);
	       		holder.textView.setText(mHeadList.get(i).toString());
	       	  break;
	       	  }else{
	       		holder.textView.setVisibility(View.GONE);
	       	  }
	        }
	        
	        return convertView;  
	}
	@Override
	public long getHeaderId(int position) {
		// Position 3 with groups of 2 and 3 gives 1; positions past the end, or an empty group
		// list, give -1.
		int id = 0;
		if(mDataList.size() > 0){
			int start = 0;
			for (; id < mDataList.size(); id++) {
				int SIZE = start + mDataList.get(id).size();
	            if(position>=start&&position<SIZE) {
	                return id;
	            }
	            start = SIZE;
			}
			return -1;
		}else{
			return -1;
		}
	}
	 private class ViewHolder {  
	        private TextView textView;  
	    } 
	 
	@Override
	public long getItemId(int position) {
		return position;
	}
    
}
