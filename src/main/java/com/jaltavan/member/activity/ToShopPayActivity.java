/*
 * Lets the user enter how much they spent at a shop, picks out which of their vouchers for that
 * shop the amount qualifies for, and shows the amount left to pay after the chosen voucher.
 * InitView reads the shop id and name from the launching intent and posts a voucher-list request;
 * the reply comes back through handler and fills privilegeList. Each edit of the amount runs the
 * watcher, which rebuilds privilegeUse and the payable amount. Three layouts take turns: layout2
 * when no voucher fits, layout0 when some fit but none is applied, and layout1 when one is
 * applied. Tapping layout0 or layout1 opens ToShopPrivilegeActivity; its result, handled in
 * onActivityResult, sets or clears privilege. The pay button hands the totals to
 * ToShopPay2Activity and closes this screen.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.PrivilegeInfo;
import com.jaltavan.member.util.VolleyNetWork;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

/*消费支付*/
public class ToShopPayActivity extends BaseActivity {
	private TextView tv_title;
	//店铺名，消费金额展示，优惠金额展示
	private TextView toshop_pay_shopname,toshop_pay_spendlast,privilegetext;
	//输入消费金额
	private EditText toshop_pay_spend;
	//立即支付按钮
	private Button toshop_pay_btn;
	/**
	 * layout0 means vouchers are usable but none is applied, layout1 shows the applied voucher's
	 * amount in privilegetext, and layout2 means nothing is usable or no amount is entered.
	 */
	private LinearLayout layout0,layout1,layout2;
	private ImageButton title_go,title_back;
	//店铺ID，店铺name
	private String shopId,shopName;
	//符合使用的优惠券，需要传递的---优惠券
	private ArrayList<PrivilegeInfo> privilegeUse = new ArrayList<PrivilegeInfo>();
	/**
	 * Full voucher list from the server, replaced by each successful reply.
	 */
	private ArrayList<PrivilegeInfo> privilegeList = new ArrayList<PrivilegeInfo>();
	/**
	 * Voucher returned by the chooser, or null when none is chosen; both the watcher and the pay
	 * button read it.
	 */
	PrivilegeInfo privilege = null;
	Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				try {
					String result = (String) msg.obj;
					switch (msg.what) {
					case 0:
						JSONObject jsonObject = new JSONObject(result);
						// Only status 0 replaces the list; any other status keeps the previous
						// list.
						if (jsonObject.optInt("status") == 0) {
							String data = jsonObject.optString("data");
							Gson gson = new Gson();
							// TypeToken keeps the generic element type, which Gson needs to build
							// PrivilegeInfo objects instead of maps.
							Type type = new TypeToken<ArrayList<PrivilegeInfo>>() {}.getType();
							privilegeList = gson.fromJson(data, type);
							// Forces the "no voucher" layout until the next edit of the amount
							// recomputes the usable list.
							showNoCouponLayout();
						}
						break;
					case 404:
						ShowToast("网络错误");
						break;
					}
				} catch (Exception e) {
				}
			};
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toshoppay);
		InitView();
	}
	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_go = (ImageButton) findViewById(R.id.title_go);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("消费支付");
		toshop_pay_shopname = (TextView) findViewById(R.id.toshop_pay_shopname);
		toshop_pay_spendlast = (TextView) findViewById(R.id.toshop_pay_spendlast);
		toshop_pay_spend = (EditText) findViewById(R.id.toshop_pay_spend);
		toshop_pay_btn = (Button) findViewById(R.id.toshop_pay_btn);
		layout0 = (LinearLayout) findViewById(R.id.toshop_pay_layout0);
		layout1 = (LinearLayout) findViewById(R.id.toshop_pay_layout1);
		layout2 = (LinearLayout) findViewById(R.id.toshop_pay_layout2);
		privilegetext = (TextView) findViewById(R.id.toshop_pay_privilegetext);
		toshop_pay_spend.addTextChangedListener(watcher);
		title_back.setOnClickListener(click);
		toshop_pay_btn.setOnClickListener(click);
		layout0.setOnClickListener(click);
		layout1.setOnClickListener(click);
		layout2.setOnClickListener(click);
		//获取数据，赋值给控件
		Intent intent = getIntent();
		shopId = intent.getStringExtra("id");
		shopName = intent.getStringExtra("name");
		toshop_pay_shopname.setText(shopName);
		
		// The request map is cleared first so keys from an earlier request are not sent again.
		httpMap.clear();
		httpMap.put("userId", MyApplication.user.userID);
		httpMap.put("userNum", MyApplication.user.userNum);
		// Asks for one page of up to 100 vouchers, so only those can ever be offered.
		httpMap.put("pageNum", "1");
		httpMap.put("pageSize", "100");
		httpMap.put("type", "1");
		httpMap.put("shopId", shopId);
		// The handler's case 0 parses the reply and its case 404 reports a network error.
		VolleyNetWork netWork = new VolleyNetWork(ToShopPayActivity.this, handler, null, "http://if.shop.example:7090/account/discountVoucherList", httpMap, 0);
		netWork.NetWorkPost();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chooser sets result code 1 whenever it closes through its back button or the back
		// key.
		if(resultCode == 1)
		{
			// A position of -1 means the user left the chooser with no voucher selected.
			if(data.getIntExtra("position", -1) != -1)
			{
				privilege=data.getParcelableExtra("privilege");
				System.out.println(privilege.toString());
				layout1.setVisibility(View.VISIBLE);
				layout0.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				privilegetext.setText(privilege.sendMoney);
				if(toshop_pay_spend.getText()!=null&&!toshop_pay_spend.getText().toString().equals(""))
				{
					// Payable is spend minus the voucher value, for example 30 - 10 = 20; with a
					// spend of 5 and a value of 10 the result is -5, and the else branch below
					// shows 0 instead.
					toshop_pay_spendlast.setText(String.valueOf(new BigDecimal(toshop_pay_spend.getText().toString()).subtract(new BigDecimal(privilege.sendMoney))));
					if(Double.valueOf(toshop_pay_spend.getText().toString())>=Double.valueOf(privilege.sendMoney))
					{
					}
					else
					{
						toshop_pay_spendlast.setText("0");
					}
				}
			}
			else
			{
				// Clearing the voucher makes the payable amount equal the full amount entered.
				privilege = null;
				layout0.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				if(toshop_pay_spend.getText()!=null&&!toshop_pay_spend.getText().toString().equals(""))
					toshop_pay_spendlast.setText(toshop_pay_spend.getText().toString());
				else
					toshop_pay_spendlast.setText("0");
			}
		}
	}
	
	//TextView输入监听
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String string = s.toString();
			// A lone "0" or "." is wiped; setText runs this watcher again with "", and return
			// stops the current pass.
			if(string.equals("0")||string.equals(".")){
				toshop_pay_spend.setText("");
				return;
			}
			//此段判断是为了限制只输入 1 位小数
			if(string.contains(".")){
				int index = string.lastIndexOf(".");
				String substring = string.substring(index+1);
				if(substring.length()>1){
					string = string.substring(0,string.length()-1);
					toshop_pay_spend.setText(string);
					toshop_pay_spend.setSelection(string.length());
					return;
				}
			}
			//符合使用条件的优惠券
			if(string==null||string.equals("")){
				layout2.setVisibility(View.VISIBLE);
				layout0.setVisibility(View.GONE);
				layout1.setVisibility(View.GONE);
			}else{
				Double b =Double.valueOf(string);
				privilegeUse.clear();
				// A voucher qualifies when its useMoney threshold is at most the amount; with 50
				// entered, thresholds of 30 and 100 leave only the first.
				for(int i=0;i<privilegeList.size();i++){
					if(Double.valueOf(privilegeList.get(i).useMoney)<=b){
						privilegeUse.add(privilegeList.get(i));
					}
				}
				if(privilegeUse == null||privilegeUse.size()==0){
					layout2.setVisibility(View.VISIBLE);
					layout0.setVisibility(View.GONE);
					layout1.setVisibility(View.GONE);
				}else{
					layout0.setVisibility(View.VISIBLE);
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.GONE);
				}
			}
			if(string==null||string.equals("")){
				toshop_pay_spendlast.setText("0");
			}else{
				//已选优惠券且满足使用条件时显示优惠后的金额
				if(privilege!=null)
				{
					// With a spend of 50, useMoney 30 and sendMoney 10, the payable amount is 40
					// and layout1 is shown. Below the threshold the full amount is shown, but
					// privilege is kept.
					if(privilege!=null&&Double.valueOf(string)>=Double.valueOf(privilege.useMoney))
					{
						toshop_pay_spendlast.setText(String.valueOf(new BigDecimal(string).subtract(new BigDecimal(privilege.sendMoney))));
						layout1.setVisibility(View.VISIBLE);
						layout0.setVisibility(View.GONE);
						layout2.setVisibility(View.GONE);
						// With a spend of 8, useMoney 5 and sendMoney 10, the subtraction gives
						// -2, so 0 is shown instead.
						if(Double.valueOf(string)<Double.valueOf(privilege.sendMoney)){
							toshop_pay_spendlast.setText("0");
						}
					}
					else
					{
						toshop_pay_spendlast.setText(string);
					}
				}
				else
					toshop_pay_spendlast.setText(string);
				}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
				//打开优惠券列表
			case R.id.toshop_pay_layout0:
			case R.id.toshop_pay_layout1:
				// The chooser opens only when an amount is entered and at least one voucher
				// qualifies.
				if(privilegeUse==null||privilegeUse.size()==0||toshop_pay_spend.getText().toString().equals(""))
					ShowToast("请输入消费金额");
				else{
					Intent intent = new Intent(ToShopPayActivity.this,ToShopPrivilegeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("privilege", privilegeUse);
					intent.putExtras(bundle);
					intent.putExtra("getShopName", shopName);
					if(privilege!=null)
						intent.putExtra("id", privilege.userDiscountVoucherId);
					// onActivityResult checks only the result code, so request code 0 is never
					// tested.
					startActivityForResult(intent, 0);
				}
				break;
			case R.id.toshop_pay_btn:
				if(toshop_pay_spend.getText().toString().equals(""))
					ShowToast("请输入消费金额");
				else{
					System.out.println(privilege == null);
					Intent payIntent = new Intent(ToShopPayActivity.this,ToShopPay2Activity.class);
					payIntent.putExtra("shopID", shopId);
					payIntent.putExtra("allSpend", toshop_pay_spend.getText().toString());
					payIntent.putExtra("discoutSpend", toshop_pay_spendlast.getText().toString());
					// The discount is total minus payable, for example 50 - 40 = 10.
					payIntent.putExtra("discout", String.valueOf(new BigDecimal(toshop_pay_spend.getText().toString()).subtract(new BigDecimal(toshop_pay_spendlast.getText().toString()))));
					// The voucher id is sent only while the amount still meets the threshold,
					// matching the watcher, which shows the full amount otherwise.
					if(privilege!=null&&Double.valueOf(toshop_pay_spend.getText().toString())>=Double.valueOf(privilege.useMoney))
						payIntent.putExtra("privilegeID", privilege.userDiscountVoucherId);
					payIntent.putExtra("getShopName", shopName);
					payIntent.putExtra("mVoucherData","");
					startActivity(payIntent);
					// Finishing this screen means going back from the payment screen skips it.
					finish();
				}
				break;
			}
		}
	};
	private void showNoCouponLayout(){
		layout2.setVisibility(View.VISIBLE);
		layout0.setVisibility(View.GONE);
		layout1.setVisibility(View.GONE);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the notice reappears each time the screen becomes visible
		// while isTrade is set.
		if(MyApplication.user.approve.isTrade)
		ShowToast("注意:第一次使用乐赏币消费需高于25元");
	}
}
