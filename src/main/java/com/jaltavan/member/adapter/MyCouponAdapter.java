/*
 * Shows coupons from a list of PrivilegeInfo, with a status badge, an optional selection toggle
 * and a picture sized to the screen. The type string decides how a row is drawn: type 1 loads a
 * server image, and type 3 draws a built-in drawable with the shop name, amounts and end date over
 * it. Each row keeps the ImageContainer of its last image request and cancels it before binding
 * new data. Selection state lives in each PrivilegeInfo, so it survives recycling.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.PrivilegeInfo;
import com.jaltavan.member.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyCouponAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PrivilegeInfo> list;

	private Toast toast;
	private LoadingDialog loadingDialog;

	public MyCouponAdapter(Context context, ArrayList<PrivilegeInfo> list) {
		this.context = context;
		this.list = list;
		// Rows are read straight from the caller's list, so toggling isSelected changes those
		// PrivilegeInfo objects.
		loadingDialog = new LoadingDialog(context);
	}

	public int getCount() {
		return list.size();
	}

	public PrivilegeInfo getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_coupon, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.coupon_img);
			holder.isSelectedButton = (ImageButton) convertView
					.findViewById(R.id.selected);
			holder.statusImageView = (ImageView) convertView
					.findViewById(R.id.coupon_state);
			holder.coupon_rl_name = (RelativeLayout) convertView
					.findViewById(R.id.coupon_rl_name);
			holder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.need_money = (TextView) convertView
					.findViewById(R.id.need_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.coupon_rl = (RelativeLayout) convertView
					.findViewById(R.id.coupon_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PrivilegeInfo info = getItem(position);
		// status is a numeric string: 0 hides the badge, 1 shows the used badge, 2 the expired
		// badge; other numbers leave the badge unchanged, and a non-numeric or null string makes
		// parseInt throw.
		switch (Integer.parseInt(info.status)) {
		case 0:
			holder.statusImageView.setVisibility(View.GONE);
			break;
		case 1:
			holder.statusImageView.setVisibility(View.VISIBLE);
			holder.statusImageView.setImageResource(R.drawable.coupon_used);
			break;
		case 2:
			holder.statusImageView.setVisibility(View.VISIBLE);
			holder.statusImageView.setImageResource(R.drawable.coupon_outtime);
			break;
		}
		// the coupon image keeps a 610:276 aspect ratio; it is narrower when the select button shows
		FrameLayout.LayoutParams  params = null;
		// On a screen 1080 wide with density 3, state 0 gives 1080 − 60 = 1020 by 1020·276/610 ≈
		// 461, while states 1 and 2 give 1080 − 150 = 930 by about 420.
		switch (info.isSelected) {
		case 0:
			holder.isSelectedButton.setVisibility(View.GONE);
			params = new FrameLayout.LayoutParams(
					(int) (MyApplication.screenwidth - 20 * MyApplication.density),
					(int) ((MyApplication.screenwidth - 20 * MyApplication.density) *276/610 ));
			holder.imageView.setLayoutParams(params);
			break;
		case 1:
			holder.isSelectedButton.setVisibility(View.VISIBLE);
			holder.isSelectedButton.setImageResource(R.drawable.myquan_not);
			params = new FrameLayout.LayoutParams(
					(int) (MyApplication.screenwidth - 50* MyApplication.density),
					(int) ((MyApplication.screenwidth - 50 * MyApplication.density) *276/610 ));
			holder.imageView.setLayoutParams(params);
			break;
		case 2:
			holder.isSelectedButton.setVisibility(View.VISIBLE);
			holder.isSelectedButton.setImageResource(R.drawable.myquan_ok);
			params = new FrameLayout.LayoutParams(
					(int) (MyApplication.screenwidth - 50 * MyApplication.density),
					(int) ((MyApplication.screenwidth - 50 * MyApplication.density) *276/610 ));
			holder.imageView.setLayoutParams(params);
			break;
		}
		final ViewHolder holder2 = holder;
		holder.isSelectedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// States 1 and 2 use the same 50-unit margin, so a click only swaps the icon and
				// needs no new layout; any value other than 1 becomes 1.
				if (info.isSelected == 1) {
					info.isSelected = 2;
					holder2.isSelectedButton
							.setImageResource(R.drawable.myquan_ok);

				} else {
					info.isSelected = 1;
					holder2.isSelectedButton
							.setImageResource(R.drawable.myquan_not);
				}
			}
		});
		// Cancelling the pending request stops a slow image for the coupon this recycled row
		// showed earlier from landing on the new one.
		if (holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
			holder.imageContainer = null;
		}
		// type is parsed like status; values other than 1 and 3 change none of the image, text or
		// overlay views.
		switch (Integer.parseInt(info.type)) {
		case 1:
			// The returned container is kept so a later rebind of this row can cancel the request.
			holder.imageContainer = MyApplication.imageLoader.get("http://file.shop.example:7097/" + info.imgPath,
					ImageLoader.getImageListener(
							holder.imageView, R.drawable.picture_perch,
							R.drawable.picture_perch));
			holder.coupon_rl_name.setVisibility(View.GONE);
			holder.coupon_rl.setVisibility(View.GONE);
			break;
		case 3:
			holder.imageView.setImageResource(R.drawable.daijinquan);
			holder.coupon_rl_name.setVisibility(View.VISIBLE);
			holder.coupon_rl.setVisibility(View.VISIBLE);
			holder.tv_shop_name.setText("限" + info.shopName + "使用");
			holder.tv_money.setText(info.sendMoney);
			holder.need_money.setText(info.useMoney);
			// endTime is read as epoch milliseconds; formatting a Number with SimpleDateFormat
			// treats it as a millisecond instant in the default time zone, giving e.g.
			// "2020-01-31".
			if(info.endTime!=null){
			long date = Long.valueOf(info.endTime);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = sdf.format(Long.valueOf(date));
			holder.tv_time.setText(dateStr);
			}else{
				// A missing end time shows the fixed "无" text.
				holder.tv_time.setText("无");
			}
			break;
		}

		return convertView;
	}

	private class ViewHolder {
		protected ImageView imageView;
		protected ImageButton isSelectedButton;
		protected ImageView statusImageView;
		protected RelativeLayout coupon_rl_name;
		protected RelativeLayout coupon_rl;
		protected TextView tv_shop_name;
		protected TextView tv_money;
		protected TextView need_money;
		protected TextView tv_time;
		protected ImageLoader.ImageContainer imageContainer;
	}

	private void showToast(String str) {
		// One Toast is created and then reused, so each new message replaces the text of the same
		// toast.
		if (toast == null) {
			toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		}
		toast.setText(str);
		toast.show();
	}
}
