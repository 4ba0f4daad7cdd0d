/*
 * Renders one shop's vouchers and lets the user act on them. Each row's label and button image
 * come from the voucher's isGet code through SetisGet. A button click reads that code again and
 * either posts a detail request (code 1) or asks GetVouchersUtils to claim the voucher (code 3).
 * Both requests answer through the shared handler, which tells them apart by message what (0 for
 * detail, 1 for claim), dismisses the loading dialog and, after a claim, writes the new isGet back
 * into the list before refreshing. The activity and isjp flags apply equally to every row.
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

/**
 * 卡券的adapter
 */
public class QuanItemAdapter extends BaseAdapter {
	private Toast toast;
	LoadingDialog loadingDialog;// 等待框

	Context context;
	List<QuanItemInfo> list;
	LayoutInflater inflater;
	int isget;
	/**
	 * Row of the most recent click; the claim response writes the new isGet into this row, so it
	 * means whichever button was pressed last when the reply arrives.
	 */
	int mPosition;
	int activity;
	int isjp;
	/**
	 * Index of the owning shop in the outer list, copied into every row holder so the outer
	 * item-click listener can find the shop.
	 */
	int pos;

	public QuanItemAdapter(Context context, List<QuanItemInfo> list, int pos,
			int activity, int isjp) {
		this.context = context;
		this.list = list;
		this.activity = activity;
		this.isjp = isjp;
		inflater = LayoutInflater.from(context);
		loadingDialog = new LoadingDialog(context);
		this.pos = pos;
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
		IViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new IViewHolder();
			convertView = inflater.inflate(R.layout.quan_list_item, null);

			mViewHolder.quan_item_img = (ImageView) convertView
					.findViewById(R.id.quan_item_img);
			mViewHolder.quan_item_type = (ImageView) convertView
					.findViewById(R.id.quan_item_type);
			mViewHolder.quan_item_name = (TextView) convertView
					.findViewById(R.id.quan_item_name);
			mViewHolder.quan_item_content = (TextView) convertView
					.findViewById(R.id.quan_item_content);
			mViewHolder.quan_item_zhe = (TextView) convertView
					.findViewById(R.id.quan_item_zhe);
			mViewHolder.quan_item_ze = (TextView) convertView
					.findViewById(R.id.quan_item_ze);
			mViewHolder.quan_item_btn = (ImageView) convertView
					.findViewById(R.id.quan_item_btn);
			mViewHolder.quan_item_tv_isget = (TextView) convertView
					.findViewById(R.id.quan_item_tv_isget);
			mViewHolder.quan_item_jp = (TextView) convertView
					.findViewById(R.id.quan_item_jp);
			mViewHolder.quan_item_activity = (ImageView) convertView
					.findViewById(R.id.quan_item_activity);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (IViewHolder) convertView.getTag();
		}
		mViewHolder.pos = pos;
		MyApplication.bitmapUtils.display(mViewHolder.quan_item_img, "http://file.shop.example:7097/"
				+ list.get(position).getVoucherImg());
		String discount = list.get(position).getDiscount();
		mViewHolder.quan_item_name
				.setText(list.get(position).getVoucherName());
		mViewHolder.quan_item_content.setText(list.get(position).getPrompt());
		// getIsGet must be numeric. Codes outside 0 to 6 leave the label and button as they were,
		// which on a recycled row means the previous voucher's state.
		SetisGet(Integer.valueOf(list.get(position).getIsGet()),
				mViewHolder.quan_item_tv_isget, mViewHolder.quan_item_btn);

		if (list.get(position).getVoucherType().equals("1")) {
			// 代金券

			mViewHolder.quan_item_zhe.setVisibility(View.VISIBLE);
			mViewHolder.quan_item_ze.setVisibility(View.VISIBLE);
			mViewHolder.quan_item_zhe.setText("原价");
			mViewHolder.quan_item_zhe.setTextSize(12);
			// Type "1" shows the original price, with a null price read as 0. A value such as "30"
			// prints as 30.0 because it passes through a double.
			double discount_y = list.get(position).getPrice()==null?0:Double.valueOf(list
					.get(position).getPrice());
			mViewHolder.quan_item_ze.setText(discount_y + "");
			mViewHolder.quan_item_ze.setTextSize(14);
			mViewHolder.quan_item_type
					.setImageResource(R.drawable.quan_marker_give);
		} else {
			// 折扣券
			mViewHolder.quan_item_zhe.setVisibility(View.VISIBLE);
			mViewHolder.quan_item_ze.setVisibility(View.VISIBLE);
			// Other types show the discount. Unlike the price, a null discount is not defaulted,
			// so getDiscount must be numeric here.
			double discount_d = Double.valueOf(discount);
			mViewHolder.quan_item_zhe.setText(discount_d + "");
			mViewHolder.quan_item_type
					.setImageResource(R.drawable.quan_marker_discount);
			mViewHolder.quan_item_zhe.setTextSize(14);
			mViewHolder.quan_item_ze.setTextSize(12);
			mViewHolder.quan_item_ze.setText("折");
		}

		// 是否精品券
		if (isjp == 0) {
			mViewHolder.quan_item_jp.setVisibility(View.GONE);
		} else {
			mViewHolder.quan_item_jp.setVisibility(View.VISIBLE);
		}
		// 是否活动精品
		if (activity == 0) {
			mViewHolder.quan_item_activity.setVisibility(View.GONE);
		} else {
			mViewHolder.quan_item_activity.setVisibility(View.VISIBLE);
		}
		// 抢卷
		String voucherId = list.get(position).getVoucherId();
		mViewHolder.quan_item_btn.setTag(voucherId);
		mViewHolder.quan_item_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isGet is read again from the list at click time, so a claim that has already
				// updated the list changes what the next click does.
				isget = Integer.valueOf(list.get(position).getIsGet());
				mPosition = position;
				String voucherId = (String) v.getTag();
				switch (isget) {
				case 0:
					break;
				case 1:
					InitData(voucherId);
					break;
				case 2:
					break;
				case 3:
					// 领取
					new GetVouchersUtils(context, loadingDialog, error, handler,1)
							.GetVouchers(voucherId);
					break;
				case 4:
					break;
				case 5:
					break;
				case 6:
					break;
				default:
					break;
				}
			}
		});

		return convertView;
	}

	/**
	 * 获取精品券详情
	 * 
	 * @param voucherId
	 */
	private void InitData(String voucherId) {
		// A missing user number or id is sent as an empty string rather than left out of the form.
		String userNum = MyApplication.user.getUserNum();
		// 判断用户是否已经登陆 ，未登陆返回空字符串
		String userId = MyApplication.user.getUserID() == null ? "" : MyApplication.user.getUserID();
		userNum=userNum==null?"":userNum;
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("voucherId", voucherId);
		map.put("userNum", userNum);
		map.put("userId", userId);
		// The dialog shown here is dismissed either by the handler when a reply comes or by the
		// error listener.
		loadingDialog.show();
		new VolleyNetWork(context, handler, error,
				"http://if.shop.example:7090/voucher/getVoucherDetail", map, 0).NetWorkPost();
	}

	/**
	 * It is built with the no-argument Handler constructor, so its messages run on the looper of
	 * the thread that creates the adapter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			String mResponse = msg.obj.toString();
			try {
				JSONObject obj = new JSONObject(mResponse);
				int status = obj.optInt("status");
				// A status other than 0 shows the server's msg for either request type; a body
				// that is not JSON is only logged, after the dialog has already been dismissed.
				if (status ==0) {
					switch (msg.what) {
					case 0:
						Intent intent = new Intent(context,
								VoucherPay1Activity.class);
						// The whole raw response string is passed on, not the parsed data object.
						intent.putExtra("voucher", mResponse);
						context.startActivity(intent);
						break;
					case 1:
						showToast("领取成功");
						JSONObject object = obj.optJSONObject("data");
						int isGet = object.optInt("isGet");
						list.get(mPosition).setIsGet(isGet+"");
						notifyDataSetChanged();
						break;

					default:
						break;
					}
				}else {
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
			showToast("网络错误，稍后重试");
			loadingDialog.dismiss();
		}
	};

	/**
	 * 设置数据
	 * 
	 * @param isget
	 * @param quan_item_tv_isget
	 * @param quan_item_btn
	 */
	public void SetisGet(int isget, TextView quan_item_tv_isget,
			ImageView quan_item_btn) {
		// Codes 0, 2, 4, 5 and 6 get the disabled button image, and codes 1 and 3 get the enabled
		// one; codes 2 and 6 share the same label.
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

	/**
	 * 显示 Toast
	 * 
	 * @param string
	 */
	private void showToast(String string) {
		// One Toast is kept and its text replaced, so a new message takes the place of the one
		// showing instead of queueing behind it.
		if (toast == null) {
			toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
		}
		toast.setText(string);
		toast.show();
	}

	public class IViewHolder {
		// 卡券详情
		ImageView quan_item_img;// 卡券图片
		TextView quan_item_name;// 卡券名称
		TextView quan_item_content;// 卡券详情
		TextView quan_item_zhe;// 折扣
		TextView quan_item_ze;// 底部是折
		TextView quan_item_jp;// 是否精品
		TextView quan_item_tv_isget;// 获取状态
		ImageView quan_item_btn;// 获取状态按钮
		ImageView quan_item_type;// 卡券类型标识
		ImageView quan_item_activity;// 是否活动 类型标识
		/**
		 * Shop index copied from the adapter's pos and read by QuanAdapter's item-click listener.
		 */
		int pos;
	}
}
