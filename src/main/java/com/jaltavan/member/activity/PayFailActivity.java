/*
 * Shows a payment-failure screen whose confirm button sends the user back to try again. With
 * voucher data in the launching intent it reopens VoucherPay1Activity with that voucher. With type
 * 1 it opens MerchantsDetailsActivity for the given shop id, and either way the screen then
 * closes.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;

public class PayFailActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private String mVoucherData;
	private int type;
	private String shopId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_fail);
		
		((TextView) findViewById(R.id.tv_title)).setText("支付失败");
		((ImageButton) findViewById(R.id.title_back)).setOnClickListener(this);
		
		init();
	}
	
	
	private void init() {
		Intent intent = getIntent();
		// type defaults to 0 when the extra is absent, so only an explicit 1 reads the shop id;
		// every other value reads the voucher string instead.
		type = intent.getIntExtra("type", 0);
		if(type!=1){
			mVoucherData = intent.getStringExtra("mVoucherData");
		}else {
			shopId=intent.getStringExtra("shopId");
		}
		
		Button sure=(Button) findViewById(R.id.sure);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.sure:
			// The voucher is checked before type, and with type 1 mVoucherData is never assigned
			// and stays null, so type 1 still reaches the shop page.
			if(mVoucherData!=null){
				//跳转到到店付
				Intent intent = new Intent(PayFailActivity.this,
						VoucherPay1Activity.class);
				intent.putExtra("voucher", mVoucherData);
				startActivity(intent);
			}else if(type==1){
				//跳转到商家详情
				Intent intent=new Intent(PayFailActivity.this,MerchantsDetailsActivity.class);//跳转商家详情
				intent.putExtra("id", shopId);
				startActivity(intent);
			}
			// finish runs after either launch and also when neither branch matched, so confirm
			// always leaves this screen.
			finish();
			break;
		default:
			break;
		}
	}
}
