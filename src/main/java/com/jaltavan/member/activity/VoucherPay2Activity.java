/*
 * Runs the payment screen for a voucher purchase: it reads amounts from the launching intent,
 * works out how much is still owed beyond the account balance, and lets the user pay by balance,
 * by a third-party channel, or by both. Pressing pay and confirming posts a useVoucher request;
 * the shared handler takes its reply (code 9), stores the trade id and calls payTrade. The handler
 * routes payTrade's reply by message code to the balance branch or to the Alipay, WeChat or
 * UnionPay helpers. Channel outcomes from the handler, onActivityResult or the shared result code
 * read in onStart call getResult, whose verifyTrade reply (code 99) opens the success or failure
 * screen. getData must run before InitView because the labels read zhifu.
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
 * 消费支付：先生成交易，再调用支付接口<br/>
 */
public class VoucherPay2Activity extends BaseActivity {
	/**
	 * Amounts are kept as decimal strings from the intent; zhifu is the part still owed after the
	 * balance, computed in getData, and tradeId is set from the useVoucher reply and read later by
	 * getResult.
	 */
	private String shopName, allSpend, discoutSpend, biNum,
			voucherID, discout, zhifu, tradeId;
	private String mVoucherData, rechargeData;
	/**
	 * Replaced by the intent extra in getData, which leaves it null when that extra is absent.
	 */
	String noDiscout = "0";
	private TextView bi, haixu;
	private CheckBox hebingcheck;
	private Button paybtn;
	private CheckBox recharge_cb_zfb, recharge_cb_yl, recharge_cb_wx;
	private TextView zf_tv_more;
	private LinearLayout zf_ll_wx;
	private ProgressDialog progressDialog;
	/**
	 * Selected third-party channel (0 Alipay, 1 WeChat, 2 UnionPay), set by listener_cb; it
	 * doubles as the handler message code for the payUserTrade reply, so it must stay in step with
	 * the handler cases.
	 */
	private int paySources = 0;
	/**
	 * Snapshot of the balance checkbox taken when payTrade runs, so sendSuccess deducts the cached
	 * balance only for payments that used it.
	 */
	private boolean usedBalance;
	private LinearLayout hebinglayout, shezhimima;
	private EditText password;

	String userDiscountVoucherId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucherpay2);
		getData();
		InitView();
	}
	/**
	 * 接收传递数据的方法
	 */
	private void getData() {
		Intent intent = getIntent();
		mVoucherData = intent.getStringExtra("mVoucherData");
		voucherID = intent.getStringExtra("voucherID");
		allSpend = intent.getStringExtra("allSpend");
		discoutSpend = intent.getStringExtra("discoutSpend");
		discout = intent.getStringExtra("discout");
		shopName = intent.getStringExtra("getShopName");
		noDiscout = intent.getStringExtra("noDiscout");
		try {
			// getStringExtra returns null for an absent extra rather than throwing, so this can be
			// null; the confirm handler checks for both null and empty before adding it to the
			// request.
			userDiscountVoucherId = intent.getStringExtra("privilegeID");
		} catch (Exception e) {
			userDiscountVoucherId = "";
		}

        // Three cases decide zhifu: trade-approved users paying under 25 pay the whole amount
        // externally, a balance covering the bill leaves "0", and otherwise the shortfall is
        // computed exactly with BigDecimal, e.g. discoutSpend "30.5" with balance "10" gives
        // "20.5". Double.valueOf throws if either string is null or not numeric.
        biNum = MyApplication.user.money;
        if (MyApplication.user.approve.isTrade && Double.valueOf(discoutSpend) < 25) {
            zhifu = discoutSpend;
        } else if (Double.valueOf(biNum) >= Double.valueOf(discoutSpend)) {
			zhifu = "0";
		} else {
            zhifu = String.valueOf(new BigDecimal(discoutSpend).subtract(new BigDecimal(biNum)));
		}

	}
	/**
	 * 对布局控件进行初始化
	 */
	private void InitView() {
		TextView vouvher_pay2_shopname = (TextView) findViewById(R.id.vouvher_pay2_shopname);
		TextView voucher_pay2_shiji = (TextView) findViewById(R.id.voucher_pay2_shiji);
		TextView voucher_pay2_youhui = (TextView) findViewById(R.id.voucher_pay2_youhui);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ImageButton btn_back = (ImageButton) findViewById(R.id.title_back);
		TextView setpassword = (TextView) findViewById(R.id.vouvher_pay2_setpassword);
		TextView forgetpassword = (TextView) findViewById(R.id.voucher_pay2_forgetpassword);
		bi = (TextView) findViewById(R.id.voucher_pay2_bi);
		haixu = (TextView) findViewById(R.id.voucher_pay2_haixu);
		paybtn = (Button) findViewById(R.id.voucher_pay2_paybtn);
		hebingcheck = (CheckBox) findViewById(R.id.voucher_pay2_hebingcheck);
		recharge_cb_zfb = (CheckBox) findViewById(R.id.recharge_cb_zfb);
		recharge_cb_yl = (CheckBox) findViewById(R.id.recharge_cb_yl);
		recharge_cb_wx = (CheckBox) findViewById(R.id.recharge_cb_wx);
		zf_tv_more = (TextView) findViewById(R.id.zf_tv_more);
		zf_ll_wx = (LinearLayout) findViewById(R.id.zf_ll_wx);
		LinearLayout zf_ll_zfb = (LinearLayout) findViewById(R.id.zf_ll_zfb);
		LinearLayout zf_ll_yl = (LinearLayout) findViewById(R.id.zf_ll_yl);
		hebinglayout = (LinearLayout) findViewById(R.id.voucher_pay2_hebinglayout);
		shezhimima = (LinearLayout) findViewById(R.id.voucher_pay2_shezhimima);
		password = (EditText) findViewById(R.id.voucher_pay2_password);
		LinearLayout hebinglayout2 = (LinearLayout) findViewById(R.id.voucher_pay2_hebinglayout2);
		if (zhifu.equals("0")) {
			paybtn.setText("确认支付");
		} else {
			paybtn.setText("确认支付(￥" + zhifu + ")");
		}
		tv_title.setText("消费支付");
		haixu.setText(zhifu);
		bi.setText(MyApplication.user.money);
		vouvher_pay2_shopname.setText(shopName);
		voucher_pay2_shiji.setText(discoutSpend);
		voucher_pay2_youhui.setText(discout);
		// The progress dialog is shown while the trade is created and dismissed by whichever
		// handler case ends the current step.
		progressDialog = new ProgressDialog(this, R.style.progressDialog);
		progressDialog.setCanceledOnTouchOutside(false);
		// All three channel boxes share listener_cb, and most tappable views share clickListener,
		// which dispatches on view id.
		hebingcheck.setOnCheckedChangeListener(listener_hebing);
		recharge_cb_zfb.setOnCheckedChangeListener(listener_cb);
		recharge_cb_yl.setOnCheckedChangeListener(listener_cb);
		recharge_cb_wx.setOnCheckedChangeListener(listener_cb);
		forgetpassword.setOnClickListener(clickListener);
		setpassword.setOnClickListener(clickListener);
		btn_back.setOnClickListener(clickListener);
		zf_tv_more.setOnClickListener(clickListener);
		paybtn.setOnClickListener(clickListener);
		hebinglayout2.setOnClickListener(clickListener);
		zf_ll_wx.setOnClickListener(clickListener);
		zf_ll_zfb.setOnClickListener(clickListener);
		zf_ll_yl.setOnClickListener(clickListener);
	}

	/**
	 * 生成交易之后用返回的交易id进行支付
	 *
	 * @param tradeId 交易id
	 */
	private void payTrade(String tradeId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("tradeId", tradeId);

		// Three request shapes go to payUserTrade: balance only (payType 4, reply code 4), balance
		// plus channel (payType 1, the whole balance plus zhifu), or channel only (payType 2, the
		// whole discoutSpend). Example: a bill of 30.5 with balance 10 sends payBalance 10 and
		// payMoney 20.5.
		usedBalance = hebingcheck.isChecked();
		if (hebingcheck.isChecked()) { // 使用余额
			// Comparing the parsed number with 0 accepts "0" as well as forms such as "0.00".
			if (Double.valueOf(zhifu) == 0) {
				map.put("payBalance", discoutSpend);
				map.put("payType", String.valueOf(4));
				map.put("payKey", password.getText().toString());
				new VolleyNetWork(VoucherPay2Activity.this, handler,
						null, "http://api.member.example:7090/account/payUserTrade", map, 4).NetWorkPost();
			} else {
				// 余额加第三方支付
				map.put("payKey", password.getText().toString());
				map.put("payType", String.valueOf(1));
				map.put("paySources", String.valueOf(paySources));
				map.put("payBalance", biNum);
				map.put("payMoney", zhifu);
				// The reply comes back under paySources, so the handler opens the matching channel
				// with the server's order data.
				new VolleyNetWork(VoucherPay2Activity.this, handler,
						null, "http://api.member.example:7090/account/payUserTrade", map, paySources).NetWorkPost();
			}
		} else {// 单独支付
			map.put("payKey", "");
			map.put("payType", String.valueOf(2));
			map.put("paySources", String.valueOf(paySources));
			map.put("payBalance", "");
			map.put("payMoney", discoutSpend);
			new VolleyNetWork(VoucherPay2Activity.this, handler,
					null, "http://api.member.example:7090/account/payUserTrade", map, paySources).NetWorkPost();
		}
	}
	/**
	 * 校验交易结果，结果在handler中处理
	 */
	private void getResult() {
		// Depends on tradeId having been stored by handler case 9; the reply arrives as message
		// 99.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("tradeId", tradeId);
		new VolleyNetWork(VoucherPay2Activity.this, handler,
				null, "http://api.member.example:7090/account/verifyTrade", map, 99).NetWorkPost();
	}
	/**
	 * 跳转到支付成功界面
	 * @param rechargeData 交易结果数据
	 */
	private void sendSuccess(String rechargeData) {
        // Mirrors the server deduction in the cached balance, clamped at zero: a balance of 10
        // against a bill of 30.5 becomes 0, while a balance of 50 becomes 19.5.
        if(usedBalance) {
            MyApplication.user.money = String.valueOf(new BigDecimal(MyApplication.user.money).subtract(new BigDecimal(discoutSpend)).max(BigDecimal.ZERO));
        }

		Intent intent = new Intent(this, PaySuccessActivity.class);
		intent.putExtra("rechargeData", rechargeData);
		intent.putExtra("type", 0);
		intent.putExtra("discout", discout);
		startActivity(intent);
		// Finishing here means going back from the success screen does not return to this payment.
		VoucherPay2Activity.this.finish();
	}
	/**
	 * 跳转到支付失败界面
	 */
	private void sendFail() {
		Intent intent = new Intent(this, PayFailActivity.class);
		intent.putExtra("mVoucherData", mVoucherData);
		// Unlike sendSuccess this does not finish, so this screen stays underneath for a retry.
		startActivity(intent);

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply is first parsed as JSON, and a non-zero status shows the server's msg
			// before the switch. Payloads that are not JSON, such as the Alipay result string in
			// case 11, raise JSONException here, leaving jsonObject null and status 1.
			String result = String.valueOf(msg.obj);
			rechargeData = (String) msg.obj;
			JSONObject jsonObject = null;
			int status = 1;
			try {
				jsonObject = new JSONObject(result);
				status = jsonObject.getInt("status");
				if (status != 0) {
					ShowToast(jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// msg.what names the request: 0, 1 and 2 are payUserTrade replies per channel, 4 is
			// the balance payment, 9 useVoucher, 11 the Alipay result and 99 verifyTrade, while
			// 404 is treated as a network failure.
			switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					if (status == 0) {
						// The ALiPay helper is given this handler and code 11, so its result comes
						// back to case 11.
						ALiPay ay = new ALiPay(VoucherPay2Activity.this,
								handler, 11);
						ay.aliPay(jsonObject);
					}
					break;
				case 1:
					progressDialog.dismiss();
					if (status == 0) {
						WXPay pay = new WXPay(VoucherPay2Activity.this,
								rechargeData);
						pay.sendPayReq();
					}
					break;
				case 2:
					progressDialog.dismiss();
					if (status == 0) {
						try {
							// UnionPay needs only the tn field inside data.
							JSONObject jsonTn = jsonObject.getJSONObject("data");
							String tn = jsonTn.getString("tn");
							UPPay up = new UPPay(VoucherPay2Activity.this);
							up.postPay(tn);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 4:// 余额支付结果
					progressDialog.dismiss();
					try {
						// A balance-only success goes straight to verification; the label is
						// refreshed here, but the cached balance is reduced only later in
						// sendSuccess.
						if (jsonObject.getString("status").equals("0")) {
							ShowToast("支付成功");
							getResult();
							bi.setText(MyApplication.user.money);
						} else {
							ShowToast(jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 9:
					try {
						if (jsonObject.getString("status").equals("0")) {
							JSONObject tradeObject = jsonObject
									.getJSONObject("data");
							// Storing tradeId in the field lets getResult verify this trade later;
							// on failure only the dialog closes, since the msg toast was already
							// shown above.
							tradeId = tradeObject.getString("tradeId");
							payTrade(tradeId);
						} else {
							progressDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 11:
					progressDialog.dismiss();
					// The result string is matched by substring: 9000, 8000 and 4000 all go to
					// server verification, while 6001 and 6002 only show a toast and leave the
					// user on this screen.
					boolean isOK = rechargeData
							.contains("resultStatus={9000}");
					boolean isProcessing = rechargeData
							.contains("resultStatus={8000}");
					boolean isBad = rechargeData
							.contains("resultStatus={4000}");
					boolean isCancel = rechargeData
							.contains("resultStatus={6001}");
					boolean isNet = rechargeData
							.contains("resultStatus={6002}");
					if (isOK) {
						ShowToast("充值支付成功");
						getResult();
					}
					if (isProcessing) {
						ShowToast("支付正在处理中");
						getResult();
					}
					if (isBad) {
						ShowToast("支付失败,请重试");
						getResult();
					}
					if (isCancel) {
						ShowToast("支付已经取消");
					}
					if (isNet) {
						ShowToast("网络连接出错\r\n请检查网络连接");
					}
					break;
				case 404:
					progressDialog.dismiss();
					ShowToast("网络失败,请检查网络后重试!");
					break;
				case 99:
					progressDialog.dismiss();
					try {
						// The verifyTrade status alone chooses the success or failure screen;
						// rechargeData is passed to the success screen unchanged.
						JSONObject result1 = new JSONObject(rechargeData);
						int status1 = result1.getInt("status");
						if (status1 == 0) {
							sendSuccess(rechargeData);
						} else {

							sendFail();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		};
	};

	CompoundButton.OnCheckedChangeListener listener_cb = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			// Acts like a radio group: checking one box unchecks the other two. Those unchecks
			// re-enter this listener with isChecked false, which does nothing, so there is no
			// loop; unchecking a box leaves paySources at its old value.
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
	CompoundButton.OnCheckedChangeListener listener_hebing = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			// For trade-approved users paying under 25 the balance option is forced off;
			// setChecked(false) re-enters with the box already off and changes nothing more.
			if (MyApplication.user.approve.isTrade && Double.valueOf(discoutSpend) < 25) {
				hebingcheck.setChecked(false);
			} else {
				// Any toggle clears the channel choice, so the user must pick a channel again
				// after changing the balance option.
				recharge_cb_zfb.setChecked(false);
				recharge_cb_yl.setChecked(false);
				recharge_cb_wx.setChecked(false);
				if (isChecked) {
					hebinglayout.setVisibility(View.VISIBLE);
					if (zhifu.equals("0")) {
						paybtn.setText("确认支付");
					} else {
						paybtn.setText("确认支付(￥" + zhifu + ")");
					}
					haixu.setText(zhifu);
					// When the balance covers everything the channel boxes are locked, and the pay
					// button then needs only the six-digit password.
					if (Double.valueOf(zhifu) == 0) {
						recharge_cb_zfb.setClickable(false);
						recharge_cb_yl.setClickable(false);
						recharge_cb_wx.setClickable(false);
						recharge_cb_zfb
								.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
						recharge_cb_yl
								.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
						recharge_cb_wx
								.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
					}
				} else {
					// Turning the balance off discards the password, shows the full discounted
					// amount as owed and unlocks the channel boxes.
					password.setText("");
					hebinglayout.setVisibility(View.GONE);
					if (discoutSpend.equals("0")) {
						paybtn.setText("确认支付");
					} else {
						paybtn.setText("确认支付(￥" + discoutSpend + ")");
					}
					haixu.setText(discoutSpend);
					recharge_cb_zfb.setClickable(true);
					recharge_cb_yl.setClickable(true);
					recharge_cb_wx.setClickable(true);
					recharge_cb_zfb
							.setBackgroundResource(R.drawable.voucher_pay1_checkbox);
					recharge_cb_yl
							.setBackgroundResource(R.drawable.voucher_pay1_checkbox);
					recharge_cb_wx
							.setBackgroundResource(R.drawable.voucher_pay1_checkbox);
				}
			}
		}
	};
	View.OnClickListener clickListener = new View.OnClickListener() {
		private MyDialog myDialog;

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
				case R.id.voucher_pay2_hebinglayout2:
					// Lets the whole row toggle the balance box, which then goes through
					// listener_hebing.
					hebingcheck.setChecked(!hebingcheck.isChecked());
					break;
				case R.id.zf_ll_wx:
					// A row tap changes a channel box only while that box is clickable, that is,
					// not locked by a balance that covers the bill.
					if (recharge_cb_zfb.isClickable()) {
						recharge_cb_zfb.setChecked(!recharge_cb_zfb
								.isChecked());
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
				case R.id.vouvher_pay2_setpassword:
					Intent intent = new Intent(VoucherPay2Activity.this,
							SetPayPasswordActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
					break;

				case R.id.voucher_pay2_forgetpassword:
					Intent intent2 = new Intent(VoucherPay2Activity.this,
							FindPayPasswordActivity.class);
                    startActivity(intent2);
					break;
				case R.id.voucher_pay2_paybtn:// 先生成交易，再在handler中发起支付
					// Pay is allowed when the balance is unused or the password has six
					// characters, and either the balance is on and covers everything or a channel
					// is chosen. Example: balance off with no channel fails the second test and
					// reaches the last toast.
					if ((!hebingcheck.isChecked() || password.getText().length() == 6)
							&& (Double.valueOf(zhifu) == 0
							&& hebingcheck.isChecked()
							|| recharge_cb_zfb.isChecked()
							|| recharge_cb_yl.isChecked()
							|| recharge_cb_wx.isChecked())) {
						myDialog = new MyDialog(VoucherPay2Activity.this, 0.8f);
						myDialog.show();
						myDialog.setText("是否立即支付?");
						myDialog.setSureListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Creates the trade first; its reply (code 9) carries the tradeId
								// that payTrade needs.
								Map<String, String> map = new HashMap<String, String>();
								map.put("userId", MyApplication.user.userID);
								map.put("userNum", MyApplication.user.userNum);
								map.put("voucherId", voucherID);
								map.put("sMoney", allSpend);
								map.put("discountMoney", discoutSpend);
								map.put("noDiscountMoney", noDiscout);
								if (userDiscountVoucherId != null && !userDiscountVoucherId.equals(""))
									map.put("userDiscountVoucherId", userDiscountVoucherId);
								new VolleyNetWork(VoucherPay2Activity.this,
										handler, null, "http://api.member.example:7090/account/useVoucher",
										map, 9).NetWorkPost();
								myDialog.dismiss();
								progressDialog.setMessage("正在生成订单,请稍后...");
								progressDialog.show();
							}
						});
					} else if (hebingcheck.isChecked()
							&& password.getText().toString().equals("")) {
						ShowToast("请输入支付密码!");
					} else if (hebingcheck.isChecked()
							&& !password.getText().toString().equals("")
							&& password.getText().toString().length() != 6) {
						ShowToast("请输入完整的支付密码");
					} else {
						ShowToast("金额不够,生成订单失败!\r\n请选择合适的支付方式!");
					}
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The pay_result extra is compared case-insensitively with the R_ strings below; success
		// and fail both call verification, cancel only shows a toast.
		if (data != null) {
			data.getData();
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase(R_SUCCESS)) {
				ShowToast("支付成功！");
				getResult();
			} else if (str.equalsIgnoreCase(R_FAIL)) {
				ShowToast("支付失败！");
				getResult();
			} else if (str.equalsIgnoreCase(R_CANCEL)) {
				ShowToast("支付取消！");
			}
		}
	}

	/**
	 * Values expected in the pay_result extra read by onActivityResult.
	 */
	String R_SUCCESS = "success";
	String R_FAIL = "fail";
	String R_CANCEL = "cancel";

	@Override
	protected void onStart() {

		// Runs each time the screen becomes visible, so returning from the password or channel
		// screens resets the choices. The balance is pre-selected only when it strictly exceeds
		// the bill: a bill of 30 with balance 50 selects it, but a bill of 50 with balance 50 does
		// not, even though zhifu is "0".
		if (MyApplication.user.approve.isTrade && Double.valueOf(discoutSpend) < 25) {
			hebingcheck.setChecked(false);
			hebingcheck.setBackgroundResource(R.drawable.voucher_pay1_checkbox);
			hebinglayout.setVisibility(View.GONE);
		} else if (Double.valueOf(discoutSpend) < Double
				.valueOf(MyApplication.user.money)) {
			// setChecked fires listener_hebing when the state changes, which shows the password
			// row and relabels the button before the channel boxes are locked here.
			hebingcheck.setChecked(true);
			recharge_cb_zfb.setClickable(false);
			recharge_cb_yl.setClickable(false);
			recharge_cb_wx.setClickable(false);
			recharge_cb_zfb
					.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
			recharge_cb_yl
					.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
			recharge_cb_wx
					.setBackgroundResource(R.drawable.voucher_pay2_checkbox);
		}
		// The set-password prompt shows only for users who have no payment password.
		if (MyApplication.user.approve.isPassWord) {
			shezhimima.setVisibility(View.GONE);
		} else {
			shezhimima.setVisibility(View.VISIBLE);
		}
		// Clearing the password each time forces it to be entered again after leaving the screen.
		password.setText("");

		// A result code left in shared application state is consumed once by resetting it to 0; -2
		// and -1 also call verification, while -3 only shows a toast.
		switch (MyApplication.resultType) {
			case -3:
				MyApplication.resultType = 0;
				ShowToast("支付取消");
				break;
			case -2:
				MyApplication.resultType = 0;
				ShowToast("支付错误！");
				getResult();
				break;
			case -1:
				MyApplication.resultType = 0;
				ShowToast("支付成功！");
				getResult();
				break;
		}
		super.onStart();
	}
}
