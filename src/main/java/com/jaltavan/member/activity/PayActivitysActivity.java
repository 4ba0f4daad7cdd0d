/*
 * Shows the checkout for an activity purchase, where the user pays with account balance, an
 * external channel (ALiPay, WXPay or UPPay), or both. getData works out the amount still owed from
 * the intent's price and the stored balance. InitView binds the views and listeners, and onStart
 * then decides whether balance payment is allowed and reports any result left in
 * MyApplication.resultType. The pay button opens a confirm dialog that calls payTrade, which posts
 * one request; its message code picks the handler branch that launches the chosen channel or
 * finishes the balance payment. On any reported success the activity sets RESULT_OK, clears the
 * user's isTrade flag and finishes.
 */
package com.jaltavan.member.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 活动支付
 */
public class PayActivitysActivity extends BaseActivity{
	private TextView haixu,bi;
	private ProgressDialog progressDialog;
	private Button paybtn;
	private CheckBox hebingcheck,recharge_cb_zfb,recharge_cb_yl,recharge_cb_wx;
	private LinearLayout hebinglayout,shezhimima,zf_ll_wx;
	private EditText password;
	/**
	 * Selected channel code, also used as the request's message code: in handler, 0 hands the
	 * reply to ALiPay, 1 to WXPay and 2 to UPPay. It starts at 0 and keeps its last value when a
	 * box is unchecked.
	 */
	private int paySources = 0;
	/**
	 * These three are compared case-insensitively with the pay_result extra in onActivityResult.
	 */
	String R_SUCCESS = "success";
	String R_FAIL = "fail";
	String R_CANCEL = "cancel";

	String activityId;
	/**
	 * zhifu is the amount still owed after balance, as a decimal string, and is "0" when the
	 * balance covers the price; rechargeData holds the raw text of the last handler message.
	 */
	private String discoutSpend,biNum,zhifu,shopName,rechargeData;
	private TextView zf_tv_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activityspay);
		// getData must run before InitView, which reads zhifu for the button label.
		getData();
		InitView();

	}
	/**
	 * Works out zhifu from the price and balance. When isTrade is set and the price is under 25,
	 * balance can't be used, so the whole price is owed. Otherwise the balance is subtracted with
	 * BigDecimal: price 30 and balance 10 give "20", and a balance of 50 gives "0".
	 */
	private void getData(){
		Intent intent = getIntent();
		activityId = intent.getStringExtra("activityId");
		discoutSpend = intent.getStringExtra("cloudcuyMoney");
		shopName = intent.getStringExtra("shopName");
		biNum = MyApplication.user.money;
		if (MyApplication.user.approve.isTrade) {
			if(Double.valueOf(discoutSpend)<25){
				zhifu = discoutSpend;
			}else{
				if(Double.valueOf(biNum)>=Double.valueOf(discoutSpend)){
					zhifu = "0";	
				}else{
					zhifu = String.valueOf(new BigDecimal(discoutSpend).subtract(new BigDecimal(biNum)));
				}
			}
		}else{
			if(Double.valueOf(biNum)>=Double.valueOf(discoutSpend)){
				zhifu = "0";
			}else{
				zhifu = String.valueOf(new BigDecimal(discoutSpend).subtract(new BigDecimal(biNum)));
			}
		}
	}
	private void InitView(){
		TextView vouvher_pay2_shopname = (TextView)findViewById(R.id.vouvher_pay2_shopname);
		TextView voucher_pay2_shiji = (TextView)findViewById(R.id.voucher_pay2_shiji);
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		ImageButton title_back = (ImageButton)findViewById(R.id.title_back);
		
		TextView setpassword = (TextView)findViewById(R.id.vouvher_pay2_setpassword);
		TextView forgetpassword = (TextView)findViewById(R.id.voucher_pay2_forgetpassword);
		
		bi = (TextView)findViewById(R.id.voucher_pay2_bi);
		haixu = (TextView)findViewById(R.id.voucher_pay2_haixu);
		paybtn = (Button)findViewById(R.id.voucher_pay2_paybtn);
		hebingcheck = (CheckBox)findViewById(R.id.voucher_pay2_hebingcheck);

		recharge_cb_zfb = (CheckBox)findViewById(R.id.recharge_cb_zfb);
		recharge_cb_yl = (CheckBox)findViewById(R.id.recharge_cb_yl);
		recharge_cb_wx = (CheckBox)findViewById(R.id.recharge_cb_wx);
		
		zf_tv_more = (TextView)findViewById(R.id.zf_tv_more);
		zf_ll_wx = (LinearLayout)findViewById(R.id.zf_ll_wx);
		LinearLayout zf_ll_zfb = (LinearLayout)findViewById(R.id.zf_ll_zfb);
		LinearLayout zf_ll_yl = (LinearLayout)findViewById(R.id.zf_ll_yl);
		
		hebinglayout = (LinearLayout)findViewById(R.id.voucher_pay2_hebinglayout);
		shezhimima = (LinearLayout)findViewById(R.id.voucher_pay2_shezhimima);
		password = (EditText)findViewById(R.id.voucher_pay2_password);
		LinearLayout hebinglayout2 = (LinearLayout)findViewById(R.id.voucher_pay2_hebinglayout2);
		// Compared as text, so only the exact string "0" drops the amount from the label.
		if(zhifu.equals("0")){
			paybtn.setText("确认支付");
		}else{
			paybtn.setText("确认支付(￥"+zhifu+")");	
		}
		tv_title.setText("消费支付");
		haixu.setText(zhifu);
		bi.setText(MyApplication.user.money);
		vouvher_pay2_shopname.setText(shopName);
		voucher_pay2_shiji.setText(discoutSpend);
		// Shown after the confirm dialog and dismissed in every handler branch.
		progressDialog = new ProgressDialog(this,R.style.progressDialog);
		progressDialog.setCanceledOnTouchOutside(false);
		hebingcheck.setOnCheckedChangeListener(listener_hebing);
		recharge_cb_zfb.setOnCheckedChangeListener(listener_cb);
		recharge_cb_yl.setOnCheckedChangeListener(listener_cb);
		recharge_cb_wx.setOnCheckedChangeListener(listener_cb);

		forgetpassword.setOnClickListener(clickListener);
		setpassword.setOnClickListener(clickListener);
		title_back.setOnClickListener(clickListener);
		zf_tv_more.setOnClickListener(clickListener);
		paybtn.setOnClickListener(clickListener);
		hebinglayout2.setOnClickListener(clickListener);
		zf_ll_wx.setOnClickListener(clickListener);
		zf_ll_zfb.setOnClickListener(clickListener);
		zf_ll_yl.setOnClickListener(clickListener);
	}
	/**
	 * Receives the server replies (message codes 0, 1, 2, 4 and 404) and the ALiPay result (code
	 * 11, as passed to its constructor). Every message is first tried as JSON, and a non-zero
	 * status shows the server's msg.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {			
			String result = String.valueOf(msg.obj);
			rechargeData = (String) msg.obj;
			JSONObject object = null;
			// Stays 1 when the text is not JSON, as with the resultStatus text checked under code
			// 11, so the launch branches below do nothing for such a message.
			int status = 1;
			try {
				object = new JSONObject(result);
				status = object.getInt("status");
				if(status!=0){
					ShowToast(object.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				if (status == 0) {
					ALiPay aliPay = new ALiPay(PayActivitysActivity.this,handler,11);
					aliPay.aliPay(object);
				}
				break;
			case 1:
				progressDialog.dismiss();
				if (status == 0) {
					// WXPay takes the whole raw reply rather than the parsed object.
					WXPay pay = new WXPay(PayActivitysActivity.this, rechargeData);
					pay.sendPayReq();
				}
				break;
				case 2:
					progressDialog.dismiss();
					if(status==0){
						try {
							// UPPay needs only the tn field inside data.
							JSONObject object2 = object.getJSONObject("data");
							String spNumber = object2.getString("tn");
							UPPay upPay = new UPPay(PayActivitysActivity.this);
							upPay.postPay(spNumber);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
					case 4:
						progressDialog.dismiss();
						try {
							// Balance-only payment: on success the price is subtracted from the
							// cached balance with BigDecimal, so a balance of 50 and a price of 30
							// leave "20".
							if(object.getString("status").equals("0")){
								ShowToast("支付成功");
								MyApplication.user.money = String.valueOf(new BigDecimal(MyApplication.user.money).subtract(new BigDecimal(discoutSpend)));
								setResult(RESULT_OK);
								MyApplication.user.approve.isTrade = false;
								finish();
								bi.setText(MyApplication.user.money);
							}else{
								ShowToast(object.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 11:
						progressDialog.dismiss();
						// Each known resultStatus code gets its own toast. Only 9000 finishes the
						// screen, and text that matches none of them shows nothing.
						boolean succeed = rechargeData.contains("resultStatus={9000}");
						boolean handle = rechargeData.contains("resultStatus={8000}");
						boolean defeated = rechargeData.contains("resultStatus={4000}");
						boolean cancel = rechargeData.contains("resultStatus={6001}");
						boolean errors = rechargeData.contains("resultStatus={6002}");
						if (succeed) {
							ShowToast("充值支付成功");
							setResult(RESULT_OK);
							MyApplication.user.approve.isTrade = false;
							finish();
						}
						if (handle) {
							ShowToast("支付正在处理中");
						}
						if (defeated) {
							ShowToast("支付失败,请重试");
						}
						if (cancel) {
							ShowToast("支付已经取消");
						}
						if (errors) {
							ShowToast("网络连接出错\r\n请检查网络连接");
						}
						break;
					case 404:
						progressDialog.dismiss();
						ShowToast("网络失败,请检查网络后重试!");
						break;
			}
		};
	};
	/**
	 * Makes the three channel boxes act as one choice. Checking a box records its code and
	 * unchecks the other two; calling setChecked(true) on the box already checked fires no second
	 * callback. Unchecks are ignored, so paySources keeps the last choice.
	 */
	CompoundButton.OnCheckedChangeListener listener_cb = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.recharge_cb_zfb:
					paySources = 0;
					recharge_cb_zfb.setChecked(true);
					recharge_cb_yl.setChecked(false);
					recharge_cb_wx.setChecked(false);
					break;
				case R.id.recharge_cb_yl:
					paySources = 2;
					recharge_cb_yl.setChecked(true);
					recharge_cb_zfb.setChecked(false);
					recharge_cb_wx.setChecked(false);
					break;
				case R.id.recharge_cb_wx:
					paySources = 1;
					recharge_cb_wx.setChecked(true);
					recharge_cb_zfb.setChecked(false);
					recharge_cb_yl.setChecked(false);
					break;
				}
			}
		}
	};
	/**
	 * Toggles paying with balance. While isTrade is set and the price is under 25, the box is
	 * forced back off; the resulting callback sees false and sets false again, which changes
	 * nothing, so the recursion stops. In both states every channel box is cleared first.
	 */
	CompoundButton.OnCheckedChangeListener listener_hebing = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(MyApplication.user.approve.isTrade&&Double.valueOf(discoutSpend)<25){
				hebingcheck.setChecked(false);
			}else{
				recharge_cb_zfb.setChecked(false);
				recharge_cb_yl.setChecked(false);
				recharge_cb_wx.setChecked(false);
				if(isChecked){
					hebinglayout.setVisibility(View.VISIBLE);
					if(zhifu.equals("0")){
						paybtn.setText("确认支付");	
					}else{
						paybtn.setText("确认支付(￥"+zhifu +")");	
					}
					haixu.setText(zhifu);
					// When balance covers everything, the channel boxes are made unclickable, so
					// the only way to pay is the password path.
					if(Double.valueOf(zhifu)==0){
						recharge_cb_zfb.setClickable(false);
						recharge_cb_yl.setClickable(false);
						recharge_cb_wx.setClickable(false);
						recharge_cb_zfb.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
						recharge_cb_yl.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
						recharge_cb_wx.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
					}
				}else{
					// Turning balance off clears the typed password and shows the full price as
					// owed.
					password.setText("");
					hebinglayout.setVisibility(View.GONE);
					if(discoutSpend.equals("0")){
						paybtn.setText("确认支付");	
					}else{
						paybtn.setText("确认支付(￥"+discoutSpend +")");
					}
					haixu.setText(discoutSpend);
					recharge_cb_zfb.setClickable(true);
					recharge_cb_yl.setClickable(true);
					recharge_cb_wx.setClickable(true);
					recharge_cb_zfb.setBackgroundResource(R.drawable.voucher_pay1_checkbox);
					recharge_cb_yl.setBackgroundResource(R.drawable.voucher_pay1_checkbox);
					recharge_cb_wx.setBackgroundResource(R.drawable.voucher_pay1_checkbox);
				}
			}

		}
	};
	View.OnClickListener clickListener = new View.OnClickListener() {
		private MyDialog myDialog;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vouvher_pay2_setpassword:
				Intent intentt = new Intent(PayActivitysActivity.this, SetPayPasswordActivity.class);
				intentt.putExtra("type", 0);
				startActivity(intentt);
				break;
			case R.id.voucher_pay2_forgetpassword:
				Intent intent = new Intent(PayActivitysActivity.this, FindPayPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.title_back:
				finish();
				break;
			case R.id.zf_tv_more:
				zf_ll_wx.setVisibility(View.VISIBLE);
				zf_tv_more.setVisibility(View.GONE);
				break;
			case R.id.voucher_pay2_paybtn:
				// && binds tighter than ||. The first group passes for a balance-only payment with
				// a six-digit password, or whenever any channel box is checked; the second group
				// still requires six digits whenever the balance box is on. Example: balance on,
				// zhifu "20", WX checked and a four-digit password fails here and shows the
				// incomplete-password toast.
				if((Double.valueOf(zhifu)==0&&!password.getText().toString().equals("")&&
					password.getText().length()==6&&hebingcheck.isChecked()||recharge_cb_zfb.isChecked()
					||recharge_cb_yl.isChecked()||recharge_cb_wx.isChecked())&&(!hebingcheck.isChecked()||password.getText().length()==6)){
					myDialog = new MyDialog(PayActivitysActivity.this, 0.8f);
					myDialog.show();
					myDialog.setText("是否立即支付?");
					myDialog.setSureListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The request is sent before the progress dialog opens; handler
							// dismisses the dialog when any reply arrives.
							payTrade(activityId);
							myDialog.dismiss();
							progressDialog.setMessage("正在生成订单,请稍后...");
							progressDialog.show();							
						}
					});
				}else if(hebingcheck.isChecked()&&password.getText().toString().equals("")){
					ShowToast("请输入支付密码!");
				}else if(hebingcheck.isChecked()&&!password.getText().toString().equals("")&&password.getText().toString().length()!=6){
					ShowToast("请输入完整的支付密码");
				}else{
					// Reached when no channel is chosen and balance alone can't pay.
					ShowToast("金额不够,生成订单失败!\r\n请选择合适的支付方式!");
				}
				break;
			case R.id.voucher_pay2_hebinglayout2:
				// Tapping the row toggles the balance box, which goes through listener_hebing.
				hebingcheck.setChecked(hebingcheck.isChecked()?false:true);
				break;
			case R.id.zf_ll_zfb:
				if(recharge_cb_wx.isClickable()){
				recharge_cb_wx.setChecked(recharge_cb_wx.isChecked()?false:true);
				}
				break;
			case R.id.zf_ll_yl:
				if(recharge_cb_yl.isClickable()){
				recharge_cb_yl.setChecked(recharge_cb_yl.isChecked()?false:true);
				}
				break;
			case R.id.zf_ll_wx:
				if(recharge_cb_zfb.isClickable()){
				recharge_cb_zfb.setChecked(recharge_cb_zfb.isChecked()?false:true);
				}
				break;
			}
		}
	};
	/**
	 * Builds one of three request shapes; cloudcuyId receives activityId. Balance-only (payType 4)
	 * sends the price and password and uses message code 4. Combined (payType 1) sends the full
	 * balance as payBalance and the remainder zhifu as payMoney, so a balance of 10 and a price of
	 * 30 send 10 and 20. Channel-only (payType 2) sends the whole price with an empty key and
	 * balance. The last two use paySources as the message code, so handler launches the matching
	 * channel.
	 */
	private void payTrade(String cloudcuyId){
		Map<String, String> payParams = new HashMap<String, String>();
		payParams.put("userId", MyApplication.user.userID);
		payParams.put("userNum", MyApplication.user.userNum);
		payParams.put("cloudcuyId", cloudcuyId);
		if(hebingcheck.isChecked()){
			if(Double.valueOf(zhifu)==0){
				payParams.put("payBalance", discoutSpend);
				payParams.put("payType", String.valueOf(4));
				payParams.put("payKey", password.getText().toString());
				VolleyNetWork volleyNetWork = new VolleyNetWork(PayActivitysActivity.this, handler,null,"http://pay-server.example:7090//account/payCloudcuy", payParams, 4);
				volleyNetWork.NetWorkPost();
			}else{
				payParams.put("payKey", password.getText().toString());
				payParams.put("payType", String.valueOf(1));
				payParams.put("paySources", String.valueOf(paySources));
				payParams.put("payBalance", biNum);
				payParams.put("payMoney", zhifu);
				VolleyNetWork volleyNetWork = new VolleyNetWork(PayActivitysActivity.this, handler,null,"http://pay-server.example:7090//account/payCloudcuy", payParams, paySources);
				volleyNetWork.NetWorkPost();
			}
		}else{
			payParams.put("payKey", "");
			payParams.put("payType", String.valueOf(2));
			payParams.put("paySources", String.valueOf(paySources));
			payParams.put("payBalance", "");
			payParams.put("payMoney", discoutSpend);
			VolleyNetWork volleyNetWork = new VolleyNetWork(PayActivitysActivity.this, handler,null,"http://pay-server.example:7090//account/payCloudcuy", payParams, paySources);
			volleyNetWork.NetWorkPost();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the pay_result extra from any returned intent; a value other than the three R_
		// strings is ignored.
		if (data != null) {
			String result = data.getExtras().getString("pay_result");
			if (result.equalsIgnoreCase(R_SUCCESS)) {
				ShowToast("支付成功！");
				setResult(RESULT_OK);
				MyApplication.user.approve.isTrade = false;
				finish();
			} else if (result.equalsIgnoreCase(R_FAIL)) {
				ShowToast("支付失败！");
			} else if (result.equalsIgnoreCase(R_CANCEL)) {
				ShowToast("支付取消！");
			}
		}
	}
	/**
	 * Runs on every return to the screen, so the balance rules and any stored result are rechecked
	 * after the password or payment screens. Under the first-use rule (isTrade and a price under
	 * 25), balance is switched off with a notice. Otherwise a balance larger than the price
	 * switches it on and locks the channel boxes. A balance exactly equal to the price takes
	 * neither branch.
	 */
	@Override
	protected void onStart() {
		//判断是否可以使用余额
		if(MyApplication.user.approve.isTrade&&Double.valueOf(discoutSpend)<25){
			hebingcheck.setChecked(false);
			hebingcheck.setBackgroundResource(R.drawable.voucher_pay1_checkbox);
			hebinglayout.setVisibility(View.GONE);
			ShowToast("注意:第一次使用乐赏币消费需高于25元");
		}else if(Double.valueOf(discoutSpend)<Double.valueOf(MyApplication.user.money)){
			hebingcheck.setChecked(true);
			recharge_cb_zfb.setClickable(false);
			recharge_cb_yl.setClickable(false);
			recharge_cb_wx.setClickable(false);
			recharge_cb_zfb.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
			recharge_cb_yl.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
			recharge_cb_wx.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
		}
		//判断是否设置过密码
		if(MyApplication.user.approve.isPassWord){
			shezhimima.setVisibility(View.GONE);
		}else{
			shezhimima.setVisibility(View.VISIBLE);
		}
		// Clears any typed password each time the screen returns.
		password.setText("");
		// resultType is set outside this class. Each non-zero value is reset to 0 so its toast
		// shows only once, and -1 finishes the screen like other successes.
		switch (MyApplication.resultType) {
		case 0:break;
			case -1:MyApplication.resultType = 0;
			ShowToast("支付成功！");
			setResult(RESULT_OK);
			MyApplication.user.approve.isTrade = false;
			finish();
			break;
			case -2:MyApplication.resultType = 0;
			ShowToast("支付错误！");
			break;
			case -3:MyApplication.resultType = 0;
			ShowToast("支付取消");
			break;
		}
		super.onStart();
	}
}
