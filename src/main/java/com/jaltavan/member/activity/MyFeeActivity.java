/*
 * Shows the user's commission and opens ShiftBalanceActivity, TXSelectActivity or
 * FeeDetailActivity from its buttons and detail row. InitView binds the title bar, the amount
 * text, the two buttons and the detail row to one shared click listener, which starts the matching
 * activity or closes this one. The amount comes only from the cached
 * MyApplication.user.commission, never from a request made here.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.util.DisposeNum;

/**
 * 我的佣金
 *
 */
public class MyFeeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfee);
		InitView();
	}
	
	private ImageButton title_back;
	private TextView tv_title;
	private TextView fee_tv;
	private Button fee_btn_yu,fee_btn_kiting;
	private LinearLayout fee_ll_detail;
	private void InitView(){
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的佣金");
		fee_tv = (TextView) findViewById(R.id.fee_tv);
		fee_btn_yu = (Button) findViewById(R.id.fee_btn_yu);
		fee_btn_kiting = (Button) findViewById(R.id.fee_btn_kiting);
		fee_ll_detail = (LinearLayout) findViewById(R.id.fee_ll_detail);
		
		title_back.setOnClickListener(click);
		fee_btn_yu.setOnClickListener(click);
		fee_btn_kiting.setOnClickListener(click);
		fee_ll_detail.setOnClickListener(click);
	}
	/**
	 * One listener serves every clickable view and dispatches on view id; unknown ids are ignored.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.fee_btn_yu: // 转入余额
				Intent intent = new Intent(MyFeeActivity.this,ShiftBalanceActivity.class);
				startActivity(intent);
				break;
			case R.id.fee_btn_kiting:  // 提现
				startActivity(new Intent(MyFeeActivity.this,TXSelectActivity.class));
				break;
				
			case R.id.fee_ll_detail:  // 佣金明细
				startActivity(new Intent(MyFeeActivity.this,FeeDetailActivity.class));
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart rather than onCreate so the figure is reread each time the screen comes
		// back into view. This picks up changes other screens made to the cached user, such as
		// MyLeShangMoneyActivity storing a fresh commission.
		fee_tv.setText(DisposeNum.numDown(2, MyApplication.user.commission));  // 显示佣金
	}
}
