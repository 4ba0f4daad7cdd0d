/*
 * Lets the user enter a recharge amount, pick one payment channel and ask the server for an order,
 * then hands the server reply to the payment wrapper for that channel. The channel code sent in
 * getRecharge (0, 1 or 2) comes back as msg.what in handler, which picks the wrapper to start.
 * Payment results arrive in three ways: as code 11 through the same handler from ALiPay, through
 * onActivityResult for UPPay, and through MyApplication.resultType, read in onStart. On success
 * the cached balance MyApplication.user.money is raised by rechargeMoney.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class RechargeActivity extends BaseActivity {

	ImageButton title_back;
	TextView tv_title;

	/**
	 * Set from the amount field on every click and read again when a success result arrives, so
	 * the balance grows by whatever the field held at the last click, not necessarily the amount
	 * sent with the order.
	 */
	private String rechargeMoney;
	TextView recharge_tv_money;
	EditText recharge_edt_money;
	
	EditText recharge_edt_quan;
	
	Button recharge_btn_go;
	CheckBox recharge_cb_zfb, recharge_cb_yl, recharge_cb_wx, recharge_cb_xj;
	LinearLayout zf_ll_wx,zf_ll_xj;
	
	TextView zf_tv_more;

	/**
	 * These three values are matched case-insensitively against the "pay_result" extra in
	 * onActivityResult.
	 */
	String R_SUCCESS = "success";
	String R_FAIL = "fail";
	String R_CANCEL = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		InitView();
	}

	MyDialog myDialog;

	private void InitView() {
		myDialog = new MyDialog(this, 0.8f);
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("充值");
		recharge_tv_money = (TextView) findViewById(R.id.recharge_tv_money);
		zf_tv_more=(TextView) findViewById(R.id.zf_tv_more);
		recharge_edt_quan=(EditText) findViewById(R.id.recharge_edt_quan);
		recharge_edt_money = (EditText) findViewById(R.id.recharge_edt_money);
		recharge_cb_zfb = (CheckBox) findViewById(R.id.recharge_cb_zfb);		
		recharge_cb_yl = (CheckBox) findViewById(R.id.recharge_cb_yl);
		recharge_cb_wx = (CheckBox) findViewById(R.id.recharge_cb_wx);
		recharge_cb_xj = (CheckBox) findViewById(R.id.recharge_cb_xj);
		zf_ll_wx=(LinearLayout) findViewById(R.id.zf_ll_wx);
		zf_ll_xj=(LinearLayout) findViewById(R.id.zf_ll_xj);
		LinearLayout zf_ll_zfb=(LinearLayout) findViewById(R.id.zf_ll_zfb);
		LinearLayout zf_ll_yl=(LinearLayout) findViewById(R.id.zf_ll_yl);

		recharge_btn_go = (Button) findViewById(R.id.recharge_btn_go);

		// All four checkboxes share listener_cb, which keeps at most one of them checked.
		recharge_cb_zfb.setOnCheckedChangeListener(listener_cb);
		recharge_cb_yl.setOnCheckedChangeListener(listener_cb);
		recharge_cb_wx.setOnCheckedChangeListener(listener_cb);
		recharge_cb_xj.setOnCheckedChangeListener(listener_cb);

		title_back.setOnClickListener(click);
		zf_tv_more.setOnClickListener(click);
		recharge_btn_go.setOnClickListener(click);
		recharge_edt_money.addTextChangedListener(watcher);

		zf_ll_wx.setOnClickListener(click);
		zf_ll_zfb.setOnClickListener(click);
		zf_ll_yl.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Both fields are read before the switch, so rechargeMoney is refreshed by any click,
			// including back and the row taps.
			rechargeMoney = recharge_edt_money.getText().toString();
			String quan=recharge_edt_quan.getText().toString();
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.zf_ll_zfb:
				if (recharge_cb_wx.isClickable()) {
					recharge_cb_wx.setChecked(recharge_cb_wx.isChecked()?false:true);					
				}
					break;
			case R.id.zf_ll_yl:
				if (recharge_cb_yl.isClickable()) {
					recharge_cb_yl.setChecked(recharge_cb_yl.isChecked()?false:true);					
				}
				break;
			case R.id.zf_ll_wx:
				if (recharge_cb_zfb.isClickable()) {
					recharge_cb_zfb.setChecked(recharge_cb_zfb.isChecked()?false:true);
				}
				break;				
			// Hides the link for good and reveals the WeChat row; nothing in this class hides the
			// row again.
			case R.id.zf_tv_more:
				zf_tv_more.setVisibility(View.GONE);
				zf_ll_wx.setVisibility(View.VISIBLE);
				break;

			case R.id.recharge_btn_go:

				// An empty amount stops here. Otherwise the text is sent as typed, so its format
				// depends only on the watcher.
				if (rechargeMoney == null || rechargeMoney.equals("")) {
					ShowToast("请填写充值金额");
					break;
				}
				// Channel codes are 0 for zfb, 2 for yl and 1 for wx, and handler branches on the
				// same numbers. The order of these checks only matters if several boxes were
				// checked, which listener_cb prevents.
				if (recharge_cb_zfb.isChecked()) {
					getRecharge(rechargeMoney, 0);
				} else if (recharge_cb_yl.isChecked()) {///cb_yl开关
					getRecharge(rechargeMoney, 2);
				} else if (recharge_cb_wx.isChecked()) {///cb_wx开关
					getRecharge(rechargeMoney, 1);
				}else if(quan!=null&&!quan.equals("")){
					// 填写了券时不提示选择支付方式
				} else {
					ShowToast("请选择支付方式");
				}
				break;

			default:
				break;
			}

		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Every message's obj is expected to be a String. status starts at 1, so if the reply
			// does not parse as JSON, cases 0 to 2 start nothing.
			try {
				dialog.dismiss();
				
				String rechargeData = (String) msg.obj;
				int status = 1;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(rechargeData);
					status = jsonObject.getInt("status");
					// A nonzero server status shows the server's msg. The case branches below then
					// skip the payment start.
					if (status != 0) {
						ShowToast(jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				switch (msg.what) {
				case 0:// 回调--支付宝
					if (status == 0) {
						System.out.println(msg.obj.toString());
						// ALiPay is given this same handler and the code 11, so its outcome comes
						// back here under case 11.
						ALiPay aLiPay=new ALiPay(RechargeActivity.this, handler, 11);
						aLiPay.aliPay(jsonObject);
					}
					break;
				case 1:// 回调--微信
					if (status == 0) {
						System.out.println(rechargeData);
						// WXPay gets the raw response text rather than the parsed object.
						WXPay	  wxPay=new  WXPay(RechargeActivity.this,rechargeData);
						wxPay.sendPayReq();
					}
					break;
				case 2://回调--银联
					if (status == 0) {
						try {
							// The reply must hold data.tn. If that key is missing, the
							// JSONException is caught here and no payment screen opens.
							JSONObject data=jsonObject.getJSONObject("data");
							   String tn=data.getString("tn");
							   UPPay uPPay=new UPPay(RechargeActivity.this);
							   uPPay.postPay(tn);	
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 11://支付宝返回
					dialog.dismiss();

					// Each outcome is a separate substring test on the returned text. A result
					// containing "resultStatus={9000}" sets only success, so only the success
					// branch runs.
					boolean success = rechargeData.contains("resultStatus={9000}");// 成功
					boolean handle = rechargeData.contains("resultStatus={8000}");// 支付结果确认中
					boolean defeated = rechargeData.contains("resultStatus={4000}");// 支付失败
					boolean cancel = rechargeData.contains("resultStatus={6001}");// 用户中途取消
					boolean errors = rechargeData.contains("resultStatus={6002}");// 网络连接出错
					if (success) {
						ShowToast("充值支付成功");
						// BigDecimal keeps decimal amounts exact. For example, "100.50" plus
						// "20.25" gives "120.75", and that is stored back as a String.
						MyApplication.user.money = new BigDecimal(MyApplication.user.money).add(new BigDecimal(rechargeMoney))+"";
						MyApplication.user.approve.isTrade = false;
					}
					if (handle) {
						ShowToast("充值正在处理中");
					}
					if (defeated) {
						ShowToast("充值支付失败,请重试");
					}
					if (cancel) {
						ShowToast("充值已经取消");
					}
					if (errors) {
						ShowToast("网络连接出错\r\n请检查网络连接");
					}
					break;
				case 404:
					// Text under this code is shown to the user as it arrives.
					dialog.dismiss();
					ShowToast(rechargeData);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any exception in the branches, such as a non-numeric rechargeMoney in
				// BigDecimal, ends here as a generic toast.
				ShowToast("对不起,发生错误,请重试");
			}

		}
	};

	private void getRecharge(String rechargeMoney, int paySource) {

		// Builds the order form. roleType is fixed at "1" and paySources carries the channel code,
		// which is also passed as the last constructor argument. handler's cases 0, 1 and 2 expect
		// that code back as msg.what.
		Map<String, String> map = new HashMap<String, String>();
		map.clear();
		map.put("accountId", MyApplication.user.getUserID());
		map.put("accountNum", MyApplication.user.getUserNum());
		map.put("money", rechargeMoney);
		map.put("roleType", "1");
		map.put("paySources", paySource + "");
		ShowDialog("正在生成订单,请稍后......");
		// Stops the user from closing the progress dialog by tapping outside it while the order is
		// generated.
		dialog.setCanceledOnTouchOutside(false);
		new VolleyNetWork(RechargeActivity.this, handler, null,
				"http://if.example:7090/account/recharge", map, paySource).NetWorkPost();

	}

	CompoundButton.OnCheckedChangeListener listener_cb = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking any box unchecks the other three. Those setChecked(false) calls re-enter
			// this listener with isChecked false, which changes nothing, so there is no loop.
			// Unchecking a box can leave none checked.
			switch (buttonView.getId()) {
			case R.id.recharge_cb_zfb:
				if (isChecked) {
					recharge_cb_yl.setChecked(false);
					recharge_cb_wx.setChecked(false);
					recharge_cb_xj.setChecked(false);
				}
				break;
			case R.id.recharge_cb_yl:
				if (isChecked) {
					recharge_cb_zfb.setChecked(false);
					recharge_cb_wx.setChecked(false);
					recharge_cb_xj.setChecked(false);
				}
				break;
			case R.id.recharge_cb_wx:
				if (isChecked) {
					recharge_cb_zfb.setChecked(false);
					recharge_cb_yl.setChecked(false);
					recharge_cb_xj.setChecked(false);
				}
				break;
			case R.id.recharge_cb_xj:
				if (isChecked) {
					recharge_cb_zfb.setChecked(false);
					recharge_cb_yl.setChecked(false);
					recharge_cb_wx.setChecked(false);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is taken from the "pay_result" extra. Values other than the three constants
		// are ignored.
		if (data == null) {
			return;
		}
		data.getData();
		/*
		 * 用银联时，由结果判断支付是否成功
		 */
		String result = data.getExtras().getString("pay_result");
		if (result.equalsIgnoreCase(R_SUCCESS)) {
			MyApplication.user.approve.isTrade = false;
			ShowToast("充值支付成功");
			MyApplication.user.money = new BigDecimal(MyApplication.user.money).add(new BigDecimal(rechargeMoney))+"";
		} else if (result.equalsIgnoreCase(R_FAIL)) {
			ShowToast("充值支付失败");
		} else if (result.equalsIgnoreCase(R_CANCEL)) {
			ShowToast("充值支付取消");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		  // Codes -1, -2 and -3 are handled once and then reset to 0, so a later onStart does not
		  // repeat the toast or add the amount again.
		  switch (MyApplication.resultType) {
		  case -1: MyApplication.resultType = 0;  ShowToast("充值成功");
			  MyApplication.user.money = new BigDecimal(MyApplication.user.money).add(new BigDecimal(rechargeMoney))+"";  break;
		  case -2: MyApplication.resultType = 0;  ShowToast("充值错误"); break;
		  case -3: MyApplication.resultType = 0;  ShowToast("充值取消"); break;
		  default: break; }
		  // Runs on every start, so the label also shows a balance raised by the other result
		  // paths after returning from a payment screen.
		  recharge_tv_money.setText(MyApplication.user.money);
		
	}

	/*
	 * 充值金额
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Allows at most two decimals by dropping the last character: "12.345" becomes
			// "12.34". setText calls this watcher again, and that pass finds two decimals and
			// stops. Moving the cursor to the end keeps typing at the end.
			String string = s.toString();
			if (string.contains(".")) {
				int lastIndexOf = string.lastIndexOf(".");
				String substring = string.substring(lastIndexOf + 1);
				if (substring.length() > 2) {
					string = string.substring(0, string.length() - 1);
					recharge_edt_money.setText(string);
					recharge_edt_money.setSelection(string.length());
					return;
				}
			}
			// A two-character value starting with 0 that is not "0." is cleared, so "05" becomes
			// empty. A lone "0" is kept while a dot may still follow.
			if (string.length() == 2&& string.substring(0, 1).equals("0")&&!string.substring(0, 2).equals("0.")) {
				recharge_edt_money.setText("");
				ShowToast("如果不是小数,请不要以0开头");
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
}
