/*
 * Shows search results for the keyword in the launching intent's "str" extra as two tabbed
 * fragments stacked in one container. onCreate builds both fragments once through InitFragment and
 * then shows the first. The radio group listener recolors the two indicator lines and calls
 * ShowFragment, which hides both fragments and shows the chosen one.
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
import com.jaltavan.member.fragment.SearchMerchantsFragment;
import com.jaltavan.member.fragment.SearchQuanFragment;

public class SearchResultActivity extends FragmentActivity {

	ImageButton title_back;
	TextView tv_title;
	RadioGroup channel_rg;
	SearchQuanFragment mSearchQuanFragment;
	SearchMerchantsFragment mSearchMerchantsFragment;
	FragmentManager fm;
	View channel_line_1, channel_line_2;
	String keyword;
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SearchResultActivity.this.finish();
		}
	};
	RadioGroup.OnCheckedChangeListener listener_rb=new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each case paints the selected tab's line red and the other line in the plain line
			// color before switching fragments, so exactly one indicator is highlighted. Any other
			// id does nothing.
			switch (checkedId) {

			case R.id.channel_rb_1:
				channel_line_1.setBackgroundColor(getResources().getColor(
						R.color.red));
				channel_line_2.setBackgroundColor(getResources().getColor(
						R.color.line_bg));
				ShowFragment(mSearchQuanFragment);
				break;

			case R.id.channel_rb_2:
				channel_line_1.setBackgroundColor(getResources().getColor(
						R.color.line_bg));
				channel_line_2.setBackgroundColor(getResources().getColor(
						R.color.red));
				ShowFragment(mSearchMerchantsFragment);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved state means the framework restores no fragments, so
		// InitFragment always creates the only two instances.
		super.onCreate(null);
		setContentView(R.layout.activity_channel);
		title_back=(ImageButton) findViewById(R.id.title_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		channel_rg=(RadioGroup) findViewById(R.id.channel_rg);
		tv_title.setText("搜索结果");
		channel_line_1 = findViewById(R.id.channel_line_1);
		channel_line_2 = findViewById(R.id.channel_line_2);
		fm=getSupportFragmentManager();
		keyword=getIntent().getStringExtra("str");
		// Must run before ShowFragment, which dereferences both fragment fields.
		InitFragment();
		ShowFragment(mSearchQuanFragment);
		title_back.setOnClickListener(click);
		channel_rg.setOnCheckedChangeListener(listener_rb);
	}

	private void InitFragment() {
		FragmentTransaction mFragmentTransaction = fm.beginTransaction();
		mSearchQuanFragment=new SearchQuanFragment(keyword);
		mFragmentTransaction.add(R.id.channel_frame, mSearchQuanFragment);
		mSearchMerchantsFragment=new SearchMerchantsFragment(keyword);
		mFragmentTransaction.add(R.id.channel_frame, mSearchMerchantsFragment);
		mFragmentTransaction.commit();
	}

	/**
	 * Hides both fragments and shows the given one in a single transaction, so only one is visible
	 * at a time. The argument is expected to be one of the two fragment fields.
	 */
	private void ShowFragment(Fragment fragment) {
		FragmentTransaction mFragmentTransaction = fm.beginTransaction();
		mFragmentTransaction.hide(mSearchQuanFragment);
		mFragmentTransaction.hide(mSearchMerchantsFragment);
		mFragmentTransaction.show(fragment);
		mFragmentTransaction.attach(fragment).commit();
	}
}
