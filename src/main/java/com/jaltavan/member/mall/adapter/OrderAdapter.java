/*
 * Shows a list of OrderBean orders in item_order rows, each with status text, action buttons, a
 * receipt code and a nested product list. getView first restores layout defaults captured when the
 * row was inflated. It then applies state chosen by orderType and, for types 1, 3 and 4, by
 * outstockStatus. Products go through a fresh OrderItemAdapter on each bind. Orders with more than
 * one product collapse to the first product unless the bean's isShowAll flag is set. The more
 * button flips that flag and calls notifyDataSetChanged, so expand state lives on the bean and not
 * on the recycled view.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class OrderAdapter extends BaseAdapter{

	/**
	 * Holds one row's child views plus the values those views had right after inflation.
	 */
	private class ViewHolder{
		TextView orderCodeTextView;
		TextView orderStatusTextView;
		TextView orderMoneyTextView;
		TextView productNumTextView;
		
		TextView signCodeTextView;
		
		Button grayButton,reserveButton;
		Button emptyButton, sureButton;

	    Button moreButton;
	    View moreView;
	    ListView productListView;

	    // Layout defaults, restored before each bind so a recycled row starts clean.
	    CharSequence statusText, grayText, reserveText, emptyText;
	    int reserveVisibility, emptyVisibility, sureVisibility;
	    Drawable reserveBackground;
	    boolean reserveClickable;
	}
	
	/**
	 * Held by reference; getItem hands out its elements directly, and the more button mutates
	 * them.
	 */
	private ArrayList<OrderBean> list;
	private Context context;

	public OrderAdapter(Context context, ArrayList<OrderBean> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder viewHolder;
	        if(convertView == null){
	            viewHolder = new ViewHolder();
	            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
	            viewHolder.orderCodeTextView = (TextView)convertView.findViewById(R.id.order_code);
	            viewHolder.orderStatusTextView = (TextView)convertView.findViewById(R.id.order_type);
	            viewHolder.orderMoneyTextView = (TextView)convertView.findViewById(R.id.order_money);
	            viewHolder.productNumTextView = (TextView)convertView.findViewById(R.id.order_size);
	            
	            viewHolder.signCodeTextView = (TextView)convertView.findViewById(R.id.signcode);
	            viewHolder.grayButton = (Button)convertView.findViewById(R.id.gray);
	            viewHolder.reserveButton = (Button)convertView.findViewById(R.id.reserve);
	            viewHolder.emptyButton = (Button)convertView.findViewById(R.id.empty);
	            viewHolder.sureButton = (Button)convertView.findViewById(R.id.sure);
	            
	            viewHolder.productListView = (ListView)convertView.findViewById(R.id.listview);

	            //展开更多
	            viewHolder.moreButton = (Button)convertView.findViewById(R.id.more);
	            viewHolder.moreView = convertView.findViewById(R.id.moreview);

	            // Captured only once, at inflation, so these are the layout's own defaults and
	            // never state left behind by another order.
	            viewHolder.statusText = viewHolder.orderStatusTextView.getText();
	            viewHolder.grayText = viewHolder.grayButton.getText();
	            viewHolder.reserveText = viewHolder.reserveButton.getText();
	            viewHolder.emptyText = viewHolder.emptyButton.getText();
	            viewHolder.reserveVisibility = viewHolder.reserveButton.getVisibility();
	            viewHolder.emptyVisibility = viewHolder.emptyButton.getVisibility();
	            viewHolder.sureVisibility = viewHolder.sureButton.getVisibility();
	            viewHolder.reserveBackground = viewHolder.reserveButton.getBackground();
	            viewHolder.reserveClickable = viewHolder.reserveButton.isClickable();

	            convertView.setTag(viewHolder);
	        }
	        else{
	            viewHolder = (ViewHolder)convertView.getTag();
	        }

	        // Undo whatever a previous bind set on this recycled row, so each order only needs to
	        // set what differs from the layout.
	        viewHolder.orderStatusTextView.setText(viewHolder.statusText);
	        viewHolder.grayButton.setText(viewHolder.grayText);
	        viewHolder.reserveButton.setText(viewHolder.reserveText);
	        viewHolder.emptyButton.setText(viewHolder.emptyText);
	        viewHolder.reserveButton.setVisibility(viewHolder.reserveVisibility);
	        viewHolder.emptyButton.setVisibility(viewHolder.emptyVisibility);
	        viewHolder.sureButton.setVisibility(viewHolder.sureVisibility);
	        viewHolder.reserveButton.setBackgroundDrawable(viewHolder.reserveBackground);
	        viewHolder.reserveButton.setClickable(viewHolder.reserveClickable);

	        final OrderBean order =  getItem(position);

	        viewHolder.orderCodeTextView.setText("订单编号："+order.orderCode);
	        viewHolder.orderMoneyTextView.setText("￥"+order.orderMoney);
	        
	        //设置订单状态
	        typeSwitch:
	        switch (order.orderType) {
	        case 1:
	        case 3:
	        case 4:
	        	// outstockStatus is a string parsed as an int, and a non-numeric value throws
	        	// NumberFormatException. Statuses 0, 1 and 2 fall out of this switch into the
	        	// orange receipt-code styling below; 5 and any other value leave through break
	        	// typeSwitch and skip it.
	        	switch (Integer.parseInt(order.outstockStatus)) {
	        	case 0://未发货
	        		viewHolder.orderStatusTextView.setText("待发货");
	        		break;
	        	case 1:
	        		viewHolder.orderStatusTextView.setText("已发货");
	        		break;
	        	case 2:
	        		// Status 2 keeps the default status text restored above.
	        		break;
	        	case 5://交易完成
	        		viewHolder.orderStatusTextView.setText("交易完成");
	        		// Completed orders get the gray receipt-code background and both extra
	        		// buttons, with the sure button hidden.
	        		viewHolder.signCodeTextView.setBackgroundResource(R.drawable.shape_halfoval_gray);
	        		viewHolder.reserveButton.setVisibility(View.VISIBLE);
	        		viewHolder.emptyButton.setVisibility(View.VISIBLE);
	        		viewHolder.sureButton.setVisibility(View.GONE);
	        		viewHolder.grayButton.setText("删除");
	        		viewHolder.reserveButton.setText("申请售后");
					viewHolder.emptyButton.setText("立即评价");

					switch (order.isComment) {
	        		case 0:

	        			break;
	        		case 1:

	        			break;
	        		default:
	        			break;
	        		}
	        		// This nested switch on orderType only alters the reserve button. Type 3 gets
	        		// another background color and a click listener, type 4 is grayed and made
	        		// unclickable, and type 1 keeps the restored defaults.
	        		switch (order.orderType) {
	        		case 1:
	        			
		        		break;
	        		case 3:

						viewHolder.reserveButton.setBackgroundResource(R.color.msg_cancel_btn);
						viewHolder.reserveButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
	        			break;
	        		case 4:
						viewHolder.reserveButton.setBackgroundResource(R.color.order_gray_btn);
						// The reserveClickable reset at the start of the next bind undoes this, so
						// a recycled row does not stay disabled for another order.
						viewHolder.reserveButton.setClickable(false);
	        			break;
	        		}

					viewHolder.grayButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					viewHolder.emptyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
	        		// Leaves the outer switch, skipping the orange styling that follows the
	        		// shipping-status switch.
	        		break typeSwitch;
	        	default:
	        		// Unlisted shipping statuses leave the row with its restored defaults and skip
	        		// the orange styling.
	        		break typeSwitch;
	        	}
	        	//发货状态0、1、2：收货码使用橙色背景
	        	viewHolder.signCodeTextView.setBackgroundResource(R.drawable.shape_halfoval_orange);
	        	viewHolder.grayButton.setOnClickListener(new View.OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        		}
	        	});
	        	viewHolder.sureButton.setOnClickListener(new View.OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        		}
	        	});
		        break;
	        // Type 2 changes only two texts and never looks at outstockStatus.
	        case 2:
			viewHolder.orderStatusTextView.setText("售后中");
			viewHolder.emptyButton.setText("售后跟踪");
	        break;
			default:
				break;  
	        }

	        //设置收货确认状态
	        viewHolder.signCodeTextView.setText("收货码："+order.signCode);
	        //设置订单大小
	        List<OrderBean.Product> items = order.productList;
	        // Each product's orderNumber string is parsed as an int and summed; for example,
	        // quantities "2" and "3" give 5. The sum always covers the whole order, even when the
	        // list below is collapsed.
	        int productNum = 0;
	        for(int i = 0; i < items.size(); i++){
	        	productNum += Integer.parseInt(items.get(i).orderNumber);
	        }
	        viewHolder.productNumTextView.setText("共"+productNum+"件商品"+"  合计：");
	        // With zero or one product there is nothing to expand, so the more area is hidden.
	        if(order.productList.size() <= 1) {
	        	viewHolder.moreView.setVisibility(View.GONE);
	        } else {
	        	viewHolder.moreView.setVisibility(View.VISIBLE);
	        	if(!order.isShowAll) {
	        		// subList(0, 1) is a view holding only the first product; the count text above
	        		// still reflects all products.
	        		items = order.productList.subList(0, 1);
	        		viewHolder.moreButton.setText("查看更多");
	        	} else {
	        		viewHolder.moreButton.setText("收起");
	        	}
	        }
	        // A new nested adapter is built on each bind because items may be either the full list
	        // or the one-item view.
	        OrderItemAdapter orderItemAdapter = new OrderItemAdapter(items, context);
	        viewHolder.productListView.setAdapter(orderItemAdapter);
	        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		// Toggling the flag on the captured bean and refreshing the whole list rebinds
	        		// this row with its new expand state.
	        		order.isShowAll = !order.isShowAll;
	        		notifyDataSetChanged();
	        	}
	        });

	        return convertView;
	}

}
