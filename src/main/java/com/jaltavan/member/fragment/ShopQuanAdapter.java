/*
 * Adapter that builds voucher rows for a shop and handles the per-row action button. getView fills
 * each row from a QuanItemInfo and sets the button's label and image from the numeric isGet code
 * through SetisGet. A button click stores its row in the shared position field, then either
 * fetches the voucher detail (code 1) or claims the voucher through GetVouchersUtils (code 3).
 * Both requests report to the same handler: message 0 opens the payment screen with the raw
 * response JSON, and message 1 updates the stored row's claim state and count, then redraws.
 */
package com.jaltavan.member.fragment;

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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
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

public class ShopQuanAdapter extends BaseAdapter {

	Context context;
	List<QuanItemInfo> list;
	LayoutInflater inflater;
	/**
	 * Taken from MyApplication and not used by this class.
	 */
	RequestQueue mQueue;
	ImageLoader imageLoader;
	/**
	 * Overwritten for every row drawn, so it holds only the most recent row's image listener.
	 */
	ImageLoader.ImageListener listener_img;
	LoadingDialog loadingDialog;


	public ShopQuanAdapter(Context context, List<QuanItemInfo> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.mQueue = MyApplication.mQueue;
		this.imageLoader = MyApplication.imageLoader;
		this.loadingDialog=new LoadingDialog(context);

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
		// Recycled rows are reused, but their child views are looked up again on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.quan_list_item, null);
		}
		ImageView quan_item_img = (ImageView) convertView
				.findViewById(R.id.quan_item_img);
		ImageView quan_item_type = (ImageView) convertView
				.findViewById(R.id.quan_item_type);
		TextView quan_item_name = (TextView) convertView
				.findViewById(R.id.quan_item_name);
		TextView quan_item_content = (TextView) convertView
				.findViewById(R.id.quan_item_content);
		TextView quan_item_zhe = (TextView) convertView
				.findViewById(R.id.quan_item_zhe);
		TextView quan_item_ze = (TextView) convertView
				.findViewById(R.id.quan_item_ze);
		ImageView quan_item_btn = (ImageView) convertView
				.findViewById(R.id.quan_item_btn);
		TextView quan_item_tv_isget = (TextView) convertView
				.findViewById(R.id.quan_item_tv_isget);

		// The placeholder image is shown both while loading and when loading fails.
		listener_img = ImageLoader.getImageListener(quan_item_img,
				R.drawable.picture_perch, R.drawable.picture_perch);

		imageLoader.get(
				"http://files.example:7097/" + list.get(position).getVoucherImg(),
				listener_img);
		String discount;
		discount = list.get(position).getDiscount();

		// Integer.valueOf throws NumberFormatException if isGet is not numeric text, so every item
		// must carry a numeric code.
		int isget = Integer.valueOf(list.get(position).getIsGet());
		SetisGet(isget, quan_item_tv_isget, quan_item_btn);

		// Voucher type "1" shows an "original price" label before the price; every other type
		// shows the discount value followed by a "discount" suffix. Example: price "20" becomes
		// 20.0 and is displayed as "20.0", and discount "8.5" is displayed as "8.5".
		if (list.get(position).getVoucherType().equals("1")) {
			quan_item_zhe.setVisibility(View.VISIBLE);
			quan_item_ze.setVisibility(View.VISIBLE);
			quan_item_zhe.setText("原价");
			quan_item_zhe.setTextSize(12);
			double discount_y = Double.valueOf(list.get(position).getPrice());

			quan_item_ze.setText(String.valueOf(discount_y));
			quan_item_ze.setTextSize(14);

			quan_item_type.setImageResource(R.drawable.quan_marker_give);
		} else {
			quan_item_zhe.setVisibility(View.VISIBLE);
			quan_item_ze.setVisibility(View.VISIBLE);
			double discount_d = Double.valueOf(discount);
			quan_item_zhe.setText(String.valueOf(discount_d));
			quan_item_zhe.setTextSize(14);
			quan_item_ze.setText("折");
			quan_item_ze.setTextSize(12);
			quan_item_type.setImageResource(R.drawable.quan_marker_discount);
		}
		quan_item_name.setText(list.get(position).getVoucherName());
		quan_item_content.setText("已领取（"
				+ list.get(position).getGetNum() + "）");
		// The tag carries the row index into the shared click listener, because convertView may be
		// reused for a different row.
		quan_item_btn.setTag(position);
		quan_item_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer)v.getTag();
				// Stored so that handler knows which row to update when the claim reply arrives.
				// If another row is clicked before the reply, the update goes to that later row.
				ShopQuanAdapter.this.position = pos;
				QuanItemInfo info=list.get(pos);
				String voucherId=info.getVoucherId();
				int isget=Integer.valueOf(info.getIsGet());
				// Only codes 1 and 3 do anything, and these are the codes that SetisGet draws with
				// the active button image.
				switch (isget) {
				case 1:
					InitData(voucherId);
					break;
				case 3:
					// The final argument 1 makes the reply arrive as message 1, which handler
					// treats as a successful claim.
					new GetVouchersUtils(context,loadingDialog, error, handler,1).GetVouchers(voucherId);
					break;
				default:
					break;
				}
			}
		});
		return convertView;
	}

	private void InitData(String voucherId) {
		String userNum = MyApplication.user.getUserNum();
		String userId = MyApplication.user.getUserID();
		// Missing user identifiers are sent as empty strings, so the request always includes both
		// keys.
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
		new VolleyNetWork(context, handler, error,
				"http://api.example:7090/voucher/getVoucherDetail", map, 0).NetWorkPost();
	}

	Handler handler = new Handler() {

		// Serves both request types and tells them apart by msg.what. A non-zero status shows the
		// server's "msg" text instead.
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			String mResponse = msg.obj.toString();
			try {
				JSONObject obj = new JSONObject(mResponse);
				int status = obj.optInt("status");
				if (status == 0) {

					switch (msg.what) {

					case 0:
						Intent intent=new Intent(context,VoucherPay1Activity.class);
						// The whole response JSON is passed on unparsed, so the payment screen
						// must read the voucher from that text.
						intent.putExtra("voucher", mResponse);
						context.startActivity(intent);
						break;
					case 1:
						showToast("领取成功");
						JSONObject data=obj.optJSONObject("data");
						String isGet=data.optString("isGet");
						// Takes the new isGet code from the reply data and raises the claimed
						// count by one, for example "3" to "4", then redraws so the row shows its
						// new button state.
						list.get(position).setIsGet(isGet);
						int num=Integer.valueOf(list.get(position).getGetNum());
						list.get(position).setGetNum(String.valueOf(num+1));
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

	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			loadingDialog.dismiss();
			Toast.makeText(context, "网络错误，稍后重试", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Maps each isGet code from 0 to 6 to a label and a button image. An unknown code changes
	 * neither, so a recycled row keeps the previous row's label and image.
	 */
	public void SetisGet(int isget, TextView quan_item_tv_isget,
			ImageView quan_item_btn) {
		switch (isget) {
		case 0:
			quan_item_tv_isget.setText("立即使用");
			quan_item_btn.setImageResource(R.drawable.quan_item_btn_no);
			break;
		case 1:
			quan_item_tv_isget.setText("立即使用");
			quan_item_btn.setImageResource(R.drawable.quan_item_btn_yes);
			break;
		case 2:
			quan_item_tv_isget.setText("已使用");
			quan_item_btn.setImageResource(R.drawable.quan_item_btn_no);
			break;
		case 3:
			quan_item_tv_isget.setText("立即领取");
			quan_item_btn.setImageResource(R.drawable.quan_item_btn_yes);
			break;
		case 4:
			quan_item_tv_isget.setText("已经抢完");
			quan_item_btn.setImageResource(R.drawable.quan_item_btn_no);
			break;
		case 5:
			quan_item_tv_isget.setText("已失效");
			quan_item_btn.setImageResource(R.drawable.quan_item_btn_no);
			break;
		case 6:
			quan_item_tv_isget.setText("已使用");
			quan_item_btn.setImageResource(R.drawable.quan_item_btn_no);
			break;
		default:
			break;
		}
	}

	private Toast toast;
	/**
	 * Reuses a single Toast, so a new message replaces the text already shown instead of queuing
	 * behind it.
	 */
	private void showToast(String string) {
		if (toast == null) {
			toast=Toast.makeText(context, string, Toast.LENGTH_SHORT);
		}
		toast.setText(string);
		toast.show();

	}

	/**
	 * The row index of the last button click; handler reads it when a claim succeeds.
	 */
	int position;

}
