/*
 * Builds one grid page for the shop home pager from a list of grid entries. The constructor
 * inflates the grid layout, binds a ShopHomeGridAdapter over the list and attaches the click
 * listener, and getView returns the finished view. Tapping any cell starts ShopListActivity.
 */
package com.jaltavan.member.mall.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaltavan.member.R;
import com.jaltavan.member.fragment.bean.ShopHomeGridInfo;
import com.jaltavan.member.mall.activity.ShopListActivity;
import com.jaltavan.member.mall.adapter.ShopHomeGridAdapter;

import java.util.List;

/**
 * 首页和页面和每一个GridView的Item的处理类
 * 
 * */
public class ShopHomeViewPageUtils {

	Context context;
	View view;
	/**
	 * The same list reference is given to the adapter and read by the click listener, so a
	 * position from the grid indexes the entry shown in that cell.
	 */
	List<ShopHomeGridInfo> list;

	public ShopHomeViewPageUtils(Context context, List<ShopHomeGridInfo> list) {
		this.list = list;
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.view_grid, null);
		GridView shop_grid = (GridView) view.findViewById(R.id.shop_grid);
		shop_grid.setAdapter(new ShopHomeGridAdapter(context, list));
		// listener_grid is a field initializer, so it is already set when the constructor body
		// runs.
		shop_grid.setOnItemClickListener(listener_grid);
	}

	AdapterView.OnItemClickListener listener_grid = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", list.get(position));


				// Started from the stored context, which is the context passed to the constructor.
				Intent intent = new Intent(context, ShopListActivity.class);
				context.startActivity(intent);

		}
	};

	public View getView() {
		return view;
	}

}
