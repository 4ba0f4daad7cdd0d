/*
 * Shows a fund-detail screen with three tabs, each backed by its own FundDetailFragment in one
 * shared container. InitView looks up the views, adds all three fragments in one transaction and
 * then shows the first. After that, the radio group listener swaps the visible fragment and
 * recolors the three underline views, so the chosen tab's line is red and the others use the line
 * background color. Fragments are hidden and shown rather than replaced, so each keeps its state
 * while the user switches tabs.
 */
package com.jaltavan.member.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.fragment.FundDetailFragment;

public class FundDetailActivity extends FragmentActivity{
	private ImageButton title_back;
	private TextView tv_title;

	private RadioGroup fund_rg;
	private View fund_line_1,fund_line_2,fund_line_3;
	/**
	 * These three fields are set only by InitFragment, and ShowFragment hides all of them, so
	 * ShowFragment must not run before InitFragment.
	 */
	FundDetailFragment fragment_1;
	FundDetailFragment fragment_2;
	FundDetailFragment fragment_3;
	FragmentManager fm;
	
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FundDetailActivity.this.finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved state stops the support FragmentManager from restoring
		// earlier fragments, so after a recreate the three fragments added in InitFragment are the
		// only ones in the container.
		super.onCreate(null);
		setContentView(R.layout.activity_funddetail);
		InitView();
	}
	
	private void InitView(){
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("资金明细");
		
		fund_rg = (RadioGroup) findViewById(R.id.fund_rg);
		fund_line_1 = findViewById(R.id.fund_line_1);
		fund_line_2 = findViewById(R.id.fund_line_2);
		fund_line_3 = findViewById(R.id.fund_line_3);
		// fm must be set here, before InitFragment and ShowFragment, because both begin
		// transactions on it.
		fm = getSupportFragmentManager();
		InitFragment();
		ShowFragment(fragment_1);
		
		fund_rg.setOnCheckedChangeListener(listener_rb);
		
		title_back.setOnClickListener(click);
	}

	RadioGroup.OnCheckedChangeListener listener_rb = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.fund_rb_1:
				ShowFragment(fragment_1);
				fund_line_1.setBackgroundColor(getResources().getColor(R.color.red));
				fund_line_2.setBackgroundColor(getResources().getColor(R.color.line_bg));
				fund_line_3.setBackgroundColor(getResources().getColor(R.color.line_bg));
				break;

			case R.id.fund_rb_2:
				ShowFragment(fragment_2);
				fund_line_1.setBackgroundColor(getResources().getColor(R.color.line_bg));
				fund_line_2.setBackgroundColor(getResources().getColor(R.color.red));
				fund_line_3.setBackgroundColor(getResources().getColor(R.color.line_bg));
				break;
				
			case R.id.fund_rb_3:
				ShowFragment(fragment_3);
				fund_line_1.setBackgroundColor(getResources().getColor(R.color.line_bg));
				fund_line_2.setBackgroundColor(getResources().getColor(R.color.line_bg));
				fund_line_3.setBackgroundColor(getResources().getColor(R.color.red));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * All three fragments are added to the same fund_fl container in one committed transaction, so
	 * they overlap there and ShowFragment decides which one is visible.
	 */
	private void InitFragment() {
		FragmentTransaction mFragmentTransaction = fm.beginTransaction();
		fragment_1 = new FundDetailFragment(10);
		mFragmentTransaction.add(R.id.fund_fl, fragment_1);
		fragment_2 = new FundDetailFragment(1);
		mFragmentTransaction.add(R.id.fund_fl, fragment_2);
		fragment_3 = new FundDetailFragment(3);
		mFragmentTransaction.add(R.id.fund_fl, fragment_3);
		
		mFragmentTransaction.commit();
	}
	
	private void ShowFragment(Fragment fragment){
		// Hiding every fragment before showing the target leaves exactly one visible, whichever
		// tab was showing before.
		FragmentTransaction mFragmentTransaction = fm.beginTransaction();
		mFragmentTransaction.hide(fragment_1);
		mFragmentTransaction.hide(fragment_2);
		mFragmentTransaction.hide(fragment_3);
		mFragmentTransaction.show(fragment);
		mFragmentTransaction.attach(fragment).commit();
	}
}
