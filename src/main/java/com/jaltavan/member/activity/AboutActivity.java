/*
 * Shows the about screen: onCreate sets the layout and title and wires the back button, then init
 * makes this activity the click listener for the agreement and service-phone rows. onClick picks
 * an action by the clicked view's id, either closing the screen, opening AgreementActivity, or
 * showing a CallPop.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;
import com.jaltavan.member.utilclass.CallPop;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private View agreemetnView;
	private View serviceView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("关于");
		ImageButton back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		init();
	}

	private void init() {
		this.agreemetnView = findViewById(R.id.agreement);
		this.serviceView = findViewById(R.id.servicetel);
		this.agreemetnView.setOnClickListener(this);
		this.serviceView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				this.finish();
				break;
			case R.id.agreement:
				this.startActivity(new Intent(AboutActivity.this,AgreementActivity.class));
				break;
			case R.id.servicetel:
				CallPop callPop=new CallPop(AboutActivity.this, "400-0000-000", true);
				// The popup is anchored to serviceView, which init assigns, so this case relies on
				// init having run in onCreate.
				callPop.ShowPopupWindow(serviceView);
				break;
			default:
				break;
		}
	}

}
