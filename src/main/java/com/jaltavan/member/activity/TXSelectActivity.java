/*
 * Lets the user pick a withdrawal method. It shows the user's commission and keeps the two check
 * boxes mutually exclusive. On next, it opens TXBankActivity for the first box or TXZFBActivity
 * for the second, and asks for a choice when neither is checked.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;

public class TXSelectActivity extends BaseActivity{
	private TextView tv_title,tx_money;
	private CheckBox tx_cb_yl,tx_cb_zfb;
	private ImageButton title_back;
	private Button btn_next;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tx_select);
		InitView();
	}

	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提现");
		tx_money = (TextView) findViewById(R.id.tx_money);
		tx_cb_yl = (CheckBox) findViewById(R.id.tx_cb_yl);
		tx_cb_zfb = (CheckBox) findViewById(R.id.tx_cb_zfb);
		btn_next = (Button) findViewById(R.id.btn_next);
		
		// Commission text is shown as stored, read once when the screen is created.
		tx_money.setText(MyApplication.user.commission);
		title_back.setOnClickListener(click);
		btn_next.setOnClickListener(click);
		tx_cb_yl.setOnCheckedChangeListener(listener);
		tx_cb_zfb.setOnCheckedChangeListener(listener);
	}
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.btn_next:
				Intent intent = new Intent();
				// Because the listener keeps at most one box checked, at most one branch can
				// match; with both unchecked the toast asks for a method.
				if (tx_cb_yl.isChecked()) {
					intent.setClass(TXSelectActivity.this, TXBankActivity.class);
					startActivity(intent);
				}else if (tx_cb_zfb.isChecked()) {
					intent.setClass(TXSelectActivity.this, TXZFBActivity.class);
					startActivity(intent);
				}else {
					ShowToast("请选择提现方式");
				}
				break;
			}
		}
	};
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.tx_cb_yl:
				// Only a newly checked box clears the other; unchecking leaves both unchecked. The
				// setChecked(false) call fires this listener again with isChecked false, which
				// does nothing, so it cannot loop.
				if (isChecked) {
					tx_cb_zfb.setChecked(false);
				}
				break;
			case R.id.tx_cb_zfb:
				if (isChecked) {
					tx_cb_yl.setChecked(false);
				}					
				break;
			}	
		}
	};

}
