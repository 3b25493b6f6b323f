/*
 * Lists electronic accounts in the base popup's custom container. Each account is a row of four
 * strings. Tapping a row records its index and closes the popup. The overridden dismiss reports
 * selectPosition to the listener every time it runs, including from the base close button. Closing
 * by back key or outside touch calls the PopupWindow directly and does not report.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.view.CcbOnClickListener;

import java.util.ArrayList;

public class CcbPopWindowEAccountSelecter extends CcbPopWindow {
	private OnEAccountSelectorListener listener;
	private ListView listView;
	/**
	 * Starts at 0, so closing with the close button before any pick reports position 0.
	 */
	private int selectPosition = 0;
	private ListViewAdapter adapter;
	private View contentView;
	// 数据源
	private ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();

	public CcbPopWindowEAccountSelecter(Activity context) {
		// Reassigns the same Activity the base constructor already stored.
		super(context, "");
		mContext = context;
		initViews();
	}

	public CcbPopWindowEAccountSelecter(Activity context, String title) {
		super(context, title);
		mContext = context;
		initViews();
	}

	/**
	 * 设置选中位置
	 * 
	 * @param position
	 */
	public void setSelectPosition(int position) {
		selectPosition = position;
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		contentView = LayoutInflater.from(mContext).inflate(
				R.layout.ccb_creditcard_list_content, null);
		listView = (ListView) contentView.findViewById(R.id.showContentList);
		setUserdefinedLayout(contentView);
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setDate(ArrayList<ArrayList<String>> list) {

		// An empty list is ignored and the previous rows stay. A non-empty one replaces the stored
		// reference and redraws.
		if (list.size() > 0) {
			this.list = list;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 选择回调
	 * 
	 * @param listener
	 */
	public void setOnEAccountSelectorListener(
			OnEAccountSelectorListener listener) {
		this.listener = listener;
	}


	/**
	 * popwindow消失
	 */
	@Override
	protected void dismiss() {
		// Reports before closing. Both row taps and the base close button reach this override, so
		// both report the current selectPosition.
		if (null != listener) {
			listener.onSelector(selectPosition);
		}
		super.dismiss();
	}

	public interface OnEAccountSelectorListener {
		public void onSelector(int selectPosition);
	}

	class ViewHodle {
		public TextView EAccountName;
		public TextView MoneyType;
		public TextView DepositType;
		public TextView AccountBalance;
	}

	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ArrayList<String> getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each row needs at least four entries. Indexes 0 to 3 fill the four text views in
			// order, and index 0 gets the "E账户" prefix.
			final ArrayList<String> item = list.get(position);
			ViewHodle hodle = null;
			if (null == convertView) {
				hodle = new ViewHodle();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.eaccount_selecter_list_item, null);
				hodle.EAccountName = (TextView) convertView
						.findViewById(R.id.EAccountName);
				hodle.MoneyType = (TextView) convertView
						.findViewById(R.id.MoneyType);
				hodle.DepositType = (TextView) convertView
						.findViewById(R.id.DepositType);
				hodle.AccountBalance = (TextView) convertView
						.findViewById(R.id.AccountBalance);
				convertView.setTag(hodle);
			} else {
				hodle = (ViewHodle) convertView.getTag();
			}
			hodle.EAccountName.setText("E账户" + item.get(0));
			hodle.MoneyType.setText(item.get(1));
			hodle.DepositType.setText(item.get(2));
			hodle.AccountBalance.setText(item.get(3));

			// Stores the tapped position first so the overridden dismiss reports it.
			convertView.setOnClickListener(new CcbOnClickListener() {
				@Override
				public void ccbOnClick(View v) {
					selectPosition = position;
					dismiss();
				}
			});

			return convertView;
		}

	}

}
