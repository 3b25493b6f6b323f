/*
 * Shows a list of account strings with optional matching amounts inside the base popup's custom
 * container, marking the row at selectPosition with a check image. A tap on a row's select area
 * passes its index to the listener. The tap does not move the check mark and does not close the
 * popup, so the caller decides both through setSelectPosition and dismiss.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;

import java.util.ArrayList;

/**
 * 储蓄、信用卡列表弹窗
 */
public class CcbPopWindowCardList extends CcbPopWindow {
	/**
	 * Separate from the base class's own private contentView; it holds only the list layout placed
	 * into the custom container.
	 */
	private View contentView;
	private ListView listView;
	/** 账号列表 */
	private ArrayList<String> cardAccnoList = new ArrayList<String>();
	/** 金额列表 */
	private ArrayList<String> cardMoneyList = new ArrayList<String>();
	/**
	 * Only controls which row shows the check image. Changing it takes effect the next time rows
	 * are bound.
	 */
	private int selectPosition = 0;
	private OnAccountSelectListener listener;
	private ListViewAdapter adapter;

	public CcbPopWindowCardList(Activity context, String title) {
		super(context, title);

		initListView();
	}

	private void initListView() {
		contentView = LayoutInflater.from(mContext).inflate(
				R.layout.ccb_creditcard_list_content, null);
		listView = (ListView) contentView.findViewById(R.id.showContentList);
		// Places the list in the base popup's custom container, below the title and close button.
		setUserdefinedLayout(contentView);
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);

	}

	public void setData(ArrayList<String> cardAccnoList,
			ArrayList<String> cardMoneyList) {

		// Stores the given list references as they are. cardMoneyList may be null to hide amounts;
		// otherwise it must be at least as long as cardAccnoList, since rows are counted from the
		// account list and each row indexes both.
		this.cardAccnoList = cardAccnoList;
		this.cardMoneyList = cardMoneyList;
		adapter.notifyDataSetChanged();

	}

	public void setSelectPosition(int position) {
		this.selectPosition = position;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void setListener(OnAccountSelectListener listener) {
		this.listener = listener;
	}

	public interface OnAccountSelectListener {
		public void onSelect(int position);
	}

	private class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count comes from the account list alone. With three accounts and two amounts,
			// binding the third row fails on the amount lookup.
			return cardAccnoList.size();
		}

		@Override
		public Object getItem(int position) {
			return cardAccnoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHoder hoder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ccb_creditcard_list_item, null);
				hoder = new ViewHoder();
				hoder.tv_accno = (TextView) convertView
						.findViewById(R.id.tv_account);
				hoder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_monty);
				hoder.iv_select_img = (ImageView) convertView
						.findViewById(R.id.iv_select_img);
				hoder.layout_select = (LinearLayout) convertView
						.findViewById(R.id.layout_select);
				convertView.setTag(hoder);

			} else {
				hoder = (ViewHoder) convertView.getTag();

			}
			if (hoder != null) {
				hoder.tv_accno.setText(cardAccnoList.get(position));
				// A null amount list hides the amount view on every row; a non-null one shows it
				// again on recycled rows.
				if (null == cardMoneyList) {
					hoder.tv_money.setVisibility(View.GONE);
				} else {
					hoder.tv_money.setVisibility(View.VISIBLE);
					hoder.tv_money.setText(cardMoneyList.get(position));
				}

				if (selectPosition == position) {
					hoder.iv_select_img.setVisibility(View.VISIBLE);
				} else {
					hoder.iv_select_img.setVisibility(View.GONE);
				}

				// Set again on every bind, because a recycled row can stand for a different
				// position; the listener captures the final position for this binding.
				hoder.layout_select.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 通知选中项
						if (listener != null) {
							listener.onSelect(position);
						}
					}
				});
			}

			return convertView;
		}

		class ViewHoder {
			TextView tv_accno;
			TextView tv_money;
			ImageView iv_select_img;
			LinearLayout layout_select;
		}
	}
	
	@Override
	public void showPopWindow(View parent) {
		super.showPopWindow(parent);
	}

}
