/*
 * Binds OrderBean.Product entries to item_orderitem rows inside an order's nested list, reusing
 * rows through a ViewHolder kept in the view tag. Each bind loads the SKU image with a placeholder
 * and sets the name, optional attributes, price with a currency sign and the quantity prefixed by
 * x.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.OrderBean;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter{

	private class ViewHolder{
		ImageView imageView;
		TextView nameTextView;
		
		TextView normTextView;
		TextView priceTextView;
		TextView numTextView;
	}
	
	private List<OrderBean.Product> list;
	private Context context;
	
	public OrderItemAdapter(List<OrderBean.Product> list, Context context) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderBean.Product getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		    // A new row is inflated and its children looked up once; a recycled row takes the
		    // cached holder from its tag.
		    if(convertView == null){
			    viewHolder = new ViewHolder();
			    convertView = LayoutInflater.from(context).inflate(R.layout.item_orderitem, null);
			    viewHolder.imageView = (ImageView)convertView.findViewById(R.id.img);
			    viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.name);

			    viewHolder.normTextView = (TextView)convertView.findViewById(R.id.norm);
			    viewHolder.priceTextView = (TextView)convertView.findViewById(R.id.price);
			    viewHolder.numTextView = (TextView)convertView.findViewById(R.id.num);

			    convertView.setTag(viewHolder);
		    }
		    else{
		        viewHolder  = (ViewHolder)convertView.getTag();
		    }

		    final OrderBean.Product product = getItem(position);

		MyApplication.imageLoader.get("http://file.mall.example:7097/" + product.skuImg,
				ImageLoader.getImageListener(viewHolder.imageView, R.drawable.picture_perch,
						R.drawable.picture_perch));
		    viewHolder.nameTextView.setText(product.skuName);
			// Both branches set visibility and text, because a recycled row may still show the
			// previous product's attributes. INVISIBLE rather than GONE keeps the row's layout the
			// same whether or not attributes exist.
			if(product.skuAttributes != null && !product.skuAttributes.equals("")) {
				viewHolder.normTextView.setVisibility(View.VISIBLE);
				viewHolder.normTextView.setText(product.skuAttributes);
			}
			else {
				viewHolder.normTextView.setVisibility(View.INVISIBLE);
				viewHolder.normTextView.setText("");
			}

		    viewHolder.priceTextView.setText("￥"+product.orderPrice);
		    viewHolder.numTextView.setText("x"+product.orderNumber);

		    return convertView;
	}

}
