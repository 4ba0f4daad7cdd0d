/*
 * Lists the user's cards (ShangJinCardInfo) with a status image, title, content, time received and
 * a selection toggle. Tapping the image of a card whose status is not "1" posts the user and card
 * ids through VolleyNetWork while a LoadingDialog shows. A response whose status is "0" marks the
 * record used and redraws the list; any other status toasts the server's msg. The toggle flips
 * isSelected between 1 and 2 directly on the record. Because status and selection live on the
 * records, recycled rows are redrawn from them correctly.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.ShangJinCardInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardAdapter extends BaseAdapter {

	private ArrayList<ShangJinCardInfo> list;
	private Context context;
	private LoadingDialog loadingDialog;
	private int type;

	public MyCardAdapter(Context context, ArrayList<ShangJinCardInfo> list,
			int type) {
		this.context = context;
		this.list = list;
		// A single loading dialog is shared by all rows' requests.
		loadingDialog = new LoadingDialog(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShangJinCardInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mycard_list, null);
			holder = new ViewHolder();
			holder.infoView = convertView.findViewById(R.id.infoview);
			holder.infoTextView = (TextView) convertView.findViewById(R.id.info);
			holder.datextView = (TextView) convertView.findViewById(R.id.date);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
			holder.isSelectedButton = (ImageButton) convertView
					.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ShangJinCardInfo info = getItem(position);

		// status must be a numeric string or Integer.valueOf throws. "1" shows the info view and
		// the used image, and "2" the unused image. Any other number leaves whatever a recycled
		// row last showed.
		switch (Integer.valueOf(info.status)) {
		case 1:// 已使用
			holder.infoView.setVisibility(View.VISIBLE);
			holder.imageView.setImageResource(R.drawable.mycard_sjk);
			break;
		case 2:// 未使用
			holder.infoView.setVisibility(View.GONE);
			holder.imageView.setImageResource(R.drawable.mycard_img_wei);
			break;
		default:
			break;
		}

		// 0 hides the toggle, 1 shows the unselected icon and 2 the selected icon. Any other value
		// leaves the button as it was.
		switch (info.isSelected) {
		case 0:
			holder.isSelectedButton.setVisibility(View.GONE);
			break;
		case 1:
			holder.isSelectedButton.setVisibility(View.VISIBLE);
			holder.isSelectedButton
					.setImageResource(R.drawable.myquan_not);
			break;
		case 2:
			holder.isSelectedButton.setVisibility(View.VISIBLE);
			holder.isSelectedButton.setImageResource(R.drawable.myquan_ok);
			break;
		default:
			break;
		}

		// 卡名
		holder.infoTextView.setText(info.cardTitle);
		// 卡内容
		holder.datextView.setText(info.cardContext);
		// 获卡时间
		holder.timeTextView.setText("获卡时间：" + info.cardTime);

		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cards already used ignore taps, so no second use request is sent.
				if (info.status.equals("1")) {// 如果是已使用，就不做任何操作，直接返回
					return;
				} else {// 如果是未使用，就发起使用请求
					Map<String, String> map = new HashMap<String, String>();
					// MyApplication.user must be set before a card is tapped.
					map.put("userId", MyApplication.user.userID);
					map.put("userNum", MyApplication.user.userNum);
					map.put("cardId", info.userCardId);
					VolleyNetWork volleyNetWork = new VolleyNetWork(context,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									// Both the success and error listeners dismiss the dialog
									// first, so it closes whatever the outcome.
									loadingDialog.dismiss();
									try {
										System.out.println(response);
										JSONObject jsonObject = new JSONObject(
												response);
										// Setting status to "1" makes later binds and taps treat
										// the card as used. A JSONException, from a non-JSON body
										// or a missing key, is only printed.
										if (jsonObject.getString("status")
												.equals("0")) {// 使用成功
											ShowToast("使用成功");
											holder.imageView
													.setImageResource(R.drawable.mycard_sjk);
											info.status = "1";
											notifyDataSetChanged();
										} else {// 使用失败
											ShowToast(jsonObject
													.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									loadingDialog.dismiss();
								}
							}, "http://api.member-app.example:7090/account/useCard", map);
					volleyNetWork.NetWorkPost();
					// 加载中动画
					loadingDialog.show();
				}

			}
		});

		// 选中状态
		holder.isSelectedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 becomes 2; any other value, including 0, becomes 1. The icon is set directly,
				// without redrawing the list.
				if (info.isSelected == 1) {
					info.isSelected = 2;
					holder.isSelectedButton
							.setImageResource(R.drawable.myquan_ok);
				} else {
					info.isSelected = 1;
					holder.isSelectedButton
							.setImageResource(R.drawable.myquan_not);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView infoTextView;
		TextView datextView;
		View infoView;
		TextView timeTextView;
		TextView discountTextView;
		ImageButton isSelectedButton;
	}

	protected Toast toast;

	/**
	 * Cancels the previous toast so that only the latest message stays visible.
	 */
	protected void ShowToast(String str) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.show();
	}

}
