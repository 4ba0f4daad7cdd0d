/*
 * Fills a grid of recommended shop items and lets each one be added to the cart. Each cell loads
 * its image through the application-wide image loader, with a placeholder, and shows the item's ad
 * text and sales price. The two buttons in every cell store their row position in their tag and
 * share one click listener, which branches on the button id. Adding to the cart needs a logged-in
 * user and a stored delivery address. Without a login it shows a LoginDialog. Without an address
 * it constructs an AddAddressDialog. Otherwise it asks AddShopCarUtils to add quantity "1" of that
 * SKU.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.ShopListInfo;
import com.jaltavan.member.mall.utils.AddAddressDialog;
import com.jaltavan.member.mall.utils.AddShopCarUtils;
import com.jaltavan.member.view.LoginDialog;

import java.util.List;

public class ShopHomeRecommendAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	List<ShopListInfo.Recommend> list;
	Context context;

	public ShopHomeRecommendAdapter(Context context, List<ShopListInfo.Recommend> list) {
		this.context = context;
		this.list = list;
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
		// The row id is just the position, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Views are inflated and looked up only for new cells; a recycled cell gets its holder
		// back from the tag, which avoids calling findViewById again.
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_shophome_grid, null);
			mViewHolder.home_grid_img = (ImageView) view.findViewById(R.id.home_grid_img);
			mViewHolder.home_tv_content = (TextView) view.findViewById(R.id.home_tv_content);
			mViewHolder.home_tv_price = (TextView) view.findViewById(R.id.home_tv_price);
			mViewHolder.shop_add = (Button) view.findViewById(R.id.shop_add);
			mViewHolder.shop_promptly = (Button) view.findViewById(R.id.shop_promptly);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		// The image address is a fixed server prefix plus skuImg, and the same placeholder is used
		// while loading and on error.
		MyApplication.imageLoader.get("http://file.shop.example:7097/" + list.get(position).skuImg, ImageLoader.getImageListener(mViewHolder.home_grid_img, R.drawable.picture_perch,
				R.drawable.picture_perch));
		mViewHolder.home_tv_content.setText(list.get(position).skuAd);
		mViewHolder.home_tv_price.setText(list.get(position).salesPrice);

		// buttons carry their row position for the shared click listener
		mViewHolder.shop_add.setTag(position);
		mViewHolder.shop_promptly.setTag(position);

		// Setting the listener on every bind is cheap because it is the one shared instance.
		mViewHolder.shop_add.setOnClickListener(click);
		mViewHolder.shop_promptly.setOnClickListener(click);

		return view;
	}

	/**
	 * The position is read from the view tag rather than captured, so one listener serves every
	 * cell, including recycled cells whose tags getView has already updated.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.shop_add:
				// A non-null userID is treated as logged in, and this check comes before any
				// address or cart work.
				if (MyApplication.user.userID != null) {
					if (MyApplication.DeliveryAddr == null) {
						 // In this branch the dialog is only constructed and no cart request is
						 // sent.
						 new AddAddressDialog(context);
					} else {
						// Uses the stored delivery address id, the product and SKU ids of the
						// clicked row, and a fixed quantity of "1".
						new AddShopCarUtils(context).AddShopCar(MyApplication.DeliveryAddr.deliveryAddressId,
								list.get(pos).productId, list.get(pos).skuId, "1");
					}
				} else {
					new LoginDialog(context).show();
				}
				break;
			case R.id.shop_promptly:
				if (MyApplication.user.userID != null) {
					Intent intent = new Intent();
				} else {
					// Without a login, the buy-now button shows the same login dialog as the add
					// button.
					new LoginDialog(context).show();
				}
				break;
			}
		}
	};

	/**
	 * Caches the cell's views; it is stored in the cell's tag and read back when the cell is
	 * recycled.
	 */
	public class ViewHolder {
		ImageView home_grid_img;
		TextView home_tv_content, home_tv_price;
		Button shop_add, shop_promptly;
	}
}
