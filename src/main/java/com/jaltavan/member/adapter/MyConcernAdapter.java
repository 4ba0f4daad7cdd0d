/*
 * Shows a list of followed shops, each row with shop text, spend, an optional selection toggle and
 * a nested ListView of that shop's vouchers. getView binds a ConcernInfo and creates a
 * MyConcernItemAdapter for the vouchers, cut to the first two unless info.isShowAll is set. The
 * more button flips isShowAll and calls notifyDataSetChanged so the row is rebuilt. Tapping a
 * voucher opens VouchersdetailsActivity with that voucher's fields as extras. Tapping the shop
 * area goes to the listener registered through setMyItemClickListener.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavan.member.R;
import com.jaltavan.member.activity.VouchersdetailsActivity;
import com.jaltavan.member.bean.ConcernInfo;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MyConcernAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list reference is kept, and the toggles write isSelected and isShowAll into its
	 * ConcernInfo objects, so that state survives row recycling.
	 */
	private ArrayList<ConcernInfo> list;
	private MyItemClickListener myItemClickListener;
	private Toast toast;
	private LoadingDialog loadingDialog;

	public MyConcernAdapter(Context context, ArrayList<ConcernInfo> list) {
		this.context = context;
		this.list = list;
		loadingDialog = new LoadingDialog(context);
	}

	public int getCount() {
		return list.size();
	}

	public ConcernInfo getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is the row position, not a stable key.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A layout is inflated only when there is no view to recycle; the holder caches the view
		// lookups in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myconcern, null);
			holder.shopView = convertView.findViewById(R.id.shopcontent);
			holder.spendTextView = (TextView) convertView
					.findViewById(R.id.spend);
			holder.shopMsgTextView = (TextView) convertView
					.findViewById(R.id.shopmsg);
			holder.shopAddView = (TextView) convertView
					.findViewById(R.id.shopadd);
			holder.shopNameTextView = (TextView) convertView
					.findViewById(R.id.shopname);
			holder.isSelectedButton = (ImageButton) convertView
					.findViewById(R.id.selected);
			holder.listView = (ListView) convertView
					.findViewById(R.id.listview);
			holder.listView.setFooterDividersEnabled(false);
			holder.moreButton = (Button) convertView.findViewById(R.id.more);
			holder.moreView = convertView.findViewById(R.id.moreview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every listener below is set again on each call, because a recycled row may still hold
		// handlers that capture another position.
		final ConcernInfo info = getItem(position);
		// 0 hides the toggle, 1 shows the unchecked icon and 2 the checked icon; other values
		// leave the button as the recycled row had it.
		switch (info.isSelected) {
		case 0:
			holder.isSelectedButton.setVisibility(View.GONE);
			break;
		case 1:
			holder.isSelectedButton.setVisibility(View.VISIBLE);
			holder.isSelectedButton.setImageResource(R.drawable.myquan_not);
			break;
		case 2:
			holder.isSelectedButton.setVisibility(View.VISIBLE);
			holder.isSelectedButton.setImageResource(R.drawable.myquan_ok);
			break;
		}
		// This final copy lets the anonymous listener reach the holder.
		final ViewHolder holder2 = holder;
		holder.isSelectedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click swaps only between 1 and 2, and any value other than 1 becomes 1; the
				// new value is written to info so a later rebind draws the same icon.
				if (info.isSelected == 1) {
					info.isSelected = 2;
					holder2.isSelectedButton
							.setImageResource(R.drawable.myquan_ok);
				} else {
					info.isSelected = 1;
					holder2.isSelectedButton
							.setImageResource(R.drawable.myquan_not);
				}
			}
		});
		holder.shopNameTextView.setText(info.shopName);
		holder.shopMsgTextView.setText(info.shopMsg);
		holder.shopAddView.setText(info.shopAdd);
		// The spend string is truncated to whole yuan, so "12.8" shows as "12元"; a non-numeric
		// string makes parseDouble throw.
		if (info.spend != null) {
			holder.spendTextView.setText((int) Double.parseDouble(info.spend)
					+ "元");
		} else {
			holder.spendTextView.setText("0元");
		}
		holder.shopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener registered, a tap on the shop area does nothing.
				if (myItemClickListener != null) {
					myItemClickListener.clickItem(position);
				}
			}
		});
		List<QuanItemInfo> items = info.voucher;
		// With five vouchers collapsed, only items 0 and 1 are shown and the more view is visible;
		// with two or fewer, all are shown and the more view is hidden.
		if (items.size() <= 2) {
			holder.moreView.setVisibility(View.GONE);
		} else {
			holder.moreView.setVisibility(View.VISIBLE);
			if (!info.isShowAll) {
				items = info.voucher.subList(0, 2);
				holder.moreButton.setText("查看更多");
			} else {
				holder.moreButton.setText("收起");
			}

		}
		// A new inner adapter is built on every bind, so the shown subset always follows the
		// current isShowAll.
		MyConcernItemAdapter adapter = new MyConcernItemAdapter(context, items);
		holder.listView.setAdapter(adapter);
		holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context,
						VouchersdetailsActivity.class);
				// The position is an index into the shown items, which are a prefix of
				// info.voucher, so it picks the same voucher.
				intent.putExtra("voucherId", info.voucher.get(position)
						.getVoucherId());
				intent.putExtra("shopName", info.shopName);
				intent.putExtra("voucherName", info.voucher.get(position)
						.getVoucherName());
				intent.putExtra("shopAdd", info.shopAdd);
				intent.putExtra("voucherDate", info.voucher.get(position)
						.getVoucherDate());
				intent.putExtra("voucherinfo", info.voucher.get(position)
						.getVoucherInfo());
				context.startActivity(intent);
			}
		});
		holder.moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// notifyDataSetChanged reruns getView, and that recomputes the sublist and the
				// button label.
				info.isShowAll = !info.isShowAll;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		protected View shopView;
		protected TextView spendTextView;
		protected TextView shopMsgTextView;
		protected TextView shopAddView;
		protected TextView shopNameTextView;
		protected ImageButton isSelectedButton;
		protected Button moreButton;
		protected View moreView;
		protected ListView listView;
	}

	public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
		this.myItemClickListener = myItemClickListener;
	}

	private void showToast(String str) {
		if (toast == null) {
			toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		}
		toast.setText(str);
		toast.show();
	}

	public interface MyItemClickListener {
		void clickItem(int pos);
	}
}
