/*
 * Shows the signed-in user's name and phone from MyApplication.user and sends taps on its rows to
 * the screens that edit them. onCreate binds the views once and attaches one shared click
 * listener. onStart refills the text every time the screen becomes visible, so an edit made on a
 * child screen shows up on return.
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

/*
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity {
	ImageButton title_back;
	TextView tv_title;
	TextView userinfo_tv_name,userinfo_tv_phone,userinfo_tv_email;
	LinearLayout userinfo_ll_name,userinfo_ll_phone,userinfo_ll_email,userinfo_ll_xgpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		IniteView();
	}



	/**
	 * Looks up every view in activity_userinfo and gives the back button and all four rows the
	 * same listener, which tells them apart by view id.
	 */
	private void IniteView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("个人信息");
		userinfo_tv_name = (TextView) findViewById(R.id.userinfo_tv_name);
		userinfo_tv_phone = (TextView) findViewById(R.id.userinfo_tv_phone);
		userinfo_tv_email = (TextView) findViewById(R.id.userinfo_tv_email);
		userinfo_ll_name = (LinearLayout) findViewById(R.id.userinfo_ll_name);
		userinfo_ll_phone = (LinearLayout) findViewById(R.id.userinfo_ll_phone);
		userinfo_ll_email = (LinearLayout) findViewById(R.id.userinfo_ll_email);
		userinfo_ll_xgpassword = (LinearLayout) findViewById(R.id.userinfo_ll_xgpassword);
		title_back.setOnClickListener(click);
		userinfo_ll_name.setOnClickListener(click);
		userinfo_ll_phone.setOnClickListener(click);
		userinfo_ll_email.setOnClickListener(click);
		userinfo_ll_xgpassword.setOnClickListener(click);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// The name is written only when it is set, so a null name leaves the layout's existing
		// text in place; the phone is written without that check.
		if (MyApplication.user.userName!=null) {
			userinfo_tv_name.setText(MyApplication.user.userName);
		}
		userinfo_tv_phone.setText(MyApplication.user.phone);
	}
	View.OnClickListener click=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Back closes the screen; the name, phone and password rows each start their own
			// activity with an Intent that carries no extras.
			Intent intent=new Intent();
			switch (v.getId()) {
				case R.id.title_back:
					finish();
					break;
				case R.id.userinfo_ll_phone:
					intent.setClass(UserInfoActivity.this, XGPhoneOldActivity.class);
					startActivity(intent);
					break;
				case R.id.userinfo_ll_email:
					break;
				case R.id.userinfo_ll_xgpassword:
					intent.setClass(UserInfoActivity.this, XGPasswordActivity.class);
					startActivity(intent);
					break;
				case R.id.userinfo_ll_name:
					intent.setClass(UserInfoActivity.this,XGUserNameActivity.class);
					startActivity(intent);
					break;
			}
		}
	};

}
