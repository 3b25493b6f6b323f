/*
 * Shows grouped data through a caller-supplied PopupListAdapter in a sticky-header list inside the
 * base popup, and maps a flat list position back to an item within its group. setPopupListAdapter
 * must come before getView, which hands the adapter selectId and the selected position. Tapping a
 * row stores the position, sets isSelect and dismisses. The dismiss listener installed by
 * showPopWindowPayAccountSelector then reports the mapped item, or calls cancelListener when
 * nothing was picked. mDataList is kept here for that index mapping.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbStickyListHeadersListView.CcbStickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表选择器
 */
public class CcbPopWindowHeadListSelector extends CcbPopWindowSelector {
	//头部数据
	private List<Object> mHeadList = new ArrayList<Object>();
	//分组数据
	private List<List<Object>> mDataList = new ArrayList<List<Object>>();
	public List<Object> getmHeadList() {
		return mHeadList;
	}

	public List<List<Object>> getmDataList() {
		return mDataList;
	}

	public com.symetor.framework.ui.widget.PopupListAdapter getmPopupListAdapter() {
		return mPopupListAdapter;
	}

	/**
	 * @param context
	 */
	public CcbPopWindowHeadListSelector(Activity context, String title) {
		super(context, title);

	}

	private com.symetor.framework.ui.widget.PopupListAdapter mPopupListAdapter;
	
	/**
	 * Guards the one-time move of ll_content out of the scroll view in getView.
	 */
	private Boolean isAdapterLayout = false;
	public void setPopupListAdapter(com.symetor.framework.ui.widget.PopupListAdapter mPopupListAdapter) {
		this.mPopupListAdapter = mPopupListAdapter;
	}

	/**
	 * 设置布局、adapter、selectId
	 */
	@Override
	public View getView(Context context) {
		this.context = context;
		// Moves the content container straight under ll_layout and drops the scroll view. Adding a
		// view that already has a parent throws IllegalStateException, so the flag stops this from
		// running twice.
		if(!isAdapterLayout){
			sv_content.removeView(ll_content);
			ll_layout.addView(ll_content);
			ll_layout.removeView(sv_content);
			isAdapterLayout = true;
		}
		
		// Inflated and wired only on the first call; later calls return the cached view.
		if (listContent != null) {
			return listContent;
		}
		listContent = LayoutInflater.from(context).inflate(R.layout.ccbpopwindow_pay_account_selector,
				null);
		super.setUserdefinedLayout(listContent);
		showContent = (CcbStickyListHeadersListView) listContent
				.findViewById(R.id.showContentList);
		mPopupListAdapter.setmSelectId(selectId);
		showContent.setAdapter(mPopupListAdapter);
		mPopupListAdapter.setSelectedPosition(getSelectedposition());
		showContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setSelectedposition(position);
				// Read by the dismiss listener to tell a row pick apart from a cancel.
				isSelect = true;
				dismiss();
			}
		});
		return listContent;
	}

	/**
	 * @param headList
	 *            void
	 */
	public void setHead(List<Object> headList) {
		this.mHeadList = headList;
	}
	
	/**
	 * 获取头部数据
	 */
	public List<Object> getHead() {
		return this.mHeadList;
	}
	

	/**
	 * @param dataList
	 *            void
	 */
	public void setData(List<List<Object>> dataList) {
		this.mDataList = dataList;
		// Before getView has created showContent, this only stores the groups. Afterwards it
		// reattaches the adapter and resets the highlight to row 0.
		if (mDataList.size() > 0 && showContent != null) {
			showContent.setAdapter(mPopupListAdapter);
			mPopupListAdapter.setSelectedPosition(0);
		}
		
	}

	/**
	 * 获取分组数据
	 */
	public List<List<Object>> getData() {
	  return mDataList;
	}

	/**
	 * 设置选中项并回调
	 * 
	 * @param selectedId
	 *            void
	 */
	@Override
	public void setSelecttion(int selectedId) {
		// Highlights the row, then turns the flat index into an item within its group for the
		// listener.
		this.selectedposition = selectedId;
		if (mPopupListAdapter != null) {
			mPopupListAdapter.setSelectedPosition(selectedId);
			mPopupListAdapter.notifyDataSetInvalidated();
		}
		if(listener!=null){
			int startposition =0;
			int mlistsize=0;
			// startposition is the sum of the sizes of all earlier groups. With group sizes 3 and
			// 2, id 4 misses [0,3), falls in [3,5) and yields item 1 of group 1. Id 5 or a
			// negative id matches no group and reports null.
			for (int i = 0; i < mDataList.size(); i++) {
				if(i!=0){//i为0的时候不需要加
					mlistsize=mDataList.get(i-1).size();
					startposition+=mlistsize;
				}
				int endposition = startposition+mDataList.get(i).size();
				if(startposition<=selectedId &&selectedId<endposition){//选中项在这段数据列表中
					listener.onSelect(mDataList.get(i).get(selectedId-startposition));
					return;
				}
			}
			listener.onSelect(null);
		}
	}
	
	protected OnSubAccountSelectListener listener;
	public interface OnSubAccountSelectListener {
		public void onSelect(Object subAccount);
	}
	public void setOnSubAccountSelectListener(OnSubAccountSelectListener listener){
		this.listener = listener;
	}

	/**
	 * @param selectedposition
	 *            the selectedposition to set
	 */
	@Override
	public void setSelectedposition(int selectedposition) {
		this.selectedposition = selectedposition;
		// Keeps selectId equal to selectedposition, because the dismiss listener maps selectId,
		// not selectedposition.
		this.selectId = selectedposition;
		if (mPopupListAdapter != null) {
			mPopupListAdapter.setSelectedPosition(selectedposition);
			mPopupListAdapter.notifyDataSetInvalidated();
		}
	}

	public void showPopWindowPayAccountSelector(View parent){
		// Shows first, then replaces the base dismiss listener. The replacement therefore calls
		// hideLayer itself. If there is no view or no data, it returns early and the base listener
		// stays in place.
		super.showPopWindow( parent);
		if(getView(mContext)==null||mDataList.size()<=0){
			return;
		}
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
//				 移除蒙层，即消失一个view
				hideLayer();
				// Same group mapping as setSelecttion, applied to selectId, and it runs only after
				// a row tap.
				if (isSelect) { // 选择账户窗口
					isSelect = false;
					if(listener!=null){
						int startposition =0;
						int mlistsize=0;
						for (int i = 0; i < mDataList.size(); i++) {
							if(i!=0){//i为0的时候不需要加
								mlistsize=mDataList.get(i-1).size();
								startposition+=mlistsize;
							}
							int endposition = startposition+mDataList.get(i).size();
							if(startposition<=selectId &&selectId<endposition){//选中项在这段数据列表中
								listener.onSelect(mDataList.get(i).get(selectId-startposition));
								return;
							}
						}
						listener.onSelect(null);
					}
				} else {
					// Reached when the popup closes without a row tap, such as by the close
					// button, back key or outside touch.
					if(null != cancelListener) {
	                    cancelListener.onCancel();
	                }
				}
			}
		});
	}
	
	@Override
	@Deprecated
	public void setOnAccountSelectListener(OnAccountSelectListener listener) {
	}

	@Override
	@Deprecated
	public void setData(ArrayList<String> dataList, ArrayList<? extends Object> extraList) {
	}
}
