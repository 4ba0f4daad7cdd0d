/*
 * Fills a product list with one row per SKU, each row having a cart icon that adds one unit of
 * that SKU. A row shows the SKU image, name, price, a unit suffix built from skuAttributes, and
 * the sales volume. The cart icon checks login, then the delivery address, then calls
 * AddShopCarUtils. This is the same order of checks as the recommend grid.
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
import com.jaltavan.member.mall.bean.ShopListInfo;
import com.jaltavan.member.mall.utils.AddAddressDialog;
import com.jaltavan.member.mall.utils.AddShopCarUtils;
import com.jaltavan.member.view.LoginDialog;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {
	/**
	 * Held by reference, so the caller's later changes to the list appear after
	 * notifyDataSetChanged.
	 */
	List<ShopListInfo.Recommend> list;
	Context context;

	public ShopListAdapter(Context context, List<ShopListInfo.Recommend> list) {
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
		// The row id is the position itself, so it changes when items move.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Views are inflated only when there is no recycled view to reuse; otherwise the holder
		// comes back from the tag.
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_shop_list, null);
			mViewHolder.item_shop_img = (ImageView) view.findViewById(R.id.item_shop_img);
			mViewHolder.item_shop_content = (TextView) view.findViewById(R.id.item_shop_content);
			mViewHolder.item_shop_price = (TextView) view.findViewById(R.id.item_shop_price);
			mViewHolder.item_shop_dw = (TextView) view.findViewById(R.id.item_shop_dw);
			mViewHolder.item_shop_num = (TextView) view.findViewById(R.id.item_shop_num);
			mViewHolder.item_shop_car = (ImageView) view.findViewById(R.id.item_shop_car);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		// The image address is a fixed prefix plus skuImg, and the placeholder covers both loading
		// and failure.
		MyApplication.imageLoader.get("http://file.shop.example:7097/" + list.get(position).skuImg, ImageLoader.getImageListener(mViewHolder.item_shop_img, R.drawable.picture_perch,
				R.drawable.picture_perch));
		mViewHolder.item_shop_content.setText(list.get(position).skuName);
		mViewHolder.item_shop_price.setText(list.get(position).salesPrice);
		// The unit label falls back to "/1" when skuAttributes is null; for example, an attribute
		// of "500g" gives "/500g".
		if (list.get(position).skuAttributes == null) {
			mViewHolder.item_shop_dw.setText("/" + 1);
		} else {
			mViewHolder.item_shop_dw.setText("/" + list.get(position).skuAttributes);
		}
		// The sales volume is shown followed by a fixed purchase-count suffix.
		mViewHolder.item_shop_num.setText(list.get(position).skuSalesVolume + "人购买");

		// The current position goes in the icon's tag so the listener reads the right row after
		// the view is recycled.
		mViewHolder.item_shop_car.setTag(position);
		mViewHolder.item_shop_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				// Checks login first, then the delivery address, and only then sends the cart
				// request with quantity "1".
				if (MyApplication.user.userID != null) {
					if (MyApplication.DeliveryAddr == null) {
						// Only constructs the address dialog; nothing is added to the cart in this
						// case.
						new AddAddressDialog(context);
					} else {
						new AddShopCarUtils(context).AddShopCar(MyApplication.DeliveryAddr.deliveryAddressId,
								list.get(pos).productId, list.get(pos).skuId, "1");
					}
				} else {
					new LoginDialog(context).show();
				}
			}
		});

		return view;
	}

	/**
	 * Holds the row's views and is kept in the row's tag between binds.
	 */
	public class ViewHolder {
		ImageView item_shop_img, item_shop_car;
		TextView item_shop_content, item_shop_price, item_shop_dw, item_shop_num;
	}
}
