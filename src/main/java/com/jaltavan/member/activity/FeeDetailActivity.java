/*
 * Shows the user's coin details as two tabs, each a fragment in the same frame. Both fragments are
 * added once in a single transaction, and switching tabs hides both and shows one, so each keeps
 * its state across switches. The radio group drives the switch and recolors the underline of the
 * selected tab.
 */
package com.jaltavan.member.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.fragment.FeeDepositFragment;
import com.jaltavan.member.fragment.FeeIncomeExpendFragment;

/**
 * 乐赏币明细
 */
public class FeeDetailActivity extends FragmentActivity {

	private ImageButton title_back;
	private TextView tv_title;
	private RadioGroup fee_rg;
	private RadioButton fee_rb_1, fee_rb_2;
	FragmentManager fm;
	FeeIncomeExpendFragment mFeeIncomeExpendFragment;
	FeeDepositFragment mFeeDepositFragment;

	private View fee_line_1, fee_line_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved state keeps FragmentActivity from restoring earlier
		// fragments, so InitFragment builds the only two instances and a recreated screen does not
		// stack duplicates in the frame.
		super.onCreate(null);
		setContentView(R.layout.activity_feedetail);
		InitView();
	}

	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的乐赏币");

		fee_rg = (RadioGroup) findViewById(R.id.fee_rg);
		fee_rb_1 = (RadioButton) findViewById(R.id.fee_rb_1);
		fee_rb_2 = (RadioButton) findViewById(R.id.fee_rb_2);
		fee_line_1 = findViewById(R.id.fee_line_1);
		fee_line_2 = findViewById(R.id.fee_line_2);

		// 获取fragmentmanager
		fm = getSupportFragmentManager();
		// 初始化fragment
		InitFragment();
		// 进来显示收支页面
		ShowFragment(mFeeIncomeExpendFragment);

		// The listeners are attached only after the fragments exist, because the tab listener
		// hands those fields to ShowFragment.
		title_back.setOnClickListener(click);
		fee_rg.setOnCheckedChangeListener(listener_rg);
	}

	/**
	 * Adds both fragments to fee_frame in one committed transaction; ShowFragment relies on both
	 * fields being set by this.
	 */
	private void InitFragment() {
		FragmentTransaction mFragmentTransaction = fm.beginTransaction();

		mFeeIncomeExpendFragment = new FeeIncomeExpendFragment();
		mFragmentTransaction.add(R.id.fee_frame, mFeeIncomeExpendFragment);

		mFeeDepositFragment = new FeeDepositFragment();
		mFragmentTransaction.add(R.id.fee_frame, mFeeDepositFragment);

		mFragmentTransaction.commit();

	}

	/**
	 * Hides both tabs and then shows the chosen one in a single transaction, so only one fragment
	 * is visible after each switch.
	 */
	private void ShowFragment(Fragment fragment) {
		FragmentTransaction mFragmentTransaction = fm.beginTransaction();
		mFragmentTransaction.hide(mFeeIncomeExpendFragment);
		mFragmentTransaction.hide(mFeeDepositFragment);
		mFragmentTransaction.show(fragment);
		mFragmentTransaction.commit();
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	RadioGroup.OnCheckedChangeListener listener_rg = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The selected tab's underline turns red and the other takes the plain line color; any
			// other id changes nothing.
			switch (checkedId) {
			case R.id.fee_rb_1:
				fee_line_1.setBackgroundColor(getResources().getColor(R.color.red));
				fee_line_2.setBackgroundColor(getResources().getColor(R.color.line_bg));
				ShowFragment(mFeeIncomeExpendFragment);
				break;

			case R.id.fee_rb_2:
				fee_line_1.setBackgroundColor(getResources().getColor(R.color.line_bg));
				fee_line_2.setBackgroundColor(getResources().getColor(R.color.red));
				ShowFragment(mFeeDepositFragment);
				break;
			}
		}
	};
}
