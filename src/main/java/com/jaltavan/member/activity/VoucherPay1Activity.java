/*
 * Takes a voucher passed in as JSON, lets the user enter a discountable amount and an optional
 * non-discountable amount, and recomputes the voucher discount, an optional shop privilege and the
 * amount left to pay. onCreate must parse the voucher first, because both requests it then sends
 * read voucherInfo. The privilege-list reply fills privilegeList. The voucher-detail reply
 * replaces voucherInfo and chains the QR request, whose link is drawn into qrcode_img. Every edit,
 * checkbox change or privilege choice ends in upDateText. The pay button passes the displayed
 * totals on to VoucherPay2Activity.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.PrivilegeInfo;
import com.jaltavan.member.bean.VouchersDetailInfo;
import com.jaltavan.member.util.DisposeNum;
import com.jaltavan.member.util.TextChanged;
import com.jaltavan.member.util.VolleyNetWork;
import com.zxing.encoding.EncodingHandler;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class VoucherPay1Activity extends BaseActivity implements Handler.Callback,CompoundButton.OnCheckedChangeListener,View.OnClickListener{

	private TextView norYuanView,discout_tv,spendlast_tv,youhui_tv;
	private EditText spend,noText;
	private VouchersDetailInfo.VouchersDetail voucherInfo;
	private String mVoucherData;
	private CheckBox checkbox;
	Handler handler=new Handler(this);
	private LinearLayout layout0,layout1,layout2;
	private TextView privilegetext;
	private ImageView qrcode_img;
	/**
	 * Eligible subset of privilegeList: the entries whose useMoney is at most the current total
	 * after the voucher discount. It is rebuilt on every upDateText and is what the chooser screen
	 * receives.
	 */
	private ArrayList<PrivilegeInfo> privilegeUse=new ArrayList<PrivilegeInfo>();
	private ArrayList<PrivilegeInfo> privilegeList=new ArrayList<PrivilegeInfo>();
	PrivilegeInfo privilege=null;
	/**
	 * Decimal strings feeding the arithmetic: editStr1 is the discountable amount and editStr2 the
	 * non-discountable amount, both "0" when their field is empty. youhuiStr is the voucher
	 * discount and quanStr the value of the chosen privilege.
	 */
	String editStr1="0";
	String editStr2="0";
	String youhuiStr="0";
	String quanStr="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucherpay1);
		getData();
		getQuan();
		InitView();
		refushvoucher();
	}

	/**
	 * Type "1" vouchers give no discount. For other types the discountable amount loses amount ×
	 * discount / 10. For example, 100 at discount 8.5 gives 100 − 85 = 15 before
	 * DisposeNum.numDown trims it to 2 places. A zero result is shown without a minus sign.
	 */
	private void upDateText() {
		if (voucherInfo.getVoucherType().equals("1")) {
			youhuiStr="0";
			discout_tv.setText(youhuiStr);
		} else {
			youhuiStr=DisposeNum.numDown(2, new BigDecimal(editStr1).subtract(new BigDecimal(editStr1).multiply(new BigDecimal(voucherInfo.getDiscount())).divide(new BigDecimal("10"))).toString());
			if (Double.valueOf(youhuiStr)==0) {
				discout_tv.setText(youhuiStr);
			}else {
				discout_tv.setText("-"+youhuiStr);
			}
		}
		// The eligibility threshold is the whole entered total minus the voucher discount, with no
		// privilege applied.
		Double spendAll=Double.valueOf(subtractNum(addNum(editStr1, editStr2), youhuiStr));
		privilegeUse.clear();
		for (int i = 0; i < privilegeList.size(); i++) {
			if (Double.valueOf(privilegeList.get(i).useMoney)<=spendAll) {
				privilegeUse.add(privilegeList.get(i));
			}
		}

		// Layout choice: layout2 shows when no privilege qualifies, and layout0 when some qualify
		// but none is chosen. layout1 replaces layout0 below only when a chosen privilege still
		// meets its threshold. quanStr is reset first so a stale value never survives.
		if (privilegeUse.size()==0) {
			privilege=null;
			layout0.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			quanStr="0";
		}
		if (privilegeUse.size()!=0){
			layout0.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			quanStr="0";
		}
		// A chosen privilege is dropped once the total falls below its useMoney. Example: 100
		// discountable plus 20 undiscounted with a 15 discount gives 105; a privilege with
		// useMoney 100 and sendMoney 10 stays, so the saving is 25 and 95 is left to pay.
		if(privilege!=null){
			if (spendAll<Double.valueOf(privilege.useMoney)) {
				privilege=null;
				quanStr="0";
			}else {
				layout0.setVisibility(View.GONE);
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				privilegetext.setText("-"+privilege.sendMoney);
				quanStr=privilege.sendMoney;
			}
		}
		youhui_tv.setText(addNum(youhuiStr,quanStr));
		spendlast_tv.setText(subtractNum(addNum(editStr1, editStr2), addNum(youhuiStr,quanStr)));
		// When the discounts reach or exceed the total, the amount to pay is clamped to 0 and the
		// displayed saving becomes the full entered total.
		if (Double.valueOf(spendlast_tv.getText().toString().trim())<=0) {
			spendlast_tv.setText("0");
			youhui_tv.setText(addNum(editStr1,editStr2));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chooser returns a "position" extra; -1 or no extra means the user picked nothing, so
		// any earlier choice is cleared before the totals are redone.
		if (data.getIntExtra("position",-1)!=-1) {
			privilege=data.getParcelableExtra("privilege");
		}else {
			privilege=null;
		}
		upDateText();
	};
	@Override
	public boolean handleMessage(Message msg) {
		try {
			String result=(String) msg.obj;
			// msg.what is the tag given to VolleyNetWork: 404 for a network error, 0 for the
			// privilege list, 1 for the QR link and VOUCHER_GETVOUCHERDETAIL for the voucher
			// detail. A parse exception ends handling without feedback.
			switch (msg.what) {
				case 404:
					ShowToast("网络错误");
					break;
				case 0:
					JSONObject json=new JSONObject(result);

					if (json.optInt("status")==0) {
						String data=json.optString("data");
						Gson gson=new Gson();
						Type type=new TypeToken<ArrayList<PrivilegeInfo>>() {
						}.getType();
						privilegeList=gson.fromJson(data, type);
					}
					break;
				case 1:
					JSONObject json1=new JSONObject(result);
					if (json1.optInt("status")==0) {
						JSONObject data3 = json1.optJSONObject("data");
						//生成的链接字段
						String waiterUrl = data3.optString("waiterUrl");
						Bitmap qrCodeBitmap=EncodingHandler.createQRCode(waiterUrl, MyApplication.dp2px(this, 200));
						qrcode_img.setImageBitmap(qrCodeBitmap);
					}else {
						ShowToast(json1.optString("msg"));
					}
					break;
				// The fresh detail replaces the voucher parsed from the Intent. Only then is the
				// QR link requested, because that request needs its userTicketId.
				case VOUCHER_GETVOUCHERDETAIL:
					JSONObject json2 = new JSONObject(result);
					if (json2.optInt("status") == 0) {

						String data = json2.optString("data");
						Gson gson = new Gson();
						voucherInfo = gson.fromJson(data, VouchersDetailInfo.VouchersDetail.class);
						getQrcode();
					}else {
						ShowToast(json2.optString("msg"));
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {

		}
		return false;
	}
	/**
	 * Asks for the first 100 discount vouchers for this voucher's shop, tagged 0. The reply
	 * replaces privilegeList, which upDateText filters into privilegeUse.
	 */
	private void getQuan() {
		HashMap<String, String> httpMap = new HashMap<String, String>();
		httpMap.put("userId", MyApplication.user.userID);
		httpMap.put("userNum", MyApplication.user.userNum);
		httpMap.put("pageNum", "1");
		httpMap.put("pageSize", "100");
		httpMap.put("type", "1");
		httpMap.put("shopId", voucherInfo.getShopId());
		VolleyNetWork volleyNetWork = new VolleyNetWork(this, handler,
				null, "http://server.example:7090/account/discountVoucherList", httpMap, 0);
		volleyNetWork.NetWorkPost();
	}
	final int VOUCHER_GETVOUCHERDETAIL = 10;
	void refushvoucher() {
		HashMap<String, String> httpMap = new HashMap<String, String>();
		httpMap.put("userId", MyApplication.user.userID);
		httpMap.put("userNum", MyApplication.user.userNum);
		httpMap.put("voucherId", voucherInfo.getVoucherId());
		VolleyNetWork volleyNetWork = new VolleyNetWork(this, handler,
				null, "http://server.example:7090/voucher/getVoucherDetail", httpMap,
				VOUCHER_GETVOUCHERDETAIL);
		volleyNetWork.NetWorkPost();
	}
	private void getQrcode() {
		httpMap.clear();
		httpMap.put("userId", MyApplication.user.userID);
		httpMap.put("userNum", MyApplication.user.userNum);

		httpMap.put("userTicketId", voucherInfo.getUserTicketId());
		VolleyNetWork volleyNetWork = new VolleyNetWork(this, handler,
				null, "http://server.example:7090//user/commission/getPayWaiterUrl", httpMap, 1);
		volleyNetWork.NetWorkPost();
	}
	/**
	 * Parses the Intent's "voucher" JSON and keeps the raw string, which is later forwarded
	 * unchanged to VoucherPay2Activity.
	 */
	private void getData() {
		mVoucherData = getIntent().getStringExtra("voucher");
		Gson gson = new Gson();
		VouchersDetailInfo detailInfo = gson.fromJson(mVoucherData, VouchersDetailInfo.class);
		voucherInfo = detailInfo.getData();
		// Names longer than 10 characters are cut to their first 10 before they are shown.
		if (voucherInfo.getVoucherName().length() > 10) {
			voucherInfo.setVoucherName(voucherInfo.getVoucherName().substring(
					0, 10));
		}
	}
	private void InitView() {
		((TextView)findViewById(R.id.tv_title)).setText("消费支付");
		TextView shopNameText=(TextView) findViewById(R.id.voucher_pay1_shopname);
		TextView vouchername=(TextView) findViewById(R.id.voucher_pay1_vouchername);
		TextView discoutyuan=(TextView) findViewById(R.id.voucher_pay1_discoutyuan);
		TextView how_tv=(TextView) findViewById(R.id.voucher_pay1_how);
		checkbox=(CheckBox) findViewById(R.id.voucher_pay1_checkbox);
		ImageButton title_back=(ImageButton) findViewById(R.id.title_back);
		Button goButton=(Button) findViewById(R.id.voucher_pay1_btn);
		discout_tv=(TextView) findViewById(R.id.voucher_pay1_discout);
		spendlast_tv=(TextView) findViewById(R.id.voucher_pay1_spendlast);
		youhui_tv=(TextView) findViewById(R.id.voucher_pay1_youhui);
		spend=(EditText) findViewById(R.id.voucher_pay1_spend);
		norYuanView=(TextView) findViewById(R.id.voucher_pay1_notyuan);
		noText=(EditText) findViewById(R.id.voucher_pay1_not);
		RelativeLayout voucher_pay1_shijilayout=(RelativeLayout) findViewById(R.id.voucher_pay1_shijilayout);
		layout0=(LinearLayout) findViewById(R.id.toshop_pay_layout0);
		layout1=(LinearLayout) findViewById(R.id.toshop_pay_layout1);
		layout2=(LinearLayout) findViewById(R.id.toshop_pay_layout2);
		privilegetext=(TextView) findViewById(R.id.toshop_pay_privilegetext);
		qrcode_img=(ImageView) findViewById(R.id.qrcode_img);
		voucher_pay1_shijilayout.setOnClickListener(this);
		title_back.setOnClickListener(this);
		layout0.setOnClickListener(this);
		layout1.setOnClickListener(this);
		goButton.setOnClickListener(this);
		editChange();
		vouchername.setText(voucherInfo.getVoucherName());
		shopNameText.setText(voucherInfo.getShopName());
		// Type "1" vouchers show their price to two decimals, or the free-voucher label when the
		// price is empty or the text "null". The discount line is hidden and the checkbox made
		// unclickable, so the non-discountable field can never be opened.
		if (voucherInfo.getVoucherType().equals("1")) {//优惠券
			if (voucherInfo.getPrice() != null
					&& !voucherInfo.getPrice().equals("")&& !voucherInfo.getPrice().equals("null")) {
				voucherInfo.setPrice(String.format("%.2f", Double.valueOf(voucherInfo.getPrice())));
				how_tv.setText("(原价" + voucherInfo.getPrice() + "元)");
			} else {
				how_tv.setText("(免费券)");
			}
			discout_tv.setVisibility(View.GONE);
			discoutyuan.setVisibility(View.GONE);
			checkbox.setClickable(false);
			checkbox.setBackgroundResource(R.drawable.pay2_no);
		}else {
			checkbox.setOnCheckedChangeListener(this);
			// Other types display the discount to one decimal, for example "8.5". That reformatted
			// string is also what upDateText multiplies by.
			voucherInfo.setDiscount(String.format("%.1f", Double.valueOf(voucherInfo.getDiscount())));
			how_tv.setText(" ("+voucherInfo.getDiscount()+"折券)");
		}
	}
	/**
	 * Both fields share one rule. editStr is updated before validation, an entry of "0" or "." is
	 * cleared with a toast, and at most one digit is allowed after the last point.
	 */
	private void editChange(){
		spend.addTextChangedListener(new TextChanged() {
			@Override
			public void textChanged(String s, int i, int i2, int i3) {
				if ("".equals(s)) {
					editStr1="0";
				}else {
					editStr1=s;
				}
				if (s.equals("0") || s.equals(".")) {
					spend.setText("");
					ShowToast("支付最低金额不能小于1元");
				} else {
					// Typing a second decimal digit, for example "1.23", drops the last character
					// to give "1.2" and returns early. The setText fires this listener again, and
					// that second pass runs upDateText on the trimmed value.
					if (s.contains(".")) {
						int lastIndexOf = s.lastIndexOf(".");
						if (s.substring(lastIndexOf+1).length()>1) {
							s=s.substring(0, s.length()-1);
							spend.setText(s);
							spend.setSelection(s.length());
							return;
						}
					}
					upDateText();
				}

			}
		});
		noText.addTextChangedListener(new TextChanged() {
			@Override
			public void textChanged(String s, int i, int i2, int i3) {
				if ("".equals(s)) {
					editStr2="0";
				}else {
					editStr2=s;
				}
				if (s.equals("0") || s.equals(".")) {
					noText.setText("");
					ShowToast("支付最低金额不能小于1元");
				} else {
					if (s.contains(".")) {
						int lastIndexOf = s.lastIndexOf(".");
						if (s.substring(lastIndexOf+1).length()>1) {
							s=s.substring(0, s.length()-1);
							noText.setText(s);
							noText.setSelection(s.length());
							return;
						}
					}
					upDateText();
				}
			}
		});
	}
	/**
	 * Any zero sum or difference comes back as exactly "0", for example "5.0" − "5" gives "0" and
	 * not "0.0", because the pay button tests editStr1 against that string. Non-zero results go
	 * through DisposeNum.numUP with 2.
	 */
	private String addNum(String a,String b){
		String c = new BigDecimal(a).add(new BigDecimal(b)).toString();
		if (Double.valueOf(c) == 0) {
			return "0";
		} else {
			c = DisposeNum.numUP(2, c);
			return c;
		}
	}
	private String subtractNum(String d,String f){
		String cd = new BigDecimal(d).subtract(new BigDecimal(f)).toString();
		if (Double.valueOf(cd) == 0) {
			return "0";
		} else {
			cd = DisposeNum.numUP(2, cd);
			return cd;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (MyApplication.user.approve.isTrade) {
			ShowToast("注意:第一次使用乐赏币消费需高于25元");
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking clears the field, which fires its listener with an empty string. That resets
		// editStr2 to "0" and redoes the totals.
		if (isChecked) {
			noText.setVisibility(View.VISIBLE);
		}else {
			noText.setVisibility(View.GONE);
			noText.setText("");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.voucher_pay1_shijilayout:
				// The whole row toggles the checkbox, except for type "1" vouchers, where InitView
				// made it unclickable.
				if (checkbox.isClickable()) {
					checkbox.setChecked(!checkbox.isChecked());
				}
				break;
			case R.id.voucher_pay1_btn:
				// editStr1 is "0" only when the discountable field is empty. Otherwise the
				// on-screen saving and amount to pay are sent on as text, the privilege id is
				// added only when one is chosen, and this screen closes.
				if (editStr1.equals("0")) {
					ShowToast("请输入金额");
					return;
				}else {
					Intent intent=new Intent(this, VoucherPay2Activity.class);
					intent.putExtra("getShopName", voucherInfo.getShopName());
					intent.putExtra("mVoucherData", mVoucherData);
					intent.putExtra("voucherID", voucherInfo.getVoucherId());
					intent.putExtra("noDiscout", editStr2);
					intent.putExtra("discout", youhui_tv.getText().toString());
					intent.putExtra("discoutSpend", spendlast_tv.getText().toString());
					intent.putExtra("allSpend", addNum(editStr1,editStr2));
					if(privilege!=null)intent.putExtra("privilegeID", privilege.userDiscountVoucherId);
					startActivity(intent);
					finish();
				}
				break;
			case R.id.title_back:
				finish();
				break;
			// Both privilege rows open the chooser with the eligible list and the current choice's
			// id. Its result comes back through onActivityResult under request code 0.
			case R.id.toshop_pay_layout0:
			case R.id.toshop_pay_layout1:
				Intent intent2=new Intent(this, ToShopPrivilegeActivity.class);
				Bundle bundle=new Bundle();
				bundle.putParcelableArrayList("privilege", privilegeUse);
				intent2.putExtras(bundle);
				intent2.putExtra("getShopName", voucherInfo.getShopName());
				if(privilege!=null)intent2.putExtra("id", privilege.userDiscountVoucherId);
				startActivityForResult(intent2, 0);
				break;
		}
	}
}
