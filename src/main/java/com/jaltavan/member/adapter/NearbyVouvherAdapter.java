/*
 * Binds nearby vouchers into list rows showing the image, name, a price or discount badge, refined
 * and activity flags, the shop name and the claimed count. The row button acts on the item's isGet
 * at click time: 1 fetches voucher details, and 3 claims the voucher through GetVouchersUtils.
 * Both replies reach the shared handler, which tells them apart by msg.what. Case 0 opens the
 * payment screen. Case 1 uses mPosition, set at click time, to store the new isGet and to increase
 * the claimed count. One LoadingDialog and one reusable Toast serve every row.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.VoucherPay1Activity;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.utilclass.GetVouchersUtils;
import com.jaltavan.member.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyVouvherAdapter extends BaseAdapter {

	/**
	 * Created once in the constructor and reused for every inflated row.
	 */
	LayoutInflater inflater;
	Context context;
	List<QuanItemInfo> list;
	LoadingDialog loadingDialog;
	private Toast toast;

	public NearbyVouvherAdapter(Context context, List<QuanItemInfo> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		loadingDialog = new LoadingDialog(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// The holder is built only for a new row; recycled rows get it back from the tag.
			convertView = inflater.inflate(R.layout.item_nearby, null);

			mViewHolder.nearby_item_img = (ImageView) convertView
					.findViewById(R.id.nearby_item_img);
			mViewHolder.nearby_item_type = (ImageView) convertView
					.findViewById(R.id.nearby_item_type);
			mViewHolder.nearby_item_name = (TextView) convertView
					.findViewById(R.id.nearby_item_name);
			mViewHolder.nearby_item_zhe = (TextView) convertView
					.findViewById(R.id.nearby_item_zhe);
			mViewHolder.nearby_item_ze = (TextView) convertView
					.findViewById(R.id.nearby_item_ze);
			mViewHolder.nearby_item_shopname = (TextView) convertView
					.findViewById(R.id.nearby_item_shopname);
			mViewHolder.nearby_item_num = (TextView) convertView
					.findViewById(R.id.nearby_item_num);
			mViewHolder.nearby_item_btn = (ImageView) convertView
					.findViewById(R.id.nearby_item_btn);
			mViewHolder.nearby_item_tv_isget = (TextView) convertView
					.findViewById(R.id.nearby_item_tv_isget);
			mViewHolder.nearby_item_jp = (TextView) convertView
					.findViewById(R.id.nearby_item_jp);
			mViewHolder.nearby_item_activity = (ImageView) convertView
					.findViewById(R.id.nearby_item_activity);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The item's image path is appended to the file server base and loaded through the shared
		// bitmapUtils.
		MyApplication.bitmapUtils.display(mViewHolder.nearby_item_img,
				"http://file.vouchers.example:7097/"
						+ list.get(position).getVoucherImg());
		// 标题
		mViewHolder.nearby_item_name.setText(list.get(position)
				.getVoucherName());
		// 是否领取
		SetisGet(Integer.valueOf(list.get(position).getIsGet()),
				mViewHolder.nearby_item_tv_isget, mViewHolder.nearby_item_btn);
		// Type "1" shows the label "原价" before the price; every other type shows the discount
		// number before "折". The text sizes are swapped so the number is always 14 and the label
		// 12.
		if (list.get(position).getVoucherType().equals("1")) {// 赠送
			mViewHolder.nearby_item_zhe.setVisibility(View.VISIBLE);
			mViewHolder.nearby_item_ze.setVisibility(View.VISIBLE);

			mViewHolder.nearby_item_zhe.setText("原价");
			mViewHolder.nearby_item_zhe.setTextSize(12);
			double discount_y;
			// A missing price shows as 0.0; "30" shows as "30.0" because the value is parsed to a
			// double.
			if (list.get(position).getPrice() == null) {
				discount_y = 0;
			} else {
				discount_y = Double.valueOf(list.get(position).getPrice());
			}
			mViewHolder.nearby_item_ze.setText(discount_y + "");
			mViewHolder.nearby_item_ze.setTextSize(14);
			mViewHolder.nearby_item_type
					.setImageResource(R.drawable.quan_marker_give);
		} else {
			String discount = list.get(position).getDiscount();
			mViewHolder.nearby_item_zhe.setVisibility(View.VISIBLE);
			mViewHolder.nearby_item_ze.setVisibility(View.VISIBLE);
			// The discount must be non-null numeric text, since Double.valueOf throws otherwise;
			// "8.5" shows as "8.5".
			double discount_d = Double.valueOf(discount);
			mViewHolder.nearby_item_zhe.setText(discount_d + "");
			mViewHolder.nearby_item_type
					.setImageResource(R.drawable.quan_marker_discount);
			mViewHolder.nearby_item_zhe.setTextSize(14);
			mViewHolder.nearby_item_ze.setTextSize(12);
			mViewHolder.nearby_item_ze.setText("折");
		}
		
		// The refined badge is hidden only when the flag is null or "0"; any other value shows it.
		if (list.get(position).getIsRefined()!=null&&!list.get(position).getIsRefined().equals("0")) {
			mViewHolder.nearby_item_jp.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.nearby_item_jp.setVisibility(View.GONE);
		}
		
		// The activity icon appears only when the item has at least one activity.
		if (list.get(position).getActivitys()!=null&&list.get(position).getActivitys().size()!=0) {
			mViewHolder.nearby_item_activity.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.nearby_item_activity.setVisibility(View.GONE);
		}
		
		// 商家名称
		mViewHolder.nearby_item_shopname.setText(list.get(position)
				.getShopName());
		mViewHolder.nearby_item_num.setText("已领" + list.get(position).getGetNum());

		// 防止cell重用
		final String voucherId = list.get(position).getVoucherId();
		// The listener reads the id back from the clicked view's tag rather than the captured
		// variable.
		mViewHolder.nearby_item_btn.setTag(voucherId);

		mViewHolder.nearby_item_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isGet is read again at click time, so a state already updated by the handler
				// decides the action; mPosition records the row for the claim reply.
				isget = Integer.valueOf(list.get(position).getIsGet());
				mPosition = position;
				String voucherId = (String) v.getTag();
				// Only 1 (claimed, go to use) and 3 (free to claim) do anything; other states
				// ignore the tap.
				switch (isget) {
				case 1:
					InitData(voucherId);
					break;
				// 领取
				case 3:
					// The claim is sent with the shared dialog, error listener and handler, and
					// the handler's case 1 processes its reply.
					new GetVouchersUtils(context, loadingDialog, error,
							handler, 1).GetVouchers(voucherId);
					break;

				default:
					break;
				}
			}

		});

		return convertView;
	}

	/**
	 * Null user ids are sent as empty strings. The request is tagged what 0, so its reply opens
	 * the payment screen.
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
	 * isGet of the most recently clicked item; it is written and read only inside the click
	 * listener.
	 */
	int isget;

	/**
	 * 按领取状态设置按钮文字与图标
	 * 
	 * @param isget
	 * @param quan_item_tv_isget
	 * @param quan_item_btn
	 */
	public void SetisGet(int isget, TextView quan_item_tv_isget,
			ImageView quan_item_btn) {
		// Sets the row button's label and icon from the item's isGet. States 1 and 3, the two the
		// click listener acts on, get the active icon; 0, 2, 4, 5 and 6 get the inactive one. Both
		// 2 and 6 read as used.
		switch (isget) {
		case 0:
			quan_item_tv_isget.setText("立即使用");
			quan_item_btn.setImageResource(R.drawable.quan_item_btn_no);
			break;
		// 已领取
		case 1:
			quan_item_tv_isget.setText("立即使用");
			quan_item_btn.setImageResource(R.drawable.quan_item_btn_yes);
			break;
		// 已使用
		case 2:
			quan_item_tv_isget.setText("已使用");
			quan_item_btn.setImageResource(R.drawable.quan_item_btn_no);
			break;
		// 免费领取
		case 3:
			quan_item_tv_isget.setText("立即领取");
			quan_item_btn.setImageResource(R.drawable.quan_item_btn_yes);
			break;
		// 已领完
		case 4:
			quan_item_tv_isget.setText("已经抢完");
			quan_item_btn.setImageResource(R.drawable.quan_item_btn_no);
			break;
		// 已失效
		case 5:
			quan_item_tv_isget.setText("已失效");
			quan_item_btn.setImageResource(R.drawable.quan_item_btn_no);
			break;

		case 6:
			quan_item_tv_isget.setText("已使用");
			quan_item_btn.setImageResource(R.drawable.quan_item_btn_no);
			break;

		}
	}

	/**
	 * Runs on the main thread with the response text in msg.obj. A missing "status" reads as 0 and
	 * so counts as success. A non-zero status shows the server's msg whichever request it answers.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			loadingDialog.dismiss();
			String mResponse = msg.obj.toString();
			try {
				JSONObject obj = new JSONObject(mResponse);
				int status = obj.optInt("status");

				if (status == 0) {
					switch (msg.what) {
					// 购买

					case 0:
						Intent intent = new Intent(context,
								VoucherPay1Activity.class);
						intent.putExtra("voucher", mResponse);
						context.startActivity(intent);
						break;
					// 领取
					case 1:
						showToast("领取成功");

						JSONObject data = obj.optJSONObject("data");
						// The new isGet comes from the server's data object. The next bind passes
						// it through SetisGet, so the button changes without reloading the list.
						int isGet = data.optInt("isGet");
						list.get(mPosition).setIsGet(isGet + "");
						// The claimed count is raised locally, e.g. "12" becomes "13", instead of
						// being fetched again.
						int num = Integer.valueOf(list.get(mPosition)
								.getGetNum());
						list.get(mPosition).setGetNum((num + 1) + "");
						notifyDataSetChanged();
						break;

					default:
						break;
					}
				} else {
					showToast(obj.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

	};
	/**
	 * Index of the last clicked row, written by the click listener and read by the claim reply.
	 */
	int mPosition;
	/**
	 * Used by both the detail request and the claim: shows a generic network error and closes the
	 * dialog.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			showToast("网络错误，稍后重试");
			loadingDialog.dismiss();
		}
	};

	public class ViewHolder {
		ImageView nearby_item_img;
		ImageView nearby_item_btn;
		ImageView nearby_item_activity;
		ImageView nearby_item_type;
		TextView nearby_item_name;
		TextView nearby_item_zhe;
		TextView nearby_item_ze;
		TextView nearby_item_shopname;
		TextView nearby_item_num;
		TextView nearby_item_jp;
		TextView nearby_item_tv_isget;
	}

	/**
	 * A single toast is reused, so a new message replaces the text on screen rather than stacking
	 * another toast.
	 */
	private void showToast(String string) {
		if (toast == null) {
			toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
		}
		toast.setText(string);
		toast.show();
	}
}
