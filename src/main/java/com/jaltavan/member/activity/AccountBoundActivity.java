/*
 * Shows the account-binding menu. onCreate looks up the title bar and the two rows, sets the
 * title, and gives all three views one shared listener. That listener picks a target by view id
 * and either finishes the screen or starts BoundZFBActivity or BoundBankActivity.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;

public class AccountBoundActivity extends BaseActivity {
	private ImageButton title_back;
	private TextView tv_title;
	private LinearLayout ll_zfb, ll_bank;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_bound);
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("账户绑定");
		ll_zfb = (LinearLayout) findViewById(R.id.ll_zfb);
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		title_back.setOnClickListener(click);
		ll_zfb.setOnClickListener(click);
		ll_bank.setOnClickListener(click);
		
	}

	/**
	 * As a field initializer this runs before onCreate, so click already exists when the listeners
	 * are set; ids other than the three match no case and do nothing.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One Intent is built up front and only given a target class in the two row cases; the
			// back case leaves it unused.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.ll_zfb://支付宝
				intent.setClass(AccountBoundActivity.this, BoundZFBActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_bank://银行卡
				intent.setClass(AccountBoundActivity.this, BoundBankActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
}
