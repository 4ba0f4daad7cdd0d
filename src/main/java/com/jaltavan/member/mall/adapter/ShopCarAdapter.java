/*
 * Drives a shopping-cart list in which each ShopCarBean row shows promotion text, a selection
 * checkbox, image, description, attributes, unit price, quantity buttons and line total. Row
 * widgets write changes straight into the bean. They then recompute the checked total into the
 * carAll text view and the checked-line count into the carCount button, both supplied by the
 * owner. checkAll, countCheckedTotal, count and getCarIds all read the beans' checked flags, so
 * the beans, not the views, hold selection state.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.ShopCarBean;

import java.util.ArrayList;
import java.util.List;

public class ShopCarAdapter extends BaseAdapter{

	Context context;
	List<ShopCarBean> list;
	/**
	 * Every checkbox bound in getView is appended here so checkAll can also flip boxes already on
	 * screen; a recycled box is appended again on each bind.
	 */
	List<CheckBox> cbs;
	TextView carAll;
	Button carCount;

	public ShopCarAdapter(Context context, List<ShopCarBean> list, TextView carAll, Button carCount) {

		this.context = context;

		this.list = list;

		cbs = new ArrayList<CheckBox>();

		// 合计
		this.carAll = carAll;

		this.carCount = carCount;

	}

	@Override
	public int getCount() {
		return list.size();

	}

	@Override
	public Object getItem(int position) {

		return list.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no ViewHolder, so every child is looked up by id on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shop_car, null);
		}
		final ShopCarBean bean = list.get(position);

		LinearLayout ll_sales = (LinearLayout) convertView.findViewById(R.id.ll_sales);
		if (bean.isPromotion()) {

			ll_sales.setVisibility(View.VISIBLE);
			TextView sales = (TextView) convertView.findViewById(R.id.tv_sales);
			sales.setText(bean.getPromotionContext());
		} else {
			ll_sales.setVisibility(View.GONE);
		}

		CheckBox cb = (CheckBox) convertView.findViewById(R.id.check);
		// The listener is replaced before setChecked, so a recycled box stops writing to its
		// previous bean. If the box's state differs from this bean's flag, setChecked then fires
		// the new listener and refreshes the totals.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				bean.setChecked(isChecked);
				// 获取合计
				carAll.setText(countCheckedTotal()+"");
				carCount.setText("去结算（" +count()+ "）");

			}
		});
		// 保存多个checkbox的状态
		cb.setChecked(bean.isChecked());
		cbs.add(cb);

		ImageView skuImg = (ImageView) convertView.findViewById(R.id.img);
		DisplayImageOptions build= new DisplayImageOptions.Builder().showImageOnFail(R.drawable.picture_perch).build();
		ImageLoader.getInstance().displayImage("http://file.mall.example:7097/"+bean.getSkuImg(), skuImg,build);

		TextView disc = (TextView) convertView.findViewById(R.id.content);
		disc.setText(bean.getSkuAd());

		TextView norm = (TextView) convertView.findViewById(R.id.norm);
		norm.setText(bean.getSkuAttributes());

		TextView price = (TextView) convertView.findViewById(R.id.price);
		// Special items both display and charge skuSpecial instead of skuPrice; countTotal follows
		// the same rule.
		if (bean.isSpecial()) {

			price.setText(bean.getSkuSpecial());

		} else {
			price.setText(bean.getSkuPrice());
		}

		TextView minus = (TextView) convertView.findViewById(R.id.minus);

		final TextView countTv = (TextView) convertView.findViewById(R.id.count);

		TextView add1 = (TextView) convertView.findViewById(R.id.add);

		// 总额
		final TextView total = (TextView) convertView.findViewById(R.id.total);
		countTv.setText(String.valueOf(bean.getCount()));
		total.setText(countTotal(bean) + "");

		minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取当前数量
				int count = bean.getCount();

				// The minus button never takes the quantity below 1; at 1 a click only refreshes
				// the texts.
				if (count > 1) {
					bean.setCount(count - 1);
				}

				countTv.setText(String.valueOf(bean.getCount()));

				total.setText(countTotal(bean) + "");

				// 获取合计
				carAll.setText(countCheckedTotal()+"");

			}
		});

		add1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 获取当前数量
				int count = bean.getCount();

				// Changing the quantity leaves the number of checked lines unchanged, so carCount
				// is not refreshed here, only the totals.
				bean.setCount(count + 1);

				countTv.setText(String.valueOf(count + 1));

				total.setText(countTotal(bean)+"");

				// 获取合计
				carAll.setText(countCheckedTotal()+"");

			}
		});

		return convertView;
	}

	/**
	 * 全选
	 * 
	 * @param b
	 */
	public void checkAll(boolean b) {

		// Every bean is updated, including lines that have no row yet.
		for (int i = 0; i < list.size(); i++) {

			list.get(i).setChecked(b);

		}

		// This reaches only boxes already bound; rows shown later take the bean flag when getView
		// calls setChecked.
		for (int i = 0; i < cbs.size(); i++) {

			cbs.get(i).setChecked(b);

		}

		carAll.setText(countCheckedTotal()+"");
		carCount.setText("去结算（" +count()+ "）");

	}

	/**
	 * 获取单个商品的金额
	 * 
	 * @param bean
	 */
	public float countTotal(ShopCarBean bean) {

		float total = 0;

		if (bean.isSpecial()) {
			// Prices are strings parsed with Float.valueOf, and a non-numeric price throws
			// NumberFormatException. Example: count 3 at price "12.5" gives 37.5.
			total = bean.getCount() * Float.valueOf(bean.getSkuSpecial());
		} else {
			total = bean.getCount() * Float.valueOf(bean.getSkuPrice());
		}
		return total;

	}

	/**
	 * 获取选中商品的金额
	 */
	public float countCheckedTotal() {
		float total = 0;
		// Only checked beans are summed; for example, checked lines of 37.5 and 10 give 47.5.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked()) {
				total += countTotal(list.get(i));
			}
		}
		return total;

	}

	/**
	 * 获取全部商品的金额
	 */
	public float countAllTotal() {
		// The same sum as countCheckedTotal, but without the checked filter.
		float total = 0;
		for (int i = 0; i < list.size(); i++) {
			total += countTotal(list.get(i));
		}

		return total;

	}

	/**
	 * 获取选中商品的个数
	 */
	public int count() {
		
		int count = 0;
		
		// Counts checked lines, not units, so a checked line with quantity 4 adds 1.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 获取选中商品的购物车ID，以逗号分隔
	 */
	public String getCarIds() {

		String ids = "";
		// Each checked cart ID is followed by a comma, so checked IDs 7 and 9 give "7,9,", and no
		// checked lines give an empty string.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked()) {
				ids += list.get(i).getCartId()+",";
			}
		}

		return ids;
	}

}
