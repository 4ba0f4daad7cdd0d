/*
 * Lists merchants, each row holding a nested ListView of that merchant's CloudCuy entries. getView
 * fills name, text, address, a distance label and a tag badge, then builds a fresh
 * CommunityActivityItemAdapter for the entries to show. More than two entries are cut to two until
 * the more button flips the merchant's isShowAll and redraws. Tapping the shop area calls the
 * optional MyItemClickListener. Tapping an entry opens CommunityActivityDetailActivity, or a
 * LoginDialog when MyApplication.user has no userID.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.CommunityActivityDetailActivity;
import com.jaltavan.member.bean.CloudCuy;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.view.LoginDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CommunityActivityAdapter extends BaseAdapter {

	private Context context;// 上下文对象
	/**
	 * The caller's list is used as given; this adapter also toggles isShowAll on its MerchantsInfo
	 * objects.
	 */
	private ArrayList<MerchantsInfo> merchantsInfos;
	private Toast toast;

	/**
	 * 构造
	 * 
	 * @param merchantsInfos
	 * @param context
	 */
	public CommunityActivityAdapter(ArrayList<MerchantsInfo> merchantsInfos,
			Context context) {
		this.context = context;
		this.merchantsInfos = merchantsInfos;
	}

	@Override
	public int getCount() {
		return merchantsInfos.size();
	}

	@Override
	public MerchantsInfo getItem(int position) {
		return merchantsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_communitactivity, null);
			viewHolder.shopView = convertView.findViewById(R.id.shopcontent);
			viewHolder.shopTagTextView = (TextView) convertView
					.findViewById(R.id.shoptag);
			viewHolder.shopMsgTextView = (TextView) convertView
					.findViewById(R.id.shopmsg);
			viewHolder.shopAddView = (TextView) convertView
					.findViewById(R.id.shopadd);
			viewHolder.shopNameTextView = (TextView) convertView
					.findViewById(R.id.shopname);
			viewHolder.lengthTextView = (TextView) convertView
					.findViewById(R.id.length);
			viewHolder.listView = (ListView) convertView
					.findViewById(R.id.listview);
			// Done once per inflated row because the nested ListView is reused along with the
			// holder.
			viewHolder.listView.setFooterDividersEnabled(false);
			viewHolder.moreButton = (Button) convertView
					.findViewById(R.id.more);
			viewHolder.moreView = convertView.findViewById(R.id.moreview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MerchantsInfo info = getItem(position);
		// 商家名称
		viewHolder.shopNameTextView.setText(info.shopName);
		// 商家介绍
		viewHolder.shopMsgTextView.setText(info.shopMsg);
		// 商家地址
		viewHolder.shopAddView.setText(info.shopAdd);
		// 距离
		double length = 0;
		// A missing length counts as 0 and so shows "< 50m"; getLength must otherwise parse as a
		// double.
		if (info.getLength() != null) {
			length = Double.valueOf(info.getLength());
		}
		if (length < 50) {
			viewHolder.lengthTextView.setText("< 50m");
		} else if (length > 50000) {
			viewHolder.lengthTextView.setText("> 50km");
		} else {
			// Between 50 and 50000 the value is treated as metres, converted to km and rounded
			// half-up to one decimal, e.g. 1234 gives "< 1.2km" and exactly 50 gives "< 0.1km".
			double len = new BigDecimal(length / 1000).setScale(1,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			viewHolder.lengthTextView.setText("< " + len + "km");
		}
		// 标签
		if ((info.getIsRefined() != null && !info.getIsRefined().equals("0"))
				|| (info.getIsBrand() != null && !info.getIsBrand().equals("0"))) {
			viewHolder.shopTagTextView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.shopTagTextView.setVisibility(View.GONE);
		}

		// 商家详情
		viewHolder.shopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, taps on the shop area do nothing.
				if (myItemClickListener != null) {
					myItemClickListener.clickItem(position);
				}
			}
		});

		final List<CloudCuy> items;
		// With two or fewer entries everything shows and the more area is hidden; the expand flag
		// matters only past two.
		if (info.cloudcuys.size() <= 2) {
			items = info.cloudcuys;
			viewHolder.moreView.setVisibility(View.GONE);
		} else {
			viewHolder.moreView.setVisibility(View.VISIBLE);

			if (!info.isShowAll) {
				// subList is a view of the first two entries, e.g. five entries show indexes 0 and
				// 1 until the row is expanded.
				items = info.cloudcuys.subList(0, 2);
				viewHolder.moreButton.setText("查看更多");
			} else {
				items = info.cloudcuys;
				viewHolder.moreButton.setText("收起");
			}
		}

		viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag lives on the merchant object rather than on the row, so the expanded
				// state follows the data when views are recycled.
				info.isShowAll = !info.isShowAll;
				notifyDataSetChanged();
			}
		});

		// A new child adapter is built on every bind, so the nested list always matches the
		// current items and expand state.
		CommunityActivityItemAdapter adapter = new CommunityActivityItemAdapter(
				items, context, info.shopName);
		viewHolder.listView.setAdapter(adapter);
		viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a logged-in userID, a login dialog opens instead of the detail page.
				if (MyApplication.user.userID == null) {
					new LoginDialog(context, 1).show();
				} else {
					Intent intent = new Intent(context,
							CommunityActivityDetailActivity.class);
					// This position belongs to the nested list, so it indexes items, the same list
					// given to the child adapter, and matches the visible entry.
					intent.putExtra("cloudcuyId", items.get(position).cloudcuyId);
					intent.putExtra("type", 1);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		protected View shopView;
		protected TextView shopTagTextView;
		protected TextView shopNameTextView;
		protected TextView shopAddView;
		protected TextView shopMsgTextView;
		protected TextView lengthTextView;
		protected ListView listView;
		protected Button moreButton;
		protected View moreView;
	}

	public interface MyItemClickListener {
		public void clickItem(int position);
	}

	/**
	 * Stays null until setMyItemClickListener is called, which getView checks before each
	 * shop-area click.
	 */
	private MyItemClickListener myItemClickListener;

	public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
		this.myItemClickListener = myItemClickListener;
	}

	private void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.show();
	}
}
