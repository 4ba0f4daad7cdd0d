/*
 * Shows the content of one menu channel chosen by Intent extras. When which is 1 a single
 * ChannelNewFragment fills the frame and the tab bar is hidden; otherwise two fragments share the
 * frame and the radio group picks which one is visible by hiding and showing, so both stay added.
 * The title's location button opens LocationActivity, and the region it returns is passed to each
 * fragment created for the current mode.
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

import com.jaltavan.member.R;
import com.jaltavan.member.fragment.ChannelMerchantsFragment;
import com.jaltavan.member.fragment.ChannelNewFragment;
import com.jaltavan.member.fragment.ChannelQuanFragment;

public class ChannelActivity extends FragmentActivity {
	ImageButton title_back,title_go;
	RadioGroup channel_rg;
	TextView tv_title;
	String menuID,menuName,menuParentId;
	private int which;
	ChannelQuanFragment mChannelQuanFragment;
	ChannelMerchantsFragment mChannelMerchantsFragment;
	View channel_line_1,channel_line_2;
	
	private ChannelNewFragment channelNewFragment;//which为1时使用的fragment
	FragmentManager fm;
	View.OnClickListener  click =new View.OnClickListener  () {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_go:
				Intent intent= new Intent(ChannelActivity.this,LocationActivity.class);
				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
		}
	};
	RadioGroup.OnCheckedChangeListener listener_rb = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.channel_rb_1:
				// The red line marks the chosen tab while the other goes back to the plain line
				// colour.
				channel_line_1.setBackgroundColor(getResources().getColor(R.color.red));
				channel_line_2.setBackgroundColor(getResources().getColor(R.color.line_bg));
				ShowFragment(mChannelQuanFragment);
				break;
			case R.id.channel_rb_2:
				channel_line_1.setBackgroundColor(getResources().getColor(R.color.line_bg));
				channel_line_2.setBackgroundColor(getResources().getColor(R.color.red));
				ShowFragment(mChannelMerchantsFragment);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved state stops the fragment manager from restoring old
		// fragments, so the fresh ones added in InitFragment are the only ones in the frame.
		super.onCreate(null);
		setContentView(R.layout.activity_channel);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_go = (ImageButton) findViewById(R.id.title_go);
		tv_title = (TextView) findViewById(R.id.tv_title);
		channel_rg = (RadioGroup) findViewById(R.id.channel_rg);
		channel_line_1 = findViewById(R.id.channel_line_1);
		channel_line_2 = findViewById(R.id.channel_line_2);
		//获得标签数据
		Intent intent = getIntent();
		// A missing extra gives 0, which selects the two-tab mode.
		which =intent.getIntExtra("which", 0);
		menuID = intent.getStringExtra("menuID");
		menuName = intent.getStringExtra("menuName");
		menuParentId = intent.getStringExtra("menuParentId");
		tv_title.setText(menuName);
		title_go.setImageResource(R.drawable.title_dizhi);//设置右边图片
		fm = getSupportFragmentManager();
		InitFragment();
		if (which!=1) {
			ShowFragment(mChannelQuanFragment);
		}else {
			ShowFragment(channelNewFragment);
		}
		title_back.setOnClickListener(click);
		title_go.setOnClickListener(click);
		channel_rg.setOnCheckedChangeListener(listener_rb);
		if (which==1) {
			channel_rg.setVisibility(View.GONE);
			channel_line_1.setVisibility(View.GONE);
			channel_line_2.setVisibility(View.GONE);
		}
	}
	//初始化fragment
	private void InitFragment(){
		FragmentTransaction mFragmentTransaction =fm.beginTransaction();
		// Only the fragments of the current mode are created and the others stay null, so
		// ShowFragment and onActivityResult must branch on which the same way.
		if (which!=1) {
			mChannelQuanFragment = new ChannelQuanFragment(menuID,menuParentId,which);
			mFragmentTransaction.add(R.id.channel_frame, mChannelQuanFragment);
			mChannelMerchantsFragment = new ChannelMerchantsFragment(menuID,menuParentId,which);
			mFragmentTransaction.add(R.id.channel_frame,mChannelMerchantsFragment);
		}else {
			channelNewFragment = new ChannelNewFragment(menuID,menuParentId,which);
			mFragmentTransaction.add(R.id.channel_frame, channelNewFragment);
		}
		mFragmentTransaction.commit();
	}
	//fragment显示
	private void ShowFragment(Fragment fragment){
		FragmentTransaction mFragmentTransaction =fm.beginTransaction();
		// Hiding every fragment of the mode and then showing the target in the same transaction
		// leaves only the target visible, since the operations apply in order.
		if (which!=1) {
			mFragmentTransaction.hide(mChannelQuanFragment);
			mFragmentTransaction.hide(mChannelMerchantsFragment);
			mFragmentTransaction.show(fragment);
		}else {
			mFragmentTransaction.hide(channelNewFragment);
			mFragmentTransaction.show(fragment);
		}
		mFragmentTransaction.attach(fragment).commit();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A cancelled LocationActivity returns no Intent, and the region stays as it was.
			if (data!=null) {
				String regionId = data.getStringExtra("regionId");
				if (which!=1) {
					mChannelQuanFragment.SetRegionId(regionId);
					mChannelMerchantsFragment.SetRegionId(regionId);
				}else {
					channelNewFragment.SetRegionId(regionId);
				}
				
			}
			break;
		default:
			break;
		}
	}
}
