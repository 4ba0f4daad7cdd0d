/*
 * Moves commission into the user's money balance after the pay password is entered. The amount
 * arrives in the "money" extra. It reuses the withdrawal layout, with its tip block hidden, and
 * shows the password field or the setting link in onStart. TXlsb posts the request through
 * VolleyNetWork. On success, handler shows a TXDialog and shifts the amount between the two cached
 * balances in MyApplication.user.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.utilclass.TXDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 转入乐赏币
public class TXlsbActivity extends BaseActivity {
	
	private TextView tv_title ,tv_hint ,setting_pwd ,forget_pwd;
	private Button sure;
	private ImageButton title_back;
	private EditText edt_pay_pwd ;
	private LinearLayout ll_tishi;
	
	/**
	 * Amount to transfer. It is sent to the server and, on success, subtracted from commission and
	 * added to money locally.
	 */
	String balance;
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the password links use this Intent, each passing its own type value.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.sure:
				TXlsb();
				break;
			case R.id.setting_pwd:
				intent.setClass(TXlsbActivity.this, SetPayPasswordActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				break;
			case R.id.forget_pwd:
				intent.setClass(TXlsbActivity.this, FindPayPasswordActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tx_lsb);
		InitView();
	}
	
	
	// 初始化
	private void InitView(){
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("转入乐赏币");
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		setting_pwd = (TextView) findViewById(R.id.setting_pwd);
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		edt_pay_pwd  = (EditText) findViewById(R.id.edt_pay_pwd);
		sure = (Button) findViewById(R.id.sure);
		ll_tishi = (LinearLayout) findViewById(R.id.ll_tishi);
		// This screen reuses activity_tx_lsb and hides its ll_tishi block.
		ll_tishi.setVisibility(View.GONE);
		
		balance = getIntent().getStringExtra("money");
		
		title_back.setOnClickListener(click);
		setting_pwd.setOnClickListener(click);
		forget_pwd.setOnClickListener(click);
		sure.setOnClickListener(click);
	}


	@Override
	protected void onStart() {
		super.onStart();
		if(MyApplication.user.approve.isPassWord){
			edt_pay_pwd.setVisibility(View.VISIBLE);
			forget_pwd.setVisibility(View.VISIBLE);
			setting_pwd.setVisibility(View.GONE);
			sure.setEnabled(true);
			sure.setBackgroundResource(R.color.msg_detail_btn);
		}else{
			edt_pay_pwd.setVisibility(View.GONE);
			forget_pwd.setVisibility(View.GONE);
			setting_pwd.setVisibility(View.VISIBLE);
			sure.setEnabled(false);
			sure.setBackgroundResource(R.drawable.btn_hui_yuan);
		}
	}
	
	
	Handler handler = new Handler(){
		// Always dismisses the dialog opened in TXlsb first. Status "0" counts as success; other
		// statuses show the server's msg, and unparsable JSON is only logged.
		public void handleMessage(Message msg) {
			dialog.dismiss();
			String Response = msg.obj.toString();
			try {
				JSONObject objc = new JSONObject(Response);
				if(objc.optString("status").equals("0")){ // 成功
					// The dialog is built for its effect alone; no reference is kept.
					new TXDialog(TXlsbActivity.this);
					// Both cached balances change by the same amount and are formatted to two
					// decimals. Example: commission "80", money "10.5" and balance "20" give
					// commission "60.00" and money "30.50".
					double commission = Double.valueOf(MyApplication.user.commission);
					int balance1 = Integer.valueOf(balance);
					BigDecimal commission_1 = BigDecimal.valueOf(commission).subtract(BigDecimal.valueOf(balance1));
					DecimalFormat df = new DecimalFormat("#0.00");
		
					String str = df.format(Double.valueOf(commission_1 + ""));
					MyApplication.user.commission = str;
					double money = Double.valueOf(MyApplication.user.money);
					double MyMoney = money +  Integer.valueOf(balance);
					MyApplication.user.money = df.format(MyMoney);
					
				}else{
					ShowToast(objc.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	
	Response.ErrorListener error = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			dialog.dismiss();
			ShowToast("网络错误，请检查网络");
		}
	};
	
	
	
	// 转入乐赏币
	public void TXlsb(){
		String paykey = edt_pay_pwd.getText().toString();
		// An empty password stops here, before any dialog or request.
		if(paykey == null || paykey.equals("")){
			ShowToast("请输入支付密码");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("paykey", paykey);
		// Unlike a withdrawal, only identity, password and amount are sent, with no account or
		// type.
		map.put("balance", balance);
		
		// The dialog must open before the post, because both callbacks dismiss it.
		ShowDialog("");
		VolleyNetWork volleyNetWork = new VolleyNetWork(TXlsbActivity.this, handler, error, "http://api.example:7090/user/commission/changeInto", map, 0);
		volleyNetWork.NetWorkPost();
	}
	
	
}
