/*
 * Shows the user's bills, one row each, with voucher code, use time, shop, voucher name, spend and
 * discount. Each row also has a nested ListView of the bill's details, fed by MyBillItemAdapter.
 * Each BillInfo also carries row state (isShowAll, isDiscuss, awardCode, awardCodeState). The row
 * buttons change that state and then call notifyDataSetChanged, so the list redraws from the
 * records and not from the recycled views. The pay-again button starts PayAgainActivity with the
 * bill's fields as extras. The evaluate button passes the stored view and the trade id to
 * EvaluateUtils, whose callbacks write their results back into the record.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.PayAgainActivity;
import com.jaltavan.member.bean.BillInfo;
import com.jaltavan.member.view.EvaluateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyBillAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BillInfo> list;
	private Gson gson = new Gson();

	/**
	 * Passed to EvaluateUtils.requestDiscuss whenever a row's evaluate button is pressed.
	 */
	private View view;

	public MyBillAdapter(ArrayList<BillInfo> list, Context context, View view) {
		this.list = list;
		this.context = context;
		this.view = view;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BillInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Recycled rows keep the listeners from their last position, so each listener below is set
		// again on every call to bind it to the current record.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mybill, null);
			viewHolder.numberTextView = (TextView) convertView
					.findViewById(R.id.number);
			viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.date);
			viewHolder.shopNameTextView = (TextView) convertView
					.findViewById(R.id.shop_name);
			viewHolder.detailTextView = (TextView) convertView
					.findViewById(R.id.detail);
			viewHolder.amountTextView = (TextView) convertView
					.findViewById(R.id.amount);
			viewHolder.evalueteButton = (Button) convertView
					.findViewById(R.id.evaluate);
			viewHolder.payAmountTextView = (TextView) convertView
					.findViewById(R.id.pay_amount);
			viewHolder.againButton = (Button) convertView.findViewById(R.id.again);
			viewHolder.listView = (ListView) convertView.findViewById(R.id.listview);
			viewHolder.listView.setFooterDividersEnabled(false);
			viewHolder.moreButton = (Button) convertView.findViewById(R.id.more);
			viewHolder.moreView = convertView.findViewById(R.id.moreview);
			viewHolder.ll_awardcode = (LinearLayout) convertView
					.findViewById(R.id.ll_awardcode);
			viewHolder.tv_awardcode = (TextView) convertView
					.findViewById(R.id.tv_awardcode);
			viewHolder.TextView01 = (TextView) convertView
					.findViewById(R.id.TextView01);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final BillInfo billInfo = getItem(position);

		// 数据 取一条/全部
		List<BillInfo.Detail> items = billInfo.details;
		// details must be non-null. With more than one detail and isShowAll false, only subList(0,
		// 1) is shown, which is a view onto the record's own list. With zero or one detail, the
		// toggle is hidden and the whole list is used.
		if (billInfo.details.size() <= 1) {
			viewHolder.moreView.setVisibility(View.GONE);
		} else {
			viewHolder.moreView.setVisibility(View.VISIBLE);
			if (!billInfo.isShowAll) {
				items = billInfo.details.subList(0, 1);
				viewHolder.moreButton.setText("查看更多");
			} else {
				viewHolder.moreButton.setText("收起");
			}
		}

		// A new inner adapter is built on every bind, so the nested list always matches the
		// collapsed or expanded choice made above.
		MyBillItemAdapter billItemAdapter = new MyBillItemAdapter(items,
				context);
		viewHolder.listView.setAdapter(billItemAdapter);

		// 查看更多
		viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag lives on the record, so the expanded state survives scrolling and
				// recycling. The full redraw applies it.
				billInfo.isShowAll = !billInfo.isShowAll;
				notifyDataSetChanged();
			}
		});

		// 有优惠券码时显示优惠券信息，否则不显示
		if (billInfo.voucherCode != null
				&& !billInfo.voucherCode.equals("")) {
			viewHolder.TextView01.setVisibility(View.VISIBLE);
			viewHolder.numberTextView.setText(billInfo.voucherCode + "");
		} else {
			viewHolder.TextView01.setVisibility(View.GONE);
			viewHolder.numberTextView.setText("");
		}

		// 日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// useTime must be a numeric string of epoch milliseconds, or parseLong throws. It is
		// formatted in the device's default time zone; for example, "0" shows as 1970-01-01 00:00
		// in UTC.
		String date = formatter.format(new Date(Long
				.parseLong(billInfo.useTime)));
		viewHolder.dateTextView.setText(date);
		// 优惠商家
		viewHolder.shopNameTextView.setText(billInfo.shopName);
		// 优惠券名字
		viewHolder.detailTextView.setText(billInfo.voucherName);
		// 消费金额
		viewHolder.amountTextView.setText(String.format("%.2f", Double.valueOf(billInfo.spend)));
		// 优惠金额
		viewHolder.payAmountTextView.setText(String.format("%.2f",
				Double.valueOf(billInfo.discount)));

		// 再次消费
		viewHolder.againButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The record is read again at click time, using the position captured when this
				// row was bound.
				BillInfo billInfo = getItem(position);
				Intent intent = new Intent(context, PayAgainActivity.class);
				intent.putExtra("voucherId", billInfo.voucherId);
				intent.putExtra("voucherCode", billInfo.voucherCode);
				intent.putExtra("shopName", billInfo.shopName);
				intent.putExtra("voucherName", billInfo.voucherName);
				// Spend and discount are passed as two-decimal strings, so "12.5" becomes "12.50".
				intent.putExtra("spend",
						String.format("%.2f", Double.valueOf(billInfo.spend)));
				intent.putExtra("discount",
						String.format("%.2f", Double.valueOf(billInfo.discount)));
				intent.putExtra("tradeId", billInfo.tradeId);
				context.startActivity(intent);
			}
		});

		// 评价
		if (billInfo.isDiscuss.equals("1")) {
			viewHolder.evalueteButton.setVisibility(View.VISIBLE);
		} else {
			viewHolder.evalueteButton.setVisibility(View.GONE);
		}
		viewHolder.evalueteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EvaluateUtils evaluateUtils = new EvaluateUtils(context);
				evaluateUtils
						.setOnEvaluatePopupEvent(new EvaluateUtils.EvaluatePopupEvent() {
							@Override
							public void commitSuccess(String tradeId) {
								// Setting "0" and redrawing hides the evaluate button for this
								// bill.
								billInfo.isDiscuss = "0";
								notifyDataSetChanged();
							}

							@Override
							public void awardCodeShow(String awardCode) {
								// The code is stored with state "1" but nothing is redrawn here.
								// It appears the next time the row is bound.
								billInfo.awardCode = awardCode;
								billInfo.awardCodeState = "1";
							}
						});
				evaluateUtils.requestDiscuss(view, billInfo.tradeId);
			}
		});

		// 兑奖码
		if (billInfo.awardCode != null && !billInfo.awardCode.equals("")) {
			viewHolder.tv_awardcode.setVisibility(View.VISIBLE);
			viewHolder.tv_awardcode.setText("兑奖码：" + billInfo.awardCode);
			if (billInfo.awardCodeState.equals("0")) {
				viewHolder.tv_awardcode.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
				viewHolder.tv_awardcode.getPaint().setAntiAlias(true); // 设置抗锯齿
			} else {
				viewHolder.tv_awardcode.getPaint().setFlags(0);
			}
		} else {
			viewHolder.tv_awardcode.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_awardcode;
		View moreView;
		TextView TextView01;
		TextView numberTextView;
		TextView dateTextView;
		TextView shopNameTextView;
		TextView detailTextView;
		TextView amountTextView;
		TextView payAmountTextView;
		TextView tv_awardcode;
		Button evalueteButton;
		Button againButton;
		Button moreButton;
		ListView listView;
	}

	protected Toast toast;

	/**
	 * Cancels any toast still showing from this adapter first, so rapid messages replace each
	 * other instead of queuing.
	 */
	protected void ShowToast(String str) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.show();
	}
}
