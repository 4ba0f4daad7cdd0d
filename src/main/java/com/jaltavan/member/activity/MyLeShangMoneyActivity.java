/*
 * Shows the user's money and commission, with rows that open recharge, the commission screen, the
 * payment password, fund details and bound accounts. onCreate binds the views and sets the
 * commission rows' visibility from the cached user flag. It then calls GetMoney, whose response
 * arrives at handler. handler stores money and commission back into MyApplication.user and may
 * show or hide the commission rows again. onStart first fills the text from the cached user, so
 * the last known figures stay on screen until the response replaces them.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.util.DisposeNum;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的乐赏币
 *
 */
public class MyLeShangMoneyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myleshangmoney);
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的乐赏币");
		money_tv_money = (TextView) findViewById(R.id.money_tv_money);
		money_tv_yj = (TextView) findViewById(R.id.money_tv_yj);
		money_btn_chong = (Button) findViewById(R.id.money_btn_chong);
		money_ll_zf = (LinearLayout) findViewById(R.id.money_ll_zf);
		money_ll_details = (LinearLayout) findViewById(R.id.money_ll_details);
		money_ll_yj = (LinearLayout) findViewById(R.id.money_ll_yj);
		money_ll_car = (LinearLayout) findViewById(R.id.money_ll_car);
		GetMoney();
		title_back.setOnClickListener(click);
		money_btn_chong.setOnClickListener(click);
		money_ll_zf.setOnClickListener(click);
		money_ll_details.setOnClickListener(click);
		money_ll_yj.setOnClickListener(click);
		money_ll_car.setOnClickListener(click);
		
		// Initial visibility uses only the cached flag: "0" hides both the commission row and the
		// account row. handler may change this once fresh data arrives.
		if (MyApplication.user.isShowCommission.equals("0")) {			
			money_ll_yj.setVisibility(View.GONE);
			money_ll_car.setVisibility(View.GONE);
		}else {			
			money_ll_yj.setVisibility(View.VISIBLE);
			money_ll_car.setVisibility(View.VISIBLE);
		}
	}
	private ImageButton title_back;
	private TextView money_tv_money,money_tv_yj,tv_title;
	private Button money_btn_chong;
	private LinearLayout money_ll_zf,money_ll_details,money_ll_yj,money_ll_car;
	/**
	 * A single Intent is reused for every click; setClass replaces its target each time, and the
	 * Intent carries no extras.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		Intent intent = new Intent();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.money_btn_chong:
				intent.setClass(MyLeShangMoneyActivity.this, RechargeActivity.class);
				startActivity(intent);
				break;
			case R.id.money_ll_yj:
				intent.setClass(MyLeShangMoneyActivity.this, MyFeeActivity.class);
				startActivity(intent);
				break;
			case R.id.money_ll_zf:
				intent.setClass(MyLeShangMoneyActivity.this,PayPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.money_ll_details:
				intent.setClass(MyLeShangMoneyActivity.this,FundDetailActivity.class);
				startActivity(intent);
				break;
			case R.id.money_ll_car:
				intent.setClass(MyLeShangMoneyActivity.this, AccountBoundActivity.class);
				startActivity(intent);				
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Last commission string from the server, also copied into MyApplication.user.commission.
	 */
	String commission;
	 Handler handler = new Handler(){
		 @Override
		public void handleMessage(Message msg) {
			 String response = msg.obj.toString();
			 try {
				JSONObject objc = new JSONObject(response);
				if (objc.optString("status").equals("0")) { // 0 成功
					JSONObject obj =  objc.optJSONObject("data");
					String money = obj.optString("money");  // 用户金额
					commission = obj.optString("commission"); // 用户佣金
					String isShowCommission = obj.optString("isShowCommission"); // 是否显示佣金  0 否
					
					money_tv_money.setText(DisposeNum.numDown(2, money));
					// Writing the fresh values into the shared user lets onStart here and
					// MyFeeActivity show them later without another request.
					MyApplication.user.money = money;
					MyApplication.user.commission = commission;
					// A positive commission always shows the rows and overrides the flag. For
					// example, commission "3.5" with isShowCommission "0" stays visible, "0.00"
					// with "0" hides the rows, and "0.00" with "1" shows them.
					if(Double.valueOf(commission)>0){  // 如果佣金大于 0  总显示佣金
						money_ll_yj.setVisibility(View.VISIBLE);
						money_ll_car.setVisibility(View.VISIBLE);
					}else if(isShowCommission.equals("0")) { // 根据后台参数判断是否显示佣金 0  不显示
						money_ll_yj.setVisibility(View.GONE);
						money_ll_car.setVisibility(View.GONE);
					}else { // 显示佣金
						money_ll_yj.setVisibility(View.VISIBLE);
						money_ll_car.setVisibility(View.VISIBLE);
					}
					money_tv_yj.setText(commission);
				}else {
					objc.optString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs after onCreate has called GetMoney, so these cached values appear first and
		// are overwritten when handler processes the response.
		money_tv_money.setText(DisposeNum.numDown(2, MyApplication.user.money));
		money_tv_yj.setText(MyApplication.user.commission);
	}
	
	/**
	 * A network failure only shows a toast; the cached figures set in onStart stay on screen.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
        public void onErrorResponse(VolleyError error) {
			ShowToast("网络错误，请检查网络");
		}
	};
	
	/**
	 * 获取用户金额
	 */
	
	public void GetMoney(){
		
			  Map<String, String> map = new HashMap<String, String>();
			  map.put("userId", MyApplication.user.userID);
			  map.put("userNum", MyApplication.user.userNum);
			  
			  // Posts the user's id and number; a success goes to handler and a failure to error.
			  new VolleyNetWork(MyLeShangMoneyActivity.this, handler, error, "http://api.member.example:7090/account/getUserMoneyMessage", map, 0).NetWorkPost();
			
		}
}
