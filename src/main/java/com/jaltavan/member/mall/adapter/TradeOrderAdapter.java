/*
 * Shows one row per trade. Each row has the trade's pay number, the payable money with a yen sign,
 * and a total item count. The total is summed over every product of every order in the trade. The
 * orders themselves appear in a nested list that gets a new TradeOrderItemAdapter each time the
 * row is bound.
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
import com.jaltavan.member.mall.bean.TradeOrderBean;

import java.util.ArrayList;

public class TradeOrderAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; adding to it needs notifyDataSetChanged to show.
	 */
	private ArrayList<TradeOrderBean> list;

	public TradeOrderAdapter(Context context, ArrayList<TradeOrderBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TradeOrderBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are looked up once per new row; a recycled row gets its holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tradeorder, null);
			viewHolder.tradeCodeTextView = (TextView) convertView.findViewById(R.id.trade_code);
			viewHolder.orderMoneyTextView = (TextView) convertView.findViewById(R.id.order_money);
			viewHolder.productNumTextView = (TextView) convertView.findViewById(R.id.order_size);
			viewHolder.productListView = (ListView) convertView.findViewById(R.id.listview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		TradeOrderBean tradeOrderBean = getItem(position);
		viewHolder.tradeCodeTextView.setText(tradeOrderBean.payno);
		viewHolder.orderMoneyTextView.setText("￥" + tradeOrderBean.payAbleMoney);
		// total quantity over all products of all orders
		int productNum = 0;
		// Adds up orderNumber across every order and product. For example, orders with quantities
		// "2" and "3" plus "1" give 6. A quantity that is not a whole number makes parseInt throw
		// NumberFormatException.
		for (int i = 0; i < tradeOrderBean.orders.size(); i++) {
			for (int j = 0; j < tradeOrderBean.orders.get(i).productList.size(); j++) {
				productNum += Integer.parseInt(tradeOrderBean.orders.get(i).productList.get(j).orderNumber);
			}
		}
		// Puts the count into a fixed label that reads as "N items in total, sum:" followed by the
		// amount in the money view.
		viewHolder.productNumTextView.setText("共" + productNum + "件商品  合计：");
		
		// The nested adapter is rebuilt on each bind, so it always matches the bound trade's
		// orders.
		TradeOrderItemAdapter tradeOrderItemAdapter = new TradeOrderItemAdapter(context, tradeOrderBean.orders);
		viewHolder.productListView.setAdapter(tradeOrderItemAdapter);
		
		return convertView;
	}

	/**
	 * Holds the row's views between binds.
	 */
	private class ViewHolder {
		TextView tradeCodeTextView;
		TextView productNumTextView;
		TextView orderMoneyTextView;
		ListView productListView;
		Button sureButton;
	}

}
