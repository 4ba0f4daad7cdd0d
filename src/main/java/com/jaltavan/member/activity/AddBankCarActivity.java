/*
 * Collects a bank card binding form and submits it through BoundBankUtils. The bank, province and
 * city lists are fetched when their labels are tapped. Every reply arrives on the one shared
 * handler, which branches on msg.what, stores the list and shows a drop-down popup under the
 * tapped label. Picking a province stores addressId and clears the city, and the city request
 * sends that addressId. A status "0" reply to the verification code request starts the countdown
 * button. The submit button validates the fields and posts them as a map; a successful reply sets
 * result 1 and finishes the activity.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.BankAddrAdapter;
import com.jaltavan.member.adapter.BankSendAdapter;
import com.jaltavan.member.bean.BankSendListInfo;
import com.jaltavan.member.bean.SysAddressInfo;
import com.jaltavan.member.utilclass.BoundBankUtils;
import com.jaltavan.member.view.CountDownButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCarActivity extends BaseActivity {
	private TextView tv_title;
	private ImageButton title_back;
	private TextView tv_bank_name,tv_bank_province,tv_bank_city,tv_bank_type ;
	private EditText edt_name,edt_num,edt_phone_num,edt_yz_num,edt_time,edt_code;
	private CountDownButton send;
	private Button  btn_sure;
	/**
	 * list_addr_1 holds the province list stored by handler case 6 and list_addr_2 the city list
	 * stored by case 7; the shared address popup reads one of them according to addr_type.
	 */
	List<SysAddressInfo.Address> list_addr_1;
	List<SysAddressInfo.Address> list_addr_2;
	List<BankSendListInfo.SendBank> list_bank;
	PopupWindow addr_pop,bank_pop;
	private ListView popup_addr_list;
	/**
	 * Set to 0 for province or 1 for city before the address request is sent, so the single
	 * addr_pop click listener knows which list to read and which labels to update.
	 */
	int addr_type;
	/**
	 * addressId is the chosen province id and is also the parent id sent for the city request;
	 * city_Id is the chosen city id; bankId comes from the bank popup. All three are sent by
	 * Boundbank instead of the label text.
	 */
	String addressId,city_Id,bankId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbankcar);
		InitView();
		InitAddrpop();

	}

	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定银行卡");

		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);

		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_num = (EditText) findViewById(R.id.edt_num);
		edt_phone_num = (EditText) findViewById(R.id.edt_phone_num);
		edt_yz_num = (EditText) findViewById(R.id.edt_yz_num);
		edt_time = (EditText) findViewById(R.id.edt_time);
		edt_code = (EditText) findViewById(R.id.edt_code);

		tv_bank_province = (TextView)findViewById(R.id.tv_bank_province);
		tv_bank_city = (TextView)findViewById(R.id.tv_bank_city);
		tv_bank_type = (TextView)findViewById(R.id.tv_bank_type);

		send = (CountDownButton) findViewById(R.id.send);
		btn_sure = (Button) findViewById(R.id.btn_sure);

		edt_phone_num.setText(MyApplication.user.phone);
		title_back.setOnClickListener(click);
		send.setOnClickListener(click);
		tv_bank_name.setOnClickListener(click);
		tv_bank_province.setOnClickListener(click);
		tv_bank_city.setOnClickListener(click);
		tv_bank_type.setOnClickListener(click);
		btn_sure.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_back:
					finish();
					break;

				case R.id.tv_bank_name:
					// After the first status "0" reply, list_bank is kept, so later taps show the
					// popup without another request.
					if (list_bank == null) {
						BoundBankUtils.SendBankList(AddBankCarActivity.this, handler, error);
					} else {
						ShowBankpop();
					}
					break;

				case R.id.tv_bank_province:
					addr_type = 0;
					// An empty parent id is sent for the province level, and the 6 passed here is
					// the msg.what that handler case 6 matches.
					BoundBankUtils.SendBankAddr(AddBankCarActivity.this, "", handler, 6, error);
					break;

				case R.id.tv_bank_city:
					addr_type = 1;
					BoundBankUtils.SendBankAddr(AddBankCarActivity.this, addressId, handler, 7, error);
					break;

				case R.id.tv_bank_type:
					// Toggles between the two card types; any label text other than "储蓄卡",
					// including an empty label, becomes "储蓄卡".
					tv_bank_type.setText("储蓄卡".equals(tv_bank_type.getText().toString()) ? "信用卡" : "储蓄卡");
					break;

				case R.id.send:
					String phoneNum = edt_phone_num.getText().toString();
					if (phoneNum == null || phoneNum.equals("")) {
						ShowToast("请输入手机银行预留号");
					} else {

						ShowDialog("");
						BoundBankUtils.SendYZ(AddBankCarActivity.this, phoneNum, "7", handler,error);
					}
					break;

				case R.id.btn_sure:

					Boundbank();
					break;
				default:
					break;
			}
		}
	};


	private void ShowBankpop(){
		// The popup is built on the first show and reused afterwards, so its adapter stays bound
		// to the list_bank that was present at that time.
		if (bank_pop == null) {
			View popupLayout = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
			ListView popup_list = (ListView) popupLayout.findViewById(R.id.popup_list);
			popup_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
			bank_pop = new PopupWindow(popupLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			bank_pop.setOutsideTouchable(true);
			bank_pop.setFocusable(true);
			// A background drawable is set together with setOutsideTouchable so that a touch
			// outside the popup dismisses it.
			bank_pop.setBackgroundDrawable(new BitmapDrawable());
			popup_list.setAdapter(new BankSendAdapter(AddBankCarActivity.this, list_bank));

			popup_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					bank_pop.dismiss();
					tv_bank_name.setText(list_bank.get(position).bankName);
					bankId = list_bank.get(position).bankId;
				}
			});
		}
		// The popup is anchored under the bank name label on every show, including when the cached
		// popup is reused.
		bank_pop.showAsDropDown(tv_bank_name);
	}
	private void InitAddrpop() {
			View popupLayout = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
			popup_addr_list = (ListView) popupLayout.findViewById(R.id.popup_list);
			popup_addr_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// Unlike the bank popup, this one has a fixed width of 200 pixels. One popup and list
			// view serve both provinces and cities, and their adapter is swapped in handler cases
			// 6 and 7.
			addr_pop = new PopupWindow(popupLayout, 200   , LayoutParams.WRAP_CONTENT);
			addr_pop.setOutsideTouchable(true);
			addr_pop.setFocusable(true);
			addr_pop.setBackgroundDrawable(new BitmapDrawable());
            popup_addr_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					addr_pop.dismiss();
					switch (addr_type) {
						case 0:
							addressId = list_addr_1.get(position).addressId;
							tv_bank_province.setText(list_addr_1.get(position).name);
							// A new province resets the city text and city_Id. A city from the
							// previous province can then no longer be submitted, because Boundbank
							// rejects an empty city label.
							tv_bank_city.setText("");
							city_Id = null;

							break;
						case 1:
							tv_bank_city.setText(list_addr_2.get(position).name);
							city_Id = list_addr_2.get(position).addressId;
							break;
					}

				}
			});

	}


	/**
	 * Every message is read as a JSON string from msg.obj, and the dialog is dismissed before
	 * branching. In each branch a status of "0" is success and anything else toasts the reply's
	 * msg.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String Response = msg.obj.toString();
			JSONObject obj;
			dialog.dismiss();
			Gson gson = new Gson();

			switch (msg.what) {
				case 4:
					try {
						JSONObject objc = new JSONObject(Response);
						if (objc.optString("status").equals("0")) {

							// A successful code request only starts the countdown; unlike the
							// other binding screen, btn_sure is never disabled here.
							send.setState(CountDownButton.State.CountDowning);
						} else {

							ShowToast(objc.optString("msg"));

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;


				case 5:
					BankSendListInfo bankList = gson.fromJson(Response,BankSendListInfo.class);
					if (bankList.status.equals("0")) {
						 // Storing the list before ShowBankpop matters, because the popup builds
						 // its adapter from list_bank on its first show.
						 list_bank = bankList.data;
						ShowBankpop();
					}else {
						ShowToast(bankList.msg);
					}

					break;

				case 6:
					SysAddressInfo provinces = gson.fromJson(Response, SysAddressInfo.class);
					if(provinces.status.equals("0")){
						list_addr_1 = provinces.data;
						popup_addr_list.setAdapter(new BankAddrAdapter(AddBankCarActivity.this, list_addr_1));
						addr_pop.showAsDropDown(tv_bank_province);
					}else {

						ShowToast(provinces.msg);
					}
					break;

				case 7:
					SysAddressInfo cities = gson.fromJson(Response, SysAddressInfo.class);
					if(cities.status.equals("0")){
						list_addr_2 = cities.data;
						popup_addr_list.setAdapter(new BankAddrAdapter(AddBankCarActivity.this, list_addr_2));
						addr_pop.showAsDropDown(tv_bank_city);
					}else {

						ShowToast(cities.msg);
					}
					break;
				case 1:
					try {
						obj = new JSONObject(Response);
						if (obj.optString("status").equals("0")) {
							ShowToast("绑定成功");
							// Result code 1 with an empty Intent tells the calling activity that a
							// card was bound.
							setResult(1, new Intent());
							finish();
						} else {
							ShowToast(obj.optString("msg"));
						}
					} catch (JSONException e1) {

						e1.printStackTrace();
					}

					break;
			}
		}
	};

	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {

			dialog.dismiss();
			ShowToast("网络错误，请检查网络");

		}
	};
	/**
	 * Fields are checked in a fixed order and only the first empty one is reported. For example,
	 * with both the code and the name empty, only "请填写验证码" appears. The request is sent only after
	 * all eight checks pass.
	 */
	public void Boundbank(){
		String bankcardUName = edt_name.getText().toString();
		String bankcardName = tv_bank_name.getText().toString();
		String province = tv_bank_province.getText().toString();
		String city = tv_bank_city.getText().toString();
		String bankcardType = tv_bank_type.getText().toString();
		String phoneNum_1 = edt_phone_num.getText().toString();
		String bankcardNo = edt_num.getText().toString();
		String yz_num = edt_yz_num.getText().toString();
		String bankcardDate = edt_time.getText().toString();
		String safetyCode = edt_code.getText().toString();
		if (yz_num == null || yz_num.equals("")) {
			ShowToast("请填写验证码");
		} else if(bankcardUName ==null || bankcardUName.equals("")){
			ShowToast("请填写开户人姓名");
		}else if(bankcardName == null || bankcardName.equals("")){
			ShowToast("请填写银行名称");
		}else if(province == null || province.equals("")){
			ShowToast("请选择开户省");
		}else if(city == null || city.equals("")){
			ShowToast("请选择开户市");
		}
		else if(bankcardType == null || bankcardType.equals("")){
			ShowToast("请选择银行卡类型");
		}else if(phoneNum_1 == null || phoneNum_1.equals("")){
			ShowToast("请填写电话号码");
		}else if(bankcardNo == null || bankcardNo.equals("")){
			ShowToast("请填写银行卡号");
		}
		else{
			Map<String,String> map = new HashMap<String, String>();
			map.put("userId",MyApplication.user.userID);
			map.put("userNum",MyApplication.user.userNum);
			map.put("bankcardUName",bankcardUName);
			map.put("bankcardName",bankcardName);
			map.put("bankId",bankId);
			map.put("province",addressId);
			map.put("city",city_Id);
			map.put("bankcardPhone",phoneNum_1);
			map.put("bankcardNo",bankcardNo);


			map.put("vercode",yz_num);
			// A credit card is sent with type "1" and also needs an expiry date and a safety code;
			// if either is missing, a toast is shown and nothing is sent. Any other type is sent
			// as "0" without those two fields.
			if(bankcardType.equals("信用卡")){
				map.put("bankcardType","1");
				if(bankcardDate==null || bankcardDate.equals("")){
					ShowToast("请填写有效期");
				}else if(safetyCode == null || safetyCode.equals("")){
					ShowToast("请填写安全码");
				}else {
					map.put("bankcardDate",bankcardDate);
					map.put("safetyCode",safetyCode);
					ShowDialog("");
					BoundBankUtils.addBankCard(this,handler,error,map);
				}
			}else {
				ShowDialog("");
				map.put("bankcardType","0");
				BoundBankUtils.addBankCard(this, handler, error, map);
			}
		}

	}

}
