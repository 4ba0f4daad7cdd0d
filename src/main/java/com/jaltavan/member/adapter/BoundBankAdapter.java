/*
 * Backs a list of bound bank cards. getView fills each recycled row from list. setisShowing
 * switches all rows between two modes: an edit mode, where the first checkbox adds or removes the
 * card in checked_list, and a normal mode, where the second checkbox asks the server to make that
 * card the default. list and checked_list are the caller's objects, so changes made here are
 * visible to the caller. A default request stores the clicked row in pos, shows dialog and hands
 * handler and error to BoundBankUtils.setDefault; whichever one answers dismisses the dialog.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.BoundBankActivity;
import com.jaltavan.member.bean.BankCardInfo;
import com.jaltavan.member.utilclass.BoundBankUtils;
import com.jaltavan.member.view.LoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundBankAdapter extends BaseAdapter {

	Context context;
	List<BankCardInfo.BankCard> list;  //绑定的银行卡列表
	/**
	 * Cards ticked in edit mode; since contains and remove test membership, it must hold the same
	 * card objects as list.
	 */
	List<BankCardInfo.BankCard> checked_list; //被选中的
	LoadingDialog dialog;
	boolean isShowing ;  //此参数控制显示和隐藏
	/**
	 * Row of the latest default-setting click, written by box1's listener and read by handler when
	 * the reply arrives; it is the only link between a request and its result.
	 */
	int pos ;

	public BoundBankAdapter(Context context, List<BankCardInfo.BankCard> list,
			List<BankCardInfo.BankCard> checked_list) {
		super();
		this.context = context;
		this.list = list;
		this.checked_list = checked_list;
		// One dialog per adapter, shown before each default request and dismissed by both handler
		// and error.
		dialog = new LoadingDialog(context);
	}
	public void setisShowing(boolean isShowing) {
		this.isShowing = isShowing;
		notifyDataSetChanged();  //此方法会重新加载getview()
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

		ViewHolder holder;
		// Views are inflated and looked up only when no recycled row is offered; the holder rides
		// on the row's tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bound_bank, null);
			holder.box0 = (CheckBox) convertView
					.findViewById(R.id.item_money_bank_checkbox0);
			holder.box1 = (CheckBox) convertView
					.findViewById(R.id.item_money_bank_checkbox1);
			holder.view = convertView.findViewById(R.id.item_money_bank_view);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_money_bank_img);
			holder.textView0 = (TextView) convertView
					.findViewById(R.id.item_money_bank_text0);
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.item_money_bank_text1);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.item_money_bank_text2);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.item_money_bank_layout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//名字 尾号
		String bankcardNo = list.get(position).bankcardNo;
		holder.textView0.setText(list.get(position).bankName + "（尾号"
				+ bankcardNo.substring(bankcardNo.length() - 4, bankcardNo.length()) + "）");
			
		//储/信用卡
		if (list.get(position).bankcardType.equals("0")) {    //0：储蓄卡     1：信用卡
			holder.textView2.setText("储蓄卡");
		} else if (list.get(position).bankcardType.equals("1")) {
			holder.textView2.setText("信用卡");
		}
			
		//图标
		MyApplication.bitmapUtils.display(holder.imageView,
				"http://files.example:7097/" + list.get(position).bankImg);
	
		//设置默认
		if (list.get(position).isDefault.equals("0")) {
			holder.box1.setChecked(false);
			holder.textView1.setText("设为默认");
			holder.box1.setEnabled(true);
		} else {
			holder.box1.setChecked(true);
			holder.textView1.setText("默认");
			holder.box1.setEnabled(false);
		}
		//setbackgroud
		String themeCode = list.get(position).themeCode;
		// Only the last six characters are kept as an RGB colour, e.g. "FF3A7BD5" becomes
		// "#3A7BD5"; Color.parseColor throws if those six are not hex digits.
		themeCode = "#"+ themeCode.substring(themeCode.length()-6, themeCode.length());
		holder.layout.setBackgroundColor(Color.parseColor(themeCode));
		//设置checkbox0的状态
		if (checked_list.contains(list.get(position))) {
			holder.box0.setChecked(true);
		} else {
			holder.box0.setChecked(false);
		}
		if (isShowing) {
			holder.box0.setVisibility(View.VISIBLE);
			holder.view.setVisibility(View.VISIBLE);
			holder.textView1.setVisibility(View.GONE);
			holder.box1.setVisibility(View.GONE);
		}else {
			holder.box0.setVisibility(View.GONE);
			holder.view.setVisibility(View.GONE);
			holder.textView1.setVisibility(View.VISIBLE);
			holder.box1.setVisibility(View.VISIBLE);
			holder.box1.setTag(holder.textView1);
		}
		
		//checkbox0的 根据checkbox0的状态改变的是否删除的checked_list
		holder.box0.setTag(position);
		holder.box0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				CheckBox box0 = (CheckBox) v;
				if (box0.isChecked()) {
					checked_list.add(list.get(position));
				} else {
					checked_list.remove(list.get(position));
				}
				// The activity's static bank_checkbox is checked only when checked_list is as
				// large as list, e.g. 3 of 3 cards ticked.
				if (checked_list.size() < list.size()) {
					BoundBankActivity.bank_checkbox.setChecked(false);
				}else {
					BoundBankActivity.bank_checkbox.setChecked(true);
				}
			}
		});
		
		//checkbox1 设为默认
		holder.box1.setTag(position);  //传个位置
		// box1 is disabled on the current default card, so only non-default rows can start a
		// request.
		holder.box1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pos = (Integer) v.getTag();
				dialog.show();
				BoundBankUtils.setDefault(context, list.get(pos).bankcardId, handler, error);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Built with the no-argument constructor, it runs on the looper of the thread that creates the
	 * adapter; status "0" counts as success, any other status shows the reply's msg as a toast.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			String Response = (String) msg.obj;
			try {
				JSONObject objc = new JSONObject(Response);
				if (objc.optString("status").equals("0")) {
					// Only the row at pos becomes "1" and every other row "0", so after a success
					// exactly one card is default and the redraw moves the checked box1.
					for (int i = 0; i < list.size(); i++) {
						if (i == pos) {
							list.get(i).isDefault = "1";
						}else {
							list.get(i).isDefault = "0";
						}
					}
					notifyDataSetChanged();
				} else {
					Toast.makeText(context, objc.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * A network failure only dismisses the dialog and shows a toast; list, pos and isDefault stay
	 * unchanged.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dialog.dismiss();
			Toast.makeText(context, "网络错误，请检查网络", Toast.LENGTH_SHORT).show();
		}
	};

	public class ViewHolder {
		CheckBox box0, box1;
		View view;
		ImageView imageView;
		TextView textView0, textView1, textView2;
		LinearLayout layout;
	}
}
