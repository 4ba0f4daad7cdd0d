/*
 * Shows bound ZFB accounts with masked account numbers and names, in the same two modes as the
 * bank-card list. With isShowing true, item_check_delete adds or removes the account in the
 * caller's delete list and keeps BoundZFBActivity.zfb_checkbox in step. Otherwise item_check_mr
 * sends a default request through BoundZFBUtils.setDefault. The clicked row is kept in pos until
 * handler or error answers; on status "0" handler marks that row as the only default and redraws.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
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
import com.jaltavan.member.R;
import com.jaltavan.member.activity.BoundZFBActivity;
import com.jaltavan.member.bean.ZFBInfo;
import com.jaltavan.member.utilclass.BoundZFBUtils;
import com.jaltavan.member.view.LoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundZFBAdapter extends BaseAdapter {

	Context context;
	List<ZFBInfo.ZFBList> list;
	/**
	 * Accounts ticked for removal; it is shared with the caller and checked with contains and
	 * remove, so it must hold the same objects as list.
	 */
	List<ZFBInfo.ZFBList> delete;
	boolean isShowing ;
	/**
	 * Row of the most recent default click; handler reads it when the server reply arrives.
	 */
	int pos ;
	LoadingDialog dialog;

	public BoundZFBAdapter(Context context, List<ZFBInfo.ZFBList> list,
			List<ZFBInfo.ZFBList> delete) {
		super();
		this.context = context;
		this.list = list;
		this.delete = delete;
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
		// Holder lookup happens once per inflated row and is then reused through the row's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bound_zfb, null);
			holder.item_check_delete = (CheckBox) convertView.findViewById(R.id.item_check_delete);
			holder.item_check_mr = (CheckBox) convertView.findViewById(R.id.item_check_mr);
			holder.item_money_bank_view = convertView.findViewById(R.id.item_money_bank_view);
			holder.item_money_bank_img = (ImageView) convertView.findViewById(R.id.item_money_bank_img);
			holder.item_zfb_zh = (TextView) convertView.findViewById(R.id.item_zfb_zh);
			holder.item_zfb_mr = (TextView) convertView.findViewById(R.id.item_zfb_mr);
			holder.item_zfb_name = (TextView) convertView.findViewById(R.id.item_zfb_name);
			holder.item_money_bank_layout = (LinearLayout) convertView.findViewById(R.id.item_money_bank_layout);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//账号
		String codeNo = list.get(position).codeNo;
		// An 11-character value starting with "1" is masked except for characters 0–2 and 7–10,
		// e.g. "13812345678" shows "138****5678".
		if (codeNo.length() == 11 && codeNo.substring(0, 1).equals("1")) {  //手机号
			holder.item_zfb_zh.setText(codeNo.substring(0, 3)+"****"+codeNo.substring(7, 11));
		}else if (BoundZFBUtils.isEmail(codeNo)){
			String[] strs = codeNo.split("@");
			String str = strs[0].substring(0, Math.min(3, strs[0].length()));
			holder.item_zfb_zh.setText(str+"****"+"@"+strs[1]);
		}
		//姓名
		String name = list.get(position).userName;
		// The first character of the name is replaced by an asterisk, e.g. "ABC" shows "*BC".
		holder.item_zfb_name.setText("姓名："+"*"+name.substring(1, name.length()));
		//默认
		if (list.get(position).isDefault.equals("0")) {
			// A non-default row gets an enabled, unchecked box; the default row's box is checked
			// and disabled, so it cannot start a request for itself.
			holder.item_check_mr.setChecked(false);
			holder.item_zfb_mr.setText("设为默认");
			holder.item_check_mr.setEnabled(true);
		} else {
			holder.item_check_mr.setChecked(true);
			holder.item_zfb_mr.setText("默认");
			holder.item_check_mr.setEnabled(false);
		}
		//delete
		if (delete.contains(list.get(position))) {
			holder.item_check_delete.setChecked(true);
		}else {
			holder.item_check_delete.setChecked(false);
		}
		//isShowing
		if (isShowing) {
			// Edit mode shows the delete box and its extra view and hides the default box and
			// label; normal mode does the reverse.
			holder.item_check_delete.setVisibility(View.VISIBLE);
			holder.item_money_bank_view.setVisibility(View.VISIBLE);
			holder.item_zfb_mr.setVisibility(View.GONE);
			holder.item_check_mr.setVisibility(View.GONE);
		}else {
			holder.item_check_delete.setVisibility(View.GONE);
			holder.item_money_bank_view.setVisibility(View.GONE);
			holder.item_zfb_mr.setVisibility(View.VISIBLE);
			holder.item_check_mr.setVisibility(View.VISIBLE);
		}
		//设为默认  网络请求
		holder.item_check_mr.setTag(position);
		holder.item_check_mr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag was reset to this row's position during the bind, so a recycled view
				// reports the row it currently shows.
				pos = (Integer) v.getTag();
				dialog.show();
				BoundZFBUtils.setDefault(context, list.get(pos).alipayId, handler, error);
			}
		});		
		
		//delete 与check_delete联系
		holder.item_check_delete.setTag(position);
		holder.item_check_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				CheckBox box0 = (CheckBox) v;
				if (box0.isChecked()) {
					delete.add(list.get(position));
				} else {
					delete.remove(list.get(position));
				}
				// The activity's static zfb_checkbox is checked only when every account in list is
				// in delete, e.g. 2 of 2.
				if (delete.size() < list.size()) {
					BoundZFBActivity.zfb_checkbox.setChecked(false);
				}else {
					BoundZFBActivity.zfb_checkbox.setChecked(true);
				}
			}
		});
		return convertView;
	}
	
	//设置默认  --》请求服务器， 更新默认条目
	Handler handler = new Handler(){
		// The dialog is dismissed before parsing so it closes even when the reply is not valid
		// JSON; such a reply is only printed.
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			String Response = (String) msg.obj;
			try {
				JSONObject objc = new JSONObject(Response);
				if (objc.optString("status").equals("0")) {
					// On success only the row at pos becomes "1" and every other row "0", so one
					// account is default afterwards.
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
	 * Volley errors only close the dialog and show a network-error toast; no row changes.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dialog.dismiss();
			Toast.makeText(context, "网络错误，请检查网络", Toast.LENGTH_SHORT).show();
		}
	};

	public class ViewHolder {
		CheckBox item_check_delete,item_check_mr;  //item_check_delete用于选择删除  item_check_mr用于设置默认以及显示默认
		View item_money_bank_view;  //编辑状态下显示
		ImageView item_money_bank_img;
		TextView item_zfb_zh, item_zfb_mr, item_zfb_name; //mr=默认，zh=账号，name=姓名
		LinearLayout item_money_bank_layout;
	}
}
