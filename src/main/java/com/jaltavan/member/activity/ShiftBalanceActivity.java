/*
 * Lets the user move part of their commission into their balance. onStart reads the commission and
 * money values from MyApplication.user. The text watcher shows the tv_isenough view while the
 * typed amount exceeds the commission. The confirm button checks the amount again in ShiftYJ
 * before it starts TXlsbActivity.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;

public class ShiftBalanceActivity extends BaseActivity{
	private TextView tv_title,my_lsb,tv_isenough;
	private EditText can_yj;
	private ImageButton title_back;
	private Button sure;

	/**
	 * Commission kept as a decimal string; the watcher and ShiftYJ both parse it with
	 * Double.valueOf at each comparison, so they compare against the value read at the latest
	 * onStart.
	 */
	String commission;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shift_balance);
		
		InitView();
	}

	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("转入我的乐赏币");
		my_lsb = (TextView) findViewById(R.id.my_lsb);
		tv_isenough = (TextView) findViewById(R.id.tv_isenough);
		can_yj = (EditText) findViewById(R.id.can_yj);
		sure = (Button) findViewById(R.id.sure);
		
		can_yj.addTextChangedListener(watcher);
		title_back.setOnClickListener(click);
		sure.setOnClickListener(click);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Read in onStart rather than onCreate so that coming back from another screen shows the
		// current commission and balance.
		commission = MyApplication.user.commission;
		my_lsb.setText(MyApplication.user.money);
		can_yj.setHint("可使用佣金"+commission+"元");
	}

	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.sure:
				ShiftYJ();
				break;
			}
		}
	};
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// An empty field hides the warning instead of being parsed, since an empty string
			// cannot be turned into a double.
			if (s==null||s.toString().equals("")) {
				tv_isenough.setVisibility(View.GONE);
			}else {
				double ye = Double.valueOf(s.toString());
				// A fractional commission still compares: with "12.5", 12 hides the warning and 13
				// shows it.
				if (ye<=Double.valueOf(commission)) {
					tv_isenough.setVisibility(View.GONE);
				}else {
					tv_isenough.setVisibility(View.VISIBLE);
				}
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
	
	
	/**
	 * Checks run in order (empty, zero, above commission) and only the first that fails shows a
	 * toast; with commission "50", "0" gives the zero toast, "60" the over-limit toast and "30"
	 * opens TXlsbActivity.
	 */
	public void ShiftYJ(){
		String money = can_yj.getText().toString();
		if (money.equals("")) {
			ShowToast("请输入转入金额");
		}else if (Double.valueOf(money)==0) {
			ShowToast("转入金额必须大于0");
		}else if(Double.valueOf(money)>Double.valueOf(commission)){
			ShowToast("请输入小于或等于可使用佣金");
		}else{
			Intent intent = new Intent(this, TXlsbActivity.class);
			// The typed text is passed unchanged, so "30.00" arrives as "30.00" rather than as a
			// parsed number.
			intent.putExtra("money", money);
			startActivity(intent);
		}
	}
}
