/*
 * Lists the SKU option groups in a popup, one row per group. Each row shows the group name and a
 * grid of its values. A new ShopPopGridAdapter is built for each row, and all of them work on the
 * same skuKeyList. Because of that, the selections made in the grids are stored on the group
 * objects and can be read through this adapter's public list.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.ShopDetailsInfo;
import com.jaltavan.member.view.MyGridView;

import java.util.List;

public class ShopPopListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Public so the caller can read each group's isSelect after the user has chosen.
	 */
	public List<ShopDetailsInfo.skuKey> skuKeyList;

	public ShopPopListAdapter(Context context, List<ShopDetailsInfo.skuKey> skuKeyList) {
		this.context = context;
		this.skuKeyList = skuKeyList;
	}

	@Override
	public int getCount() {
		return skuKeyList.size();
	}

	@Override
	public Object getItem(int position) {
		return skuKeyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Viewholder mViewholder;
		// A recycled row reuses the holder from its tag; only new rows are inflated.
		if (view == null) {
			mViewholder = new Viewholder();
			view = LayoutInflater.from(context).inflate(R.layout.item_shopdetails_pop, null);
			mViewholder.sku_name = (TextView) view.findViewById(R.id.sku_name);
			mViewholder.shop_grid = (MyGridView) view.findViewById(R.id.shop_grid);
			view.setTag(mViewholder);
		} else {
			mViewholder = (Viewholder) view.getTag();
		}
		mViewholder.sku_name.setText(skuKeyList.get(position).keyName);

		// A new grid adapter on every bind is enough, because the selection lives on the skuKey
		// objects, so rebinding does not lose it.
		mViewholder.shop_grid.setAdapter(new ShopPopGridAdapter(context, skuKeyList, position));

		return view;
	}

	/**
	 * Holds the name label and the inner grid, and is kept in the row's tag.
	 */
	public class Viewholder {
		TextView sku_name;
		MyGridView shop_grid;
	}
}
