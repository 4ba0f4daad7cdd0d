/*
 * Binds voucher entries into list rows whose text, colours and buttons depend on a mode fixed at
 * construction. In mode 1 the button posts a claim request and, on success, removes the entry from
 * the caller's list. In mode 2 an enabled entry fetches voucher details, which the handler turns
 * into a launch of the payment screen carrying the raw response. In mode 3 the row is covered, its
 * buttons are hidden, and it shows the discount and a used or expired date. All requests share one
 * LoadingDialog and one lazily made Toast, and the list is held by reference, so removals are
 * visible to the caller.
 */
package com.jaltavan.member.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.VoucherPay1Activity;
import com.jaltavan.member.bean.MyQuanInfo;
import com.jaltavan.member.fragment.MyQuanFragment;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.utilclass.SharePop;
import com.jaltavan.member.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuanAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied: a successful claim removes entries from it, so the count and
	 * positions change after the next notifyDataSetChanged.
	 */
	private ArrayList<MyQuanInfo> list;
	private Activity context;
	/**
	 * Fixed for the adapter's lifetime; getView switches on it, and a value other than 1–3 binds
	 * only the shared fields below the switch.
	 */
	private int type;// 1 可领取，2 未使用，3 已使用或已失效
	private SharePop mSharePop;
	private LoadingDialog loadingDialog;
	/**
	 * Created on first use by showToast and then reused, so each new message replaces the text of
	 * the same toast.
	 */
	private Toast toast;

	public MyQuanAdapter(Activity context, ArrayList<MyQuanInfo> list,
			int type, SharePop mSharePop) {
		this.context = context;
		this.list = list;
		this.type = type;
		this.mSharePop = mSharePop;
		// One dialog for every row's requests; each success or error callback dismisses it.
		loadingDialog = new LoadingDialog(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyQuanInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated and their views looked up only when nothing is recycled; a recycled
		// row brings its ViewHolder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myquan, null);
			holder.bottomView = convertView.findViewById(R.id.bottom);
			holder.discountTextView = (TextView) convertView
					.findViewById(R.id.concessions);
			holder.coverTextView = (TextView) convertView
					.findViewById(R.id.cover_text);
			holder.coverView = convertView.findViewById(R.id.cover_view);
			holder.datextView = (TextView) convertView.findViewById(R.id.date);
			holder.goodsNameTextView = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.markerView = (ImageView) convertView
					.findViewById(R.id.image_marker);
			holder.shareButton = (Button) convertView.findViewById(R.id.share);
			holder.shopNameTextView = (TextView) convertView
					.findViewById(R.id.shop_name);
			holder.useButton = (Button) convertView.findViewById(R.id.use);
			holder.isSelectedButton = (ImageButton) convertView
					.findViewById(R.id.selected);
			holder.quan_item_jp = (ImageView) convertView
					.findViewById(R.id.quan_item_jp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyQuanInfo myQuanInfo = getItem(position);
		// The selection state lives on the bean, not the view: 0 hides the selector, 1 shows the
		// unselected icon and 2 the selected one.
		switch (myQuanInfo.isSelected) {
		case 0:
			holder.isSelectedButton.setVisibility(View.GONE);
			break;
		case 1:
			holder.isSelectedButton.setVisibility(View.VISIBLE);
			holder.isSelectedButton.setImageResource(R.drawable.myquan_not);
			break;
		case 2:
			holder.isSelectedButton.setVisibility(View.VISIBLE);
			holder.isSelectedButton.setImageResource(R.drawable.myquan_ok);
			break;
		}
		// A final copy lets the anonymous listener reach this row's holder.
		final ViewHolder holder2 = holder;
		holder.isSelectedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips between 1 and 2 and writes the result back to the bean, so a recycled row
				// redraws the same choice; a 0 entry's button is hidden and never clicked.
				if (myQuanInfo.isSelected == 1) {
					myQuanInfo.isSelected = 2;
					holder2.isSelectedButton
							.setImageResource(R.drawable.myquan_ok);
				} else {
					myQuanInfo.isSelected = 1;
					holder2.isSelectedButton
							.setImageResource(R.drawable.myquan_not);
				}
			}
		});

		holder.shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// String.replace swaps every "#" in the fragment's template for the voucher name;
				// for example "Get # free" with name "Tea" gives "Get Tea free".
				String content = MyQuanFragment.content.replace("#",
						myQuanInfo.voucherName);
				String url = null;
				if (MyQuanFragment.url == null) {
					url = MyQuanFragment.url;
				} else {
					// Adds the logged-in user's phone and this voucher's id as query parameters to
					// the shared base address.
					url = MyQuanFragment.url + "?phone="
							+ MyApplication.user.phone + "&voucherId="
							+ myQuanInfo.voucherId;
				}
				mSharePop.ShowPopupWindow(v, content, url);
			}
		});

		switch (type) {
		// Claimable vouchers: no share button, and the use button posts a claim for this entry.
		case 1:
			holder.datextView.setTextColor(context.getResources().getColor(
					R.color.orange));
			holder.datextView.setText("有效期：" + myQuanInfo.voucherDate);
			holder.shareButton.setVisibility(View.GONE);
			holder.useButton.setText("免费领取");
			holder.useButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", MyApplication.user.userID);
					map.put("userNum", MyApplication.user.userNum);
					map.put("voucherId", myQuanInfo.voucherId);
					VolleyNetWork network = new VolleyNetWork(
							context,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									loadingDialog.dismiss();
									System.out.println(response);
									try {
										JSONObject jsonObject = new JSONObject(
												response);
										// A status of "0" means the claim succeeded; getString
										// throws when a key is missing, which the catch below only
										// logs.
										if (jsonObject.getString("status")
												.equals("0")) {
											showToast(jsonObject
													.getString("msg"));
											// Removed by object rather than position, so the right
											// entry goes even if the list shifted since this row
											// was bound.
											list.remove(myQuanInfo);
											notifyDataSetChanged();
										} else {
											showToast(jsonObject
													.getString("msg"));
										}

									} catch (JSONException e) {

										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// On a network error the dialog closes with no message to the
									// user.
									loadingDialog.dismiss();
								}
							}, "http://if.vouchers.example:7090/account/postGetVoucher",
							map);
					network.NetWorkPost();
					loadingDialog.show();
				}
			});
			break;
		// Owned vouchers: only an entry whose isGet is 1 gets an active button; every other value
		// gets a gray button that just shows a toast.
		case 2:
			holder.datextView.setTextColor(context.getResources().getColor(
					R.color.orange));
			holder.datextView.setText("有效期：" + myQuanInfo.voucherDate);
			holder.useButton.setText("立即使用");
			switch (myQuanInfo.isGet) {
			case 1:
				holder.useButton.setBackgroundDrawable(context.getResources()
						.getDrawable(R.color.msg_detail_btn));
				holder.useButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Starts the detail request; the handler's case 0 then opens the payment
						// screen.
						InitData(myQuanInfo.voucherId);
					}

				});
				break;
			default:
				holder.useButton.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.gray_dark_shape));
				holder.useButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showToast("该惠享券暂不可用");
					}

				});
				break;
			}
			break;
		// Used or expired vouchers: the row shows the saved discount under a cover, and the bottom
		// buttons are hidden.
		case 3:
			holder.datextView.setTextColor(context.getResources().getColor(
					R.color.text_shangpin_info));
			holder.discountTextView.setVisibility(View.VISIBLE);
			// Parsing to double reformats the text, e.g. "5" shows as "5.0"; text that is not a
			// number throws NumberFormatException.
			if (myQuanInfo.discountMoney != null) {
				double dis = Double.valueOf(myQuanInfo.discountMoney);
				holder.discountTextView.setText("优惠" + dis);
			} else {
				holder.discountTextView.setText("优惠0");
			}
			holder.coverTextView.setVisibility(View.VISIBLE);
			// Only isGet 5 (expired) and 6 (used) set the date line and cover label.
			switch (myQuanInfo.isGet) {
			case 5:
				holder.datextView.setText(myQuanInfo.getEndTime() + " 已失效");
				holder.coverTextView.setText("已失效");
				break;
			case 6:
				if (myQuanInfo.endTime != null) {
					holder.datextView.setText(myQuanInfo.getEndTime() + " 已使用");
				} else {
					holder.datextView.setText(myQuanInfo.getEndTime() + " 已使用");
				}
				holder.coverTextView.setText("已使用");
				break;
			}
			holder.coverView.setVisibility(View.VISIBLE);
			holder.bottomView.setVisibility(View.GONE);
			break;
		}
		holder.shopNameTextView.setText(myQuanInfo.shopName);
		holder.goodsNameTextView.setText(myQuanInfo.voucherName);
		// voucherType must be non-null; "1" gets the give marker, and any other value gets the
		// discount marker.
		if (myQuanInfo.voucherType.equals("1")) {
			holder.markerView.setImageResource(R.drawable.quan_marker_give);
		} else {
			holder.markerView.setImageResource(R.drawable.quan_marker_discount);
		}
		// The thumbnail path is appended to the file server base; the same placeholder shows while
		// loading and on failure.
		MyApplication.imageLoader.get("http://file.vouchers.example:7097/"
				+ myQuanInfo.voucherThumb, ImageLoader.getImageListener(
				holder.imageView, R.drawable.picture_perch,
				R.drawable.picture_perch));
		return convertView;
	}

	/**
	 * Caches one row's view lookups so getView does not call findViewById on recycled rows.
	 */
	private class ViewHolder {
		protected View coverView;
		protected View bottomView;
		protected ImageView imageView;
		protected TextView goodsNameTextView;
		protected TextView shopNameTextView;
		protected TextView discountTextView;
		protected TextView datextView;
		protected TextView coverTextView;
		protected Button useButton;
		protected Button shareButton;
		protected ImageButton isSelectedButton;
		protected ImageView markerView;
		protected ImageView quan_item_jp;
	}

	/**
	 * Null user ids are sent as empty strings so the map holds no nulls; the dialog is shown
	 * before the post and closed by the handler or by the error listener.
	 */
	private void InitData(String voucherId) {
		String userNum = MyApplication.user.getUserNum();
		String userId = MyApplication.user.getUserID();
		if (userId == null) {
			userId = "";
		}
		if (userNum == null) {
			userNum = "";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("voucherId", voucherId);
		map.put("userNum", userNum);
		map.put("userId", userId);
		loadingDialog.show();
		VolleyNetWork network = new VolleyNetWork(context, handler, error,
				"http://if.vouchers.example:7090/voucher/getVoucherDetail", map, 0);
		network.NetWorkPost();
	}

	/**
	 * Receives the detail response as text in msg.obj. optInt returns 0 when "status" is absent,
	 * so a reply with no status is treated as success. Only what 0 with status 0 opens the payment
	 * screen, which receives the whole JSON string; other replies close the dialog and nothing
	 * more.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			String mResponse = msg.obj.toString();
			int status;
			try {
				JSONObject mObject = new JSONObject(mResponse);
				status = mObject.optInt("status");
				if (status == 0) {
					switch (msg.what) {
					// 购买
					case 0:
						Intent intent = new Intent(context,
								VoucherPay1Activity.class);
						intent.putExtra("voucher", mResponse);
						context.startActivity(intent);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * Shared by the detail request: shows a generic network error and closes the dialog.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			showToast("网络错误，稍后重试");
			loadingDialog.dismiss();
		}
	};

	/**
	 * The text passed to makeText is set again by setText, so the first and later calls behave
	 * alike.
	 */
	private void showToast(String string) {
		if (toast == null) {
			toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
		}
		toast.setText(string);
		toast.show();
	}

}
