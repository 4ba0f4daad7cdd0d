/*
 * Shows the orders of one trade, each with its order code and a nested list of products shown
 * through OrderItemAdapter. An order with more than one product can be collapsed to its first
 * product or expanded to show all of them. Whether it is expanded is kept in the order's isShowAll
 * flag. The more button flips that flag and redraws the list.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class TradeOrderItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so the isShowAll flags written on these beans remain after the list is
	 * redrawn.
	 */
	private ArrayList<OrderBean> list;

	public TradeOrderItemAdapter(Context context, ArrayList<OrderBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates only for new rows; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tradeorderitem, null);
			viewHolder.orderCodeTextView = (TextView) convertView.findViewById(R.id.order_code);
			viewHolder.productListView = (ListView) convertView.findViewById(R.id.listview);
			viewHolder.moreButton = (Button) convertView.findViewById(R.id.more);
			viewHolder.moreView = convertView.findViewById(R.id.moreview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final OrderBean order = getItem(position);
		viewHolder.orderCodeTextView.setText("订单编号：" + order.orderCode);
		// collapsed orders show only their first product
		List<OrderBean.Product> items = order.productList;
		// With zero or one product there is nothing to expand, so the button area is hidden.
		if (order.productList.size() <= 1) {
			viewHolder.moreView.setVisibility(View.GONE);
		} else {
			viewHolder.moreView.setVisibility(View.VISIBLE);
			if (!order.isShowAll) {
				// When collapsed, only a view of the first product is passed on; for example, 3
				// products show 1 until the row is expanded.
				items = order.productList.subList(0, 1);
				// The button reads as "see more" while collapsed and "collapse" while expanded.
				viewHolder.moreButton.setText("查看更多");
			} else {
				viewHolder.moreButton.setText("收起");
			}
		}
		
		// A new product adapter is built on every bind, so it follows the current expand state.
		OrderItemAdapter orderItemAdapter = new OrderItemAdapter(items, context);
		viewHolder.productListView.setAdapter(orderItemAdapter);
		
		viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is stored on the bean, so the state survives view recycling; the redraw
				// rebuilds this row with the new item set.
				order.isShowAll = !order.isShowAll;
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's views and is kept in the row's tag.
	 */
	private class ViewHolder {
		TextView orderCodeTextView;
		ListView productListView;
		Button moreButton;
		View moreView;
	}

}
