/*
 * Lists strings in a non-scrolling list inside the base popup's custom container. An optional
 * parallel list of T values goes with them. Tapping a row hands the row's string and its matching
 * extra value, or null, to the listener, then closes the popup. The state flag passed at
 * construction decides whether rows hide their image. Rows appear only once setData has received a
 * non-empty list.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;

import java.util.List;

public class CcbPopWindowCustomerKnow<T> extends CcbPopWindow {

	/**
	 * Shadows the base mContext with the same Activity; the adapter inflates rows with this one.
	 */
	private Activity mContext;
	private View listContent;
	private CcbNoScrollListView showContent;
	private List<String> list;
	private List<T> extra;
	private Boolean state = true;
	private PopuListAdapter popuListAdapter;
	private OnAccountSelectListener listener;

	public CcbPopWindowCustomerKnow(Activity context, String title,
			Boolean state) {
		super(context, title);
		mContext = context;
		this.state = state;

		// This is a separate public method, not the base's private initView, which has already
		// built the title, close button and container in the super constructor.
		initView();
	}

	// 初始化listview
	public void initView() {
		listContent = LayoutInflater.from(mContext).inflate(
				R.layout.ccbpopwindow_customer_know, null);
		showContent = (CcbNoScrollListView) listContent
				.findViewById(R.id.showContentList);
		showContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				T item = null;
				// extra is optional. When given, it must be at least as long as list so that each
				// tapped position has a matching element.
				if (extra != null) {
					item = extra.get(position);
				}
				if (listener != null) {
					listener.onSelect(list.get(position), item);
				}
				// Closes the popup after every tap, whether or not a listener is set.
				dismiss();
			}
		});
		super.setUserdefinedLayout(listContent);
	}

	@Override
	public void showPopWindow(View parent) {
		super.showPopWindow(parent);
	}

	public void setData(List<String> list, List<T> extra) {
		this.list = list;
		this.extra = extra;
		// The adapter is only created for a non-empty list. A first call with an empty list
		// creates nothing, and later empty lists just refresh an existing adapter to zero rows.
		if (list.size() > 0 && showContent != null) {
			popuListAdapter = new PopuListAdapter();
			showContent.setAdapter(popuListAdapter);
		} else if (popuListAdapter != null) {
			popuListAdapter.notifyDataSetChanged();
		}
	}

	public void setOnAccountSelectListener(OnAccountSelectListener listener) {
		this.listener = listener;
	}

	public interface OnAccountSelectListener<T> {
		public void onSelect(String info, T extra);
	}

	class Holder {
		TextView v1;
		ImageView img1;

	}

	private class PopuListAdapter extends BaseAdapter {
		/**
		 * One holder field shared by all rows; every getView call reassigns it before use.
		 */
		Holder holder;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ccbpop_window_select_acc_list1, null);
				holder.v1 = (CcbTextView) convertView
						.findViewById(R.id.listContent);
				holder.img1 = (CcbImageView) convertView
						.findViewById(R.id.listContentImg);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// false表示不需要显示图片
			if (state == false) {
				holder.img1.setVisibility(View.GONE);
			}

			holder.v1.setText(list.get(position));

			return convertView;
		}

	}

}
