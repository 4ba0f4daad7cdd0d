/*
 * Handles paying an existing trade again. It shows the voucher and amount passed in the launching
 * Intent and lets the user enter an amount. The user can combine their account balance, protected
 * by a six-digit payment password, with one of three third-party channels, then post the payment.
 * Network replies and the Alipay result arrive on one handler, which switches on a message code:
 * 0, 1 and 2 launch Alipay, WeChat or UnionPay with the server's order data, 4 handles a
 * balance-only payment, 11 the Alipay outcome and 99 the verification reply. Results returned
 * through the handler, onActivityResult and onStart call getResult, whose reply at 99 opens the
 * success or failure screen. The merge checkbox, amount watcher and channel checkboxes share the
 * amount field, MyApplication.user.money and paySources, and keep the still-needed figure in haixu
 * in step.
 */
package com.jaltavan.member.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.pay.ALiPay;
import com.jaltavan.member.pay.UPPay;
import com.jaltavan.member.pay.WXPay;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.MyDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAgainActivity extends BaseActivity{
	ImageButton title_back;
	TextView tv_title;
	TextView pay_again_num;//抵用券编号
	TextView pay_again_shopname;//商户名称
	TextView pay_again_quandetails;//券面详情
	TextView pay_again_allmoney;//需付金额
	TextView pay_again_zfmoney;//折扣或抵扣金额
	private EditText pay_again_money;//充值金额
	TextView pay_again_mymoney;//我的余额
	CheckBox pay_again_ismerge;//是否合并支付
	private EditText password;//支付密码
	private TextView haixu;
	TextView pay_again_need;
	private LinearLayout hebinglayout;
	private LinearLayout shezhimima;
	CheckBox recharge_cb_zfb, recharge_cb_yl, recharge_cb_wx;//支付方式
	/**
	 * Raw body of the latest handler message: case 1 hands it to WXPay, case 99 forwards it to the
	 * success screen, and case 11 scans it for Alipay result markers.
	 */
	private String rechargeData;// 获取的充值数据
	/**
	 * Set by listener_cb: the Alipay box gives 0, WeChat 1 and UnionPay 2. It is sent as
	 * paySources and also used as the reply code, so the handler case with the same number
	 * launches that channel.
	 */
	int paySources;// 0,1,2
	TextView zf_tv_more;//更多支付方式
	LinearLayout zf_ll_wx;//更多支付方式的微信支付
	TextView pay_again_forgetpw;
	/**
	 * The trade being paid again, read from the Intent; payTrade and getResult both send it.
	 */
	public String tradeId;//支付ID
	
	public String voucherId;//抵用券ID
	public String voucherCode;//抵用券编号
	public String shopName;//商户名称
	public String voucherName;//券面详情
	public String spend;//需付金额
	public String discount;//折扣或抵扣
	public String useTime;//有效期
	private MyDialog myDialog;
	
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_again);
		// getData must run before InitView, because InitView copies these extras into the text
		// views.
		getData();
		InitView();
	}
	
	private void getData() {
		Intent intent = getIntent();
		voucherId = intent.getStringExtra("voucherId");//抵用券ID
		voucherCode = intent.getStringExtra("voucherCode");//抵用券编号
		shopName = intent.getStringExtra("shopName");//商户名称
		voucherName = intent.getStringExtra("voucherName");//券面详情
		spend = intent.getStringExtra("spend");//需付金额
		discount = intent.getStringExtra("discount");//折扣卷或抵扣卷
		tradeId = intent.getStringExtra("tradeId");//交易ID
	}
	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("再次支付");
		pay_again_num = (TextView) findViewById(R.id.pay_again_num);
		password = (EditText) findViewById(R.id.voucher_pay2_password);
		shezhimima = (LinearLayout) findViewById(R.id.voucher_pay2_shezhimima);
		hebinglayout = (LinearLayout) findViewById(R.id.voucher_pay2_hebinglayout);
		pay_again_shopname = (TextView) findViewById(R.id.pay_again_shopname);
		pay_again_quandetails = (TextView) findViewById(R.id.pay_again_quandetails);
		pay_again_allmoney = (TextView) findViewById(R.id.pay_again_allmoney);
		pay_again_zfmoney = (TextView) findViewById(R.id.pay_again_zfmoney);
		pay_again_mymoney = (TextView) findViewById(R.id.pay_again_mymoney);
		pay_again_ismerge = (CheckBox) findViewById(R.id.pay_again_ismerge);
		haixu = (TextView) findViewById(R.id.voucher_pay2_haixu);
		recharge_cb_zfb = (CheckBox) findViewById(R.id.recharge_cb_zfb);
		recharge_cb_yl = (CheckBox) findViewById(R.id.recharge_cb_yl);
		recharge_cb_wx = (CheckBox) findViewById(R.id.recharge_cb_wx);
		TextView forgetpassword = (TextView) findViewById(R.id.voucher_pay2_forgetpassword);
		TextView setpassword = (TextView) findViewById(R.id.vouvher_pay2_setpassword);
		Button recharge_btn_go = (Button) findViewById(R.id.recharge_btn_go);
		
		pay_again_money = (EditText) findViewById(R.id.pay_again_money);
		
		zf_tv_more = (TextView) findViewById(R.id.zf_tv_more);
		zf_ll_wx = (LinearLayout) findViewById(R.id.zf_ll_wx);
		LinearLayout zf_ll_zfb = (LinearLayout) findViewById(R.id.zf_ll_zfb);
		LinearLayout zf_ll_yl = (LinearLayout) findViewById(R.id.zf_ll_yl);
		LinearLayout hebinglayout2 = (LinearLayout) findViewById(R.id.voucher_pay2_hebinglayout2);
		
		// Each handler case dismisses this dialog when a reply arrives.
		progressDialog = new ProgressDialog(this,R.style.progressDialog);
		progressDialog.setCanceledOnTouchOutside(false);
		
		//数据赋值
		pay_again_num.setText(voucherCode);
		pay_again_shopname.setText(shopName);
		pay_again_quandetails.setText(voucherName);
		pay_again_allmoney.setText(spend+"元");
		pay_again_zfmoney.setText(discount);
		// The balance is kept as a string in MyApplication.user.money; the click check, listeners,
		// payTrade and sendSuccess all parse it as a decimal.
		pay_again_mymoney.setText(MyApplication.user.money);
		
		pay_again_money.addTextChangedListener(watcher);
		recharge_cb_zfb.setOnCheckedChangeListener(listener_cb);
		recharge_cb_yl.setOnCheckedChangeListener(listener_cb);
		recharge_cb_wx.setOnCheckedChangeListener(listener_cb);
		pay_again_ismerge.setOnCheckedChangeListener(listener_hebing);
		
		title_back.setOnClickListener(click);
		recharge_btn_go.setOnClickListener(click);
		forgetpassword.setOnClickListener(click);
		setpassword.setOnClickListener(click);
		
		zf_tv_more.setOnClickListener(click);
		zf_ll_wx.setOnClickListener(click);
		zf_ll_zfb.setOnClickListener(click);
		zf_ll_yl.setOnClickListener(click);
		hebinglayout2.setOnClickListener(click);
		
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// result and rechargeData hold the same body. status starts at 1, so a body that is
			// not JSON or lacks status counts as failure in the channel cases. A nonzero status
			// shows the server msg here, before the switch runs.
			String result = String.valueOf(msg.obj);
			rechargeData = (String) msg.obj;
			System.out.println(String.valueOf(msg.obj));
			JSONObject jsonObject = null;
			int status = 1;
			try {
				jsonObject = new JSONObject(result);
				status = jsonObject.getInt("status");
				if (status != 0) {
					ShowToast(jsonObject.getString("msg"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			switch (msg.what) {
			case 0:// 支付宝支付
					progressDialog.dismiss();
				if (status == 0) {
					// Code 11 sends the Alipay outcome back to this handler, where case 11 reads
					// it.
					ALiPay aLiPay = new ALiPay(PayAgainActivity.this, handler, 11);
					aLiPay.aliPay(jsonObject);
				}
				break;
			case 1:// 微信支付
					progressDialog.dismiss();
				if (status == 0) {
					System.out.println(rechargeData);
					WXPay pay = new WXPay(PayAgainActivity.this, rechargeData);
					pay.sendPayReq();
				}
				break;
			case 2:// 银联支付
					progressDialog.dismiss();
				if (status == 0) {
					try {
						// UnionPay needs only the tn value found under data.
						JSONObject data = jsonObject.getJSONObject("data");
						String tn = data.getString("tn");
						UPPay uPPay = new UPPay(PayAgainActivity.this);
						uPPay.postPay(tn);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
				break;
			case 4:// 余额支付--或者混合支付中，余额支付完成
				progressDialog.dismiss();
				try {
				// Status is compared as a string here. On success, getResult then confirms the
				// trade through case 99.
				if(jsonObject.getString("status").equals("0")){
					ShowToast("支付成功");
					//请求支付结果
					getResult();
					pay_again_mymoney.setText(MyApplication.user.money);
				}else{
					ShowToast(jsonObject.getString("msg"));
				}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 99://再次支付验证
				progressDialog.dismiss();
				try {
					// The verification reply is parsed again: status 0 opens the success screen
					// carrying that reply, and anything else opens the failure screen.
					JSONObject js = new JSONObject(rechargeData);
					int status2 = js.getInt("status");
					if(status2==0){
						sendSuccess(rechargeData);
					}else{
						sendFail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 11: //支付宝
				progressDialog.dismiss();
				// Here rechargeData is the Alipay result string rather than JSON, so the outcome
				// is matched by substring. Only success and failure call getResult to confirm with
				// the server; the other outcomes just show a message.
				boolean isSuccess = rechargeData.contains("resultStatus={9000}");//订单支付成功
				boolean isPaying = rechargeData.contains("resultStatus={8000}");//正在处理中...，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态
				boolean isFailure = rechargeData.contains("resultStatus={4000}"); //订单支付失败
				boolean isCancel = rechargeData.contains("resultStatus={6001}");//用户中途取消
				boolean isNetworkError = rechargeData.contains("resultStatus={6002}");//网络连接出错
				if (isSuccess) {
					Toast.makeText(PayAgainActivity.this, "充值支付成功", Toast.LENGTH_LONG).show();
					getResult();
				}
				if (isPaying) {
					Toast.makeText(PayAgainActivity.this, "充值正在处理中", Toast.LENGTH_LONG).show();
				}
				if (isFailure) {
					Toast.makeText(PayAgainActivity.this, "充值支付失败,请重试", Toast.LENGTH_LONG).show();
					getResult();
				}
				if (isCancel) {
					Toast.makeText(PayAgainActivity.this, "充值已经取消", Toast.LENGTH_LONG).show();
				}
				if (isNetworkError) {
					Toast.makeText(PayAgainActivity.this, "网络连接出错\r\n请检查网络连接", Toast.LENGTH_LONG).show();
				}
				break;
			case 404:
				// Code 404 marks a network failure: the dialog is closed and the user is asked to
				// retry.
				progressDialog.dismiss();
				ShowToast("网络失败,请检查网络后重试!");
				break;
			}

		};
	};
	OnClickListener click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.title_back:
				finish();
				break;
			case R.id.zf_tv_more:
				zf_ll_wx.setVisibility(View.VISIBLE);
				zf_tv_more.setVisibility(View.GONE);
				break;
			case R.id.zf_ll_wx:
				if (recharge_cb_zfb.isClickable()) {
					recharge_cb_zfb.setChecked(!recharge_cb_zfb.isChecked());
				}
				break;
			case R.id.zf_ll_zfb:
				if (recharge_cb_wx.isClickable()) {
					recharge_cb_wx.setChecked(!recharge_cb_wx.isChecked());
				}
				break;
			case R.id.zf_ll_yl:
				if (recharge_cb_yl.isClickable()) {
					recharge_cb_yl.setChecked(!recharge_cb_yl.isChecked());
				}
				break;
			case R.id.voucher_pay2_hebinglayout2:
				// Tapping the merge row toggles the checkbox, which in turn fires listener_hebing.
				pay_again_ismerge.setChecked(!pay_again_ismerge.isChecked());
				break;
				
			case R.id.vouvher_pay2_setpassword:
				Intent intent = new Intent(PayAgainActivity.this,SetPayPasswordActivity.class);
				// type 0 goes to the set-password screen. On return, onStart checks isPassWord
				// again and hides the set-password row once a password exists.
				intent.putExtra("type", 0);
				startActivity(intent);
				break;
			case R.id.voucher_pay2_forgetpassword://忘记密码
				Intent intent2 = new Intent(PayAgainActivity.this,FindPayPasswordActivity.class);
				startActivity(intent2);
				break;
			case R.id.recharge_btn_go://支付事件
				String money = pay_again_money.getText().toString();
				if (!money.equals("")) {
					// && binds tighter than ||, so the first group passes in two cases: the
					// balance covers the amount with merge on and a six-character password, or any
					// channel box is checked. The last clause then demands a six-character
					// password whenever merge is on. For example, merge off with Alipay checked
					// passes, while merge on with WeChat checked and a four-character password
					// fails.
					if ((Double.valueOf(money) <= Double.valueOf((MyApplication.user.money))
								&& !password.getText().toString().equals("")
								&& password.getText().length() == 6&&pay_again_ismerge.isChecked() || recharge_cb_zfb.isChecked() || recharge_cb_yl.isChecked() || recharge_cb_wx.isChecked())
								&& (!pay_again_ismerge.isChecked() || password.getText().length() == 6)) {
						// The payment is sent only after the user confirms in this dialog.
						myDialog = new MyDialog(PayAgainActivity.this, 0.8f);
						myDialog.show();
						myDialog.setText("是否立即支付?");
						myDialog.setSureListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
								payTrade(tradeId);
							}
						});
								
					}else{
							// With merge on, the message names an empty or incomplete password; in
							// every other case it asks for a usable channel.
							if (pay_again_ismerge.isChecked() && password.getText().toString().equals("")) {
								ShowToast("请输入支付密码!");
							} else if (pay_again_ismerge.isChecked() && !password.getText().toString().equals("") && password.getText().toString().length() != 6) {
								ShowToast("请输入完整的支付密码");
						}else {
							ShowToast("请选择合适的支付方式!");
						}
							
					}
				}else {
					ShowToast("请输入支付的金额!");
				}
				break;
				
			}
		}
		
	};
	OnCheckedChangeListener listener_hebing = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each toggle of merge clears all three channel boxes, so the channel is chosen again
			// under the new mode; listener_cb ignores these unchecks.
			recharge_cb_zfb.setChecked(false);
			recharge_cb_yl.setChecked(false);
			recharge_cb_wx.setChecked(false);
			String money = pay_again_money.getText().toString();
			if(isChecked ){
				hebinglayout.setVisibility(View.VISIBLE);
				// If the balance covers the amount, no third party is needed: the channel boxes
				// are locked, styled for merge, and haixu becomes 0. Otherwise haixu shows the
				// shortfall, for example amount 150 against balance 100.5 gives 49.5. With an
				// empty amount, haixu is left unchanged.
				if(!money.equals("")&&Double.valueOf(money)<=Double.valueOf((MyApplication.user.money))){
					recharge_cb_zfb.setClickable(false);
					recharge_cb_yl.setClickable(false);
					recharge_cb_wx.setClickable(false);
					recharge_cb_zfb.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
					recharge_cb_yl.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
					recharge_cb_wx.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
					haixu.setText("0");
				}else if(!money.equals("")&&Double.valueOf(money)>Double.valueOf((MyApplication.user.money))){
					BigDecimal shuru = new BigDecimal(money);
					BigDecimal bi = new BigDecimal(MyApplication.user.money);
					haixu.setText(shuru.subtract(bi).toString());
					}
			}else{
				// With merge off, the channels are unlocked, the typed password is cleared and its
				// row hidden, and the whole amount (or 0 when empty) is still needed.
				recharge_cb_zfb.setClickable(true);
				recharge_cb_yl.setClickable(true);
				recharge_cb_wx.setClickable(true);
				password.setText("");
				hebinglayout.setVisibility(View.GONE);
				recharge_cb_zfb.setBackgroundResource(R.drawable.voucher_pay1_checkbox);
				recharge_cb_yl.setBackgroundResource(R.drawable.voucher_pay1_checkbox);
				recharge_cb_wx.setBackgroundResource(R.drawable.voucher_pay1_checkbox);
				if(!money.equals("")){
					haixu.setText(money);
				}else{
					haixu.setText("0");
				}
			}
			
		}
	};
	
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String string = s.toString();
			// A field holding only 0 or a dot is emptied at once, so a typed amount cannot start
			// with either.
			if(string.equals("0")||string.equals(".")){
				pay_again_money.setText("");
				ShowToast("支付最低金额不能小于1元");
			}else{
				// Two trims follow. The first drops the last character when more than two digits
				// follow the dot, the second when more than one does, so at most one decimal digit
				// survives: 12.34 passes the first check and the second cuts it to 12.3. setText
				// re-enters this method with the shorter text, and the return stops this call from
				// using the old string.
				if(string.contains(".")){
					int lastIndexOf = string.lastIndexOf(".");
					String substring = string.substring(lastIndexOf+1);
					if(substring.length()>2){
						string = string.substring(0, string.length()-1);
						pay_again_money.setText(string);
						pay_again_money.setSelection(string.length());
						return;
					}
				}
				if(string.contains(".")){
					int lastIndexOf = string.lastIndexOf(".");
					String substring = string.substring(lastIndexOf+1);
					if(substring.length()>1){
						string = string.substring(0, string.length()-1);
						pay_again_money.setText(string);
						pay_again_money.setSelection(string.length());
						return;
					}
				}
				if(s == null ||s.toString().equals("")){
					haixu.setText("0");
				}else{
					// With merge on, haixu is the amount minus the balance, or 0 when the amount
					// is below it; for example 80 against 50 gives 30. With merge off, the whole
					// amount is still needed.
					BigDecimal shuru = new BigDecimal(String.valueOf(s));
					BigDecimal bi = new BigDecimal(MyApplication.user.money);
					if (pay_again_ismerge.isChecked()) {
						if(shuru.doubleValue()<bi.doubleValue()){
							haixu.setText("0");
						}else{
							haixu.setText(shuru.subtract(bi).toString());
						}
					}else{
						haixu.setText(pay_again_money.getText().toString());
					}
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	OnCheckedChangeListener listener_cb = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking one box unchecks the other two, which keeps the three exclusive. Those
			// unchecks re-enter this listener with isChecked false and do nothing. Unchecking a
			// box leaves paySources at its last value.
			if(isChecked){
				switch (buttonView.getId()) {
				case R.id.recharge_cb_wx:
					paySources = 1;
					recharge_cb_wx.setChecked(true);
					recharge_cb_zfb.setChecked(false);
					recharge_cb_yl.setChecked(false);
					break;
				case R.id.recharge_cb_yl:
					paySources = 2;
					recharge_cb_yl.setChecked(true);
					recharge_cb_zfb.setChecked(false);
					recharge_cb_wx.setChecked(false);
					break;
				case R.id.recharge_cb_zfb:
					paySources = 0;
					recharge_cb_zfb.setChecked(true);
					recharge_cb_yl.setChecked(false);
					recharge_cb_wx.setChecked(false);
					break;
				}
			}
		}
	};
	private void payTrade(String tradeId) {
		// The click check has already made this field non-empty; new BigDecimal would throw on an
		// empty string. The request takes one of three shapes below.
		String money = pay_again_money.getText().toString();
		BigDecimal shuru = new BigDecimal(money);
		BigDecimal bi = new BigDecimal(MyApplication.user.money);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("tradeId", tradeId);
		if(pay_again_ismerge.isChecked()){//合并支付
			// The balance covers the amount: payType 4 sends the amount as payBalance together
			// with the password, and code 4 pairs with handler case 4.
			if(Double.valueOf(money)<=Double.valueOf(MyApplication.user.money)){//余额支付
				map.put("payType", String.valueOf(4));
				map.put("payBalance", money);//余额支付金额
				map.put("payKey", password.getText().toString());//支付密码
				VolleyNetWork volleyNetWork = new VolleyNetWork(PayAgainActivity.this, handler, null, "http://api.member.example:7090/account/againPayUserTrade", map, 4);
				volleyNetWork.NetWorkPost();
			}else{//余额+第三方
				// The balance falls short: payType 1 spends the whole balance and sends the rest
				// to the channel. For example, amount 150 and balance 100 give payBalance 100 and
				// payMoney 50.
				map.put("payKey", password.getText().toString());
				map.put("payType", String.valueOf(1));
				map.put("paySources", String.valueOf(paySources));
				map.put("payBalance", MyApplication.user.money);
				map.put("payMoney", String.valueOf(shuru.subtract(bi)));
				VolleyNetWork volleyNetWork = new VolleyNetWork(PayAgainActivity.this, handler, null, "http://api.member.example:7090/account/againPayUserTrade", map, paySources);
				volleyNetWork.NetWorkPost();
			}
		}else{//不是合并支付
			// Without merge, payType 2 sends an empty password and balance, and the whole amount
			// goes to the selected channel.
			map.put("payKey","");
			map.put("payType", String.valueOf(2));
			map.put("paySources", String.valueOf(paySources));
			map.put("payBalance", "");
			map.put("payMoney", money);
			VolleyNetWork volleyNetWork = new VolleyNetWork(PayAgainActivity.this, handler, null, "http://api.member.example:7090/account/againPayUserTrade", map, paySources);
			volleyNetWork.NetWorkPost();
		}
	}
	
	/**
	 * 验证支付结果
	 */
	private void getResult() {
		// Posts the trade to the verification endpoint with code 99, whose handler case picks the
		// success or failure screen.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("tradeId", tradeId);
		VolleyNetWork volleyNetWork = new VolleyNetWork(
				PayAgainActivity.this, handler, null,"http://api.member.example:7090/account/verifyAgainTrade",
				map,99);
		volleyNetWork.NetWorkPost();
	}
	
	private void sendSuccess(String rechargeData) {
		if(pay_again_ismerge.isChecked()){
			// A merged payment lowers the cached balance by the amount, floored at zero: balance
			// 100 and amount 150 give -50, stored as 0.
			MyApplication.user.money = String.valueOf(new BigDecimal(MyApplication.user.money).subtract(new BigDecimal(pay_again_money.getText().toString())).max(BigDecimal.ZERO));
		}
		Intent intent = new Intent(PayAgainActivity.this,PaySuccessActivity.class);
		intent.putExtra("rechargeData", rechargeData);
		// The success screen receives the verification reply and type 1, and this screen finishes;
		// sendFail leaves it open for another try.
		intent.putExtra("type", 1);
		startActivity(intent);
		finish();
	}
	private void sendFail(){
		Intent intent = new Intent(PayAgainActivity.this,PayFailActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Compared, ignoring case, with the pay_result extra in onActivityResult.
	 */
	String R_SUCCESS = "success";
	String R_FAIL = "fail";
	String R_CANCEL = "cancel";
	
	@Override
	protected void onStart() {
		// Runs each time the screen becomes visible. The set-password row shows only while the
		// user has no payment password, and any typed password is cleared.
		if(MyApplication.user.approve.isPassWord){
			shezhimima.setVisibility(View.GONE);
		}else{
			shezhimima.setVisibility(View.VISIBLE);
		}
		password.setText("");
		// resultType is reset to 0 before acting, so each pending outcome is handled once: -1 and
		// -2 ask the server to verify, and -3 only reports a cancel.
		switch (MyApplication.resultType) {
		case -1:
			MyApplication.resultType=0;
			getResult();
			break;
		case -2:
			MyApplication.resultType=0;
			getResult();
			break;
		case -3:
			MyApplication.resultType=0;
			ShowToast("支付取消");
			break;
		}
		super.onStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results that carry data are read; pay_result is matched against R_SUCCESS, R_FAIL
		// and R_CANCEL.
		if (data != null) {
			data.getData();
			// 支付结果返回
			String rev = data.getExtras().getString("pay_result");
			if (rev.equalsIgnoreCase(R_SUCCESS)) {
					Toast.makeText(PayAgainActivity.this, "充值支付成功", Toast.LENGTH_LONG).show();
				// With merge on, the merged third-party request sends the whole balance as
				// payBalance, so the cached balance is set to 0 here.
				if(pay_again_ismerge.isChecked()){
					MyApplication.user.money = "0";
				}
				getResult();
				Log.i("PAYLOG", "支付成功！"); 
			} else if (rev.equalsIgnoreCase(R_FAIL)) {
				// 支付失败！
				Toast.makeText(PayAgainActivity.this, "充值支付失败", Toast.LENGTH_LONG).show();
				Log.i("PAYLOG", "支付失败！");
				// A failure is still verified with the server, whereas a cancel is only reported.
				getResult();
			} else if (rev.equalsIgnoreCase(R_CANCEL)) {
				// 用户取消了支付
				Toast.makeText(PayAgainActivity.this, "充值支付取消", Toast.LENGTH_LONG).show();
				Log.i("PAYLOG", "支付取消！");
			}
		}
	};
	
	
}
