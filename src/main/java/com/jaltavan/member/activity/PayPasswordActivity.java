/*
 * Lists the pay-password actions (change, recover and first-time set) and opens the matching
 * screen, passing a type extra of 1, 2 or 0. The set row is shown only while
 * MyApplication.user.approve.isPassWord is false. It is hidden again once the set screen returns a
 * result intent, so a user who already has a password is not offered to set one.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;

public class PayPasswordActivity extends BaseActivity {
	ImageButton title_back;
	LinearLayout pay_ll_xg;
	LinearLayout pay_ll_zh;
	LinearLayout pay_ll_set;
	View view_line;
	TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paypassword);
		InitView();
		// Visibility is decided once at creation from the shared user state, and the set row and
		// its divider line always change together.
		if (MyApplication.user.approve.isPassWord) {
			pay_ll_set.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
		} else {
			pay_ll_set.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);
		}

	}

	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.pay_ll_xg:
				intent.setClass(PayPasswordActivity.this,
						XGPayPasswordActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
			case R.id.pay_ll_zh:
				intent.setClass(PayPasswordActivity.this,
						FindPayPasswordActivity.class);// 找会员支付密码页面
				intent.putExtra("type", 2);
				startActivity(intent);
				break;
			case R.id.pay_ll_set:
				intent.setClass(PayPasswordActivity.this,
						SetPayPasswordActivity.class);
				intent.putExtra("type", 0);
				// This is the only launch that expects a result; request code 1 is matched in
				// onActivityResult below.
				startActivityForResult(intent, 1);
				break;
			}
		}
	};
	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("支付密码");
		pay_ll_xg = (LinearLayout) findViewById(R.id.pay_ll_xg);
		pay_ll_zh = (LinearLayout) findViewById(R.id.pay_ll_zh);
		pay_ll_set = (LinearLayout) findViewById(R.id.pay_ll_set);
		view_line = findViewById(R.id.view_line);
		title_back.setOnClickListener(click);
		pay_ll_xg.setOnClickListener(click);
		pay_ll_zh.setOnClickListener(click);
		pay_ll_set.setOnClickListener(click);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Any non-null result intent hides the row whatever resultCode is, so leaving the set
			// screen without returning data keeps the row visible.
			if (data != null) {
				pay_ll_set.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}
}
