/*
 * Shows a location screen with a title bar that displays the last stored address, a radio group
 * that picks what fills the content frame, and one community fragment in that frame. onCreate
 * builds the views, adds the fragment once through InitFragment and then shows it through
 * ShowFragment. The radio listener reuses ShowFragment, and the title buttons either close the
 * screen or open the map screen.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.fragment.LocationCommunityFragment;

public class LocationActivity extends FragmentActivity {

	RadioGroup location_rg;
	private FragmentManager fm;
	LocationCommunityFragment mLocationCommunityFragment;
	ImageButton title_back, title_go;
	TextView tv_title,title_tv_addr;
	/**
	 * Only location_rb_1 is handled; any other checked id leaves the frame as it is.
	 */
	RadioGroup.OnCheckedChangeListener listener_rg = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.location_rb_1:// 小区
				ShowFragment(mLocationCommunityFragment);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means no saved fragment state is restored, so
		// the fragment added by InitFragment is the only one placed in the frame.
		super.onCreate(null);
		setContentView(R.layout.activity_location);

		title_back = (ImageButton) findViewById(R.id.title_back);
		title_go = (ImageButton) findViewById(R.id.title_go);
		tv_title = (TextView) findViewById(R.id.tv_title);

		location_rg = (RadioGroup) findViewById(R.id.location_rg);
		location_rg.setOnCheckedChangeListener(listener_rg);
		tv_title.setText("定位");
		title_tv_addr=(TextView)findViewById(R.id.title_tv_addr);
		// When no address has been stored yet, the text view keeps whatever the layout gives it.
		if(MyApplication.location_addr!=null){
			title_tv_addr.setText(MyApplication.location_addr);
		}

		// fm must be set before InitFragment and ShowFragment, because both begin their
		// transactions on it.
		fm = getSupportFragmentManager();
		InitFragment();
		ShowFragment(mLocationCommunityFragment);

		title_back.setOnClickListener(click);
		title_go.setOnClickListener(click);

	}

	private void InitFragment() {
		FragmentTransaction mFragmentTransaction = fm.beginTransaction();
		mLocationCommunityFragment = new LocationCommunityFragment();
		mFragmentTransaction.add(R.id.location_frame, mLocationCommunityFragment);
		mFragmentTransaction.commit();
	}

	/**
	 * Hides the community fragment and then shows and attaches the requested one in the same
	 * transaction, so the requested fragment is the one left visible.
	 */
	private void ShowFragment(Fragment fragment) {
		FragmentTransaction mFragmentTransaction = fm.beginTransaction();
		mFragmentTransaction.hide(mLocationCommunityFragment);
		mFragmentTransaction.show(fragment);
		mFragmentTransaction.attach(fragment).commit();
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_go:
				Intent intent = new Intent(LocationActivity.this, MapActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

}
