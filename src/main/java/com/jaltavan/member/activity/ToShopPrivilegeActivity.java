/*
 * Shows the vouchers passed in by ToShopPayActivity as a checkable list, next to a separate "none"
 * checkbox, and keeps at most one of them selected. The selection lives in map under "position",
 * with -1 meaning none, plus id, the caller's preselected voucher id, which is cleared once the
 * user touches the list. Checking a row stores its position and unchecks the "none" box; checking
 * the "none" box resets the position to -1, and each change redraws the list. Leaving through the
 * back button or the back key returns the position and the chosen voucher with result code 1.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.PrivilegeInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ToShopPrivilegeActivity extends BaseActivity {

	private ImageButton title_back;
	private TextView tv_title;
	LinearLayout layout0;
	CheckBox choice_box;
	private ArrayList<PrivilegeInfo> privilegeList;
	private String shopName;
	private String id;
	/**
	 * Holds the single key "position", the index of the checked row, or -1.
	 */
	HashMap<String, Integer> map = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privilege_choice);
		// InitData must run first because the adapter set in InitView reads privilegeList.
		InitData();
		InitView();
	}

	/**
	 * 初始化控件
	 */
	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的优惠券");
		layout0 = (LinearLayout) findViewById(R.id.toshop_choice_layout0);
		choice_box = (CheckBox) findViewById(R.id.toshop_choice_box);
		ListView choice_list = (ListView) findViewById(R.id.toshop_choice_list);

		layout0.setOnClickListener(click);
		title_back.setOnClickListener(click);

		choice_box.setOnCheckedChangeListener(listener);
		map.put("position", -1);
		choice_list.setAdapter(adapter);
		choice_list.setOnItemClickListener(itemListener);
	}
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Toggling the row's checkbox fires that row's listener set in getView, so a tap on
			// the row acts like a tap on the box.
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.checkBox.setChecked(!holder.checkBox.isChecked());
		}
	};
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only checking the "none" box clears the selection; unchecking it leaves the
			// selection as it is.
			if (isChecked) {
				map.put("position", -1);
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 获取数据
	 */
	private void InitData() {
		Intent inetnt = getIntent();
		shopName = inetnt.getStringExtra("getShopName");
		Bundle bundle = inetnt.getExtras();
		privilegeList = bundle.getParcelableArrayList("privilege");
		// Null when the caller had no voucher applied.
		id = inetnt.getStringExtra("id");
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				Intent intent = new Intent();
				intent.putExtra("position", map.get("position"));
				if (map.get("position") != -1) {
					intent.putExtra("privilege", privilegeList.get(map.get("position")));
				}
				if (choice_box.isChecked()) {
					// ToShopPayActivity reads only "position" and "privilege", so this flag goes
					// unused there.
					intent.putExtra("type", true);
				} else {
					intent.putExtra("type", false);
				}
				setResult(1, intent);
				finish();
				break;
			case R.id.toshop_choice_layout0:
				choice_box.setChecked(!choice_box.isChecked());
				break;
			default:
				break;
			}
		}
	};

	BaseAdapter adapter = new BaseAdapter() {

		public int getCount() {
			return privilegeList.size();
		}

		public Object getItem(int position) {
			// Returns the index, not the voucher.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// Shared across all getView calls; it only points at the row currently being bound.
		ViewHolder holder;

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ToShopPrivilegeActivity.this).inflate(R.layout.item_privilege_choice, null);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_privilege_box);
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_privilege_img);
				holder.item_privilege_voucher = (FrameLayout) convertView.findViewById(R.id.item_privilege_voucher);
				holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.need_money = (TextView) convertView.findViewById(R.id.need_money);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is replaced before the state is set below, so the setChecked calls
			// reach the listener for this position. When a preselected id matches, checking the
			// box fires this listener, which moves the selection into map and clears id, so the
			// preselection takes effect only once.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Clearing id stops the caller's preselection from re-checking its row on
						// later redraws.
						id = null;
						map.put("position", position);
						choice_box.setChecked(false);
						// Redraws every row so that any previously checked row is unchecked.
						adapter.notifyDataSetChanged();
					} else {
						// Unchecking the selected row clears the selection; unchecking any other
						// row changes nothing.
						if (map.get("position") == position) {
							id = null;
							map.put("position", -1);
						}
					}
				}
			});
			if (map.get("position") == position) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
				if (id != null) {
					if (privilegeList.get(position).userDiscountVoucherId.equals(id)) {
						holder.checkBox.setChecked(true);
					} else {
						holder.checkBox.setChecked(false);
					}
				}
			}
			// Type "3" vouchers are drawn as a text card with the shop name, value, threshold and
			// end date; every other type is shown as an image.
			if (privilegeList.get(position).type.equals("3")) {
				holder.item_privilege_voucher.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.GONE);
				
				holder.tv_shop_name.setText(shopName);
				holder.tv_money.setText(privilegeList.get(position).sendMoney);
				holder.need_money.setText(privilegeList.get(position).useMoney);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
				String endTime = privilegeList.get(position).endTime;
			    // endTime holds epoch milliseconds as a string and is shown as a year-month-day
			    // date.
			    holder.tv_time.setText(sdf.format(Long.valueOf(endTime)));
			}else {
				holder.item_privilege_voucher.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.VISIBLE);
				// Image vouchers load their picture from the file server path joined with imgPath.
				MyApplication.bitmapUtils.display(holder.imageView, "http://file.shop.example:7097/"+privilegeList.get(position).imgPath);
			}

			return convertView;
		}
	};

	class ViewHolder {
		CheckBox checkBox;
		ImageView imageView;
		FrameLayout item_privilege_voucher;
		TextView tv_shop_name;
		TextView tv_money;
		TextView need_money;
		TextView tv_time;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key returns the same result as the title back button, without the
		// "type" flag.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("position", map.get("position"));
			if (map.get("position") != -1) {
				intent.putExtra("privilege", privilegeList.get(map.get("position")));
			}
			setResult(1, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
