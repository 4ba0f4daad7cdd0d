/*
 * Runs the main screen: a FragmentTabHost holds six fragment tabs, five bottom buttons switch
 * between them, and a header shows the device location. onCreate binds the views, starts a
 * one-shot Baidu location request, builds the tabs, highlights the first button and then tries an
 * app update. The shared click listener switches tabs and records the highlighted button in state
 * through setIconState. The location listener writes coordinates into MyApplication's static
 * fields and preferences, updates the header text and refreshes the home fragment. That refresh
 * relies on onAttachFragment having already captured the NewHomeFragment instance.
 */
package com.jaltavan.member.activity;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.fragment.MerchantsFragment;
import com.jaltavan.member.fragment.MinFragment;
import com.jaltavan.member.fragment.MinNotFragment;
import com.jaltavan.member.fragment.NewHomeFragment;
import com.jaltavan.member.fragment.VouchersFragment;
import com.jaltavan.member.mall.fragment.MallFragment;
import com.jaltavan.member.util.Update;

public class NavigationFragmentActivity2 extends FragmentActivity implements
		MinFragment.SignOut {

	private FragmentTabHost fragmentTabHost;
	private RelativeLayout RelativeLayout1;
	private ImageView ser_logo;
	private ImageButton ser_add, ser_btn;
	private ImageView home_refresh;
	private TextView home_weizhi;
	/**
	 * The array index becomes the tab tag ("0" to "5"). Index 5 has no bottom button and is
	 * reached only through OnChangeState when the user ID is null, so this array has six entries
	 * while icons and titles have five.
	 */
	private Class fragmentArray[] = { NewHomeFragment.class,
			MerchantsFragment.class, VouchersFragment.class,
			MinFragment.class, MallFragment.class, MinNotFragment.class};
	private ImageView icons[] = new ImageView[5];
	private TextView titles[] = new TextView[5];
	/**
	 * Each row belongs to one bottom button. Element [0] is the image for the selected state and
	 * [1] the image for the unselected state.
	 */
	private int iconImages[][] = { {R.drawable.ngt_home_dj, R.drawable.ngt_home },
			{ R.drawable.ngt_store_dj, R.drawable.ngt_store }, {R.drawable.ngt_quan_dj, R.drawable.ngt_quan_icon },
			{ R.drawable.ngt_mine_dj, R.drawable.ngt_mine }, { R.drawable.ngt_mall_dj, R.drawable.ngt_mall} };
	private View rb_1, rb_2, rb_3, rb_4, rb_5;
	private LinearLayout linearLayout;
	private Animation mAnimation;
	/**
	 * Holds the button index last passed to setIconState, not the tab index. onResume compares it
	 * against 3.
	 */
	private int state;
	public LocationClient mLocationClient = null;
	/**
	 * This overload for platform fragments only delegates. The support-library overload further
	 * down does the home-fragment tracking.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		ser_logo = (ImageView) findViewById(R.id.ser_logo); // 首页 搜索“西昌 ”
		RelativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		ser_add = (ImageButton) findViewById(R.id.ser_add); // 首页搜索 地图标
		ser_btn = (ImageButton) findViewById(R.id.ser_btn); // 首页 搜索 搜索条
		home_refresh = (ImageView) findViewById(R.id.home_refresh); // 首页刷新
		home_weizhi = (TextView) findViewById(R.id.home_weizhi); // 首页位置

		// The client is registered and configured before start(), so the first fix already uses
		// the options set in initLocation.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(mylocation_Listener); // 注册监听函数
		initLocation();
		mLocationClient.start();
		ser_add.setOnClickListener(click);


		// 底部导航栏 click
		rb_1 = findViewById(R.id.rb_1);
		rb_2 = findViewById(R.id.rb_2);
		rb_3 = findViewById(R.id.rb_3);
		rb_4 = findViewById(R.id.rb_4);
		rb_5 = findViewById(R.id.rb_5);

		// 底部导航栏 ico
		icons[0] = (ImageView) findViewById(R.id.rb_1_icon);
		icons[1] = (ImageView) findViewById(R.id.rb_2_icon);
		icons[2] = (ImageView) findViewById(R.id.rb_3_icon);
		icons[3] = (ImageView) findViewById(R.id.rb_4_icon);
		icons[4] = (ImageView) findViewById(R.id.rb_5_icon);

		// 底部导航栏 标题
		titles[0] = (TextView) findViewById(R.id.rb_1_title);
		titles[1] = (TextView) findViewById(R.id.rb_2_title);
		titles[2] = (TextView) findViewById(R.id.rb_3_title);
		titles[3] = (TextView) findViewById(R.id.rb_4_title);
		titles[4] = (TextView) findViewById(R.id.rb_5_title);

		linearLayout = (LinearLayout) findViewById(R.id.include1);

		// The linear interpolator makes the refresh icon animate at a constant rate instead of
		// easing in and out.
		mAnimation = AnimationUtils.loadAnimation(this, R.drawable.refresh_animation);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);

		// This must run before setIconState and before any click, because the listener and
		// OnChangeState use fragmentTabHost.
		InitFragment();

		// 初始化 底部导航栏 click
		linearLayout.setVisibility(View.GONE);
		setIconState(0);
		rb_1.setOnClickListener(click);
		rb_2.setOnClickListener(click);
		rb_3.setOnClickListener(click);
		rb_4.setOnClickListener(click);
		rb_5.setOnClickListener(click);
		ser_btn.setOnClickListener(click);
		home_refresh.setOnClickListener(click);
		ser_logo.setOnClickListener(click);
		RelativeLayout1.setOnClickListener(click);
		ser_add.setOnClickListener(click);

		// Any exception from the update check is swallowed, so activity creation always completes.
		try {
			Update updater = new Update(this);
			updater.updata();
		} catch (Exception e) {
		}
	}

	/**
	 * Starts as an empty Intent, so getIntExtra returns -1 in onResume until onNewIntent replaces
	 * it.
	 */
	private Intent intent = new Intent();
	@Override
	protected void onNewIntent(Intent intent) {
		this.intent = intent;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Example: the activity is brought back with extra activity=0 while state is 3.
		// OnChangeState then runs again and shows tab 3 or tab 5 depending on the current user ID.
		int activity = intent.getIntExtra("activity", -1);
		switch (activity){
			case 0 :if(state == 3){
				OnChangeState();
			}break;
		}
	}
	public void OnChangeState(){ // 切换到“我的”页
		// 底部导航栏 click
		linearLayout.setVisibility(View.GONE);
		// Button 4 maps to tab 3 when a user ID is present and to tab 5 otherwise. Either way,
		// button index 3 is highlighted.
		if(MyApplication.user.getUserID() != null){
			fragmentTabHost.setCurrentTab(3);
		}else{
			fragmentTabHost.setCurrentTab(5);
		}
		setIconState(3);
	}
	/**
	 * 初始化 Fragment
	 */
	private void InitFragment() {
		// R.id.content is the container that receives the tab fragments. onActivityResult later
		// looks up the fragment by the tag "3".
		fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		fragmentTabHost.setup(NavigationFragmentActivity2.this,
				getSupportFragmentManager(), R.id.content);
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(i + "").setIndicator(
					i + "");
			fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}

	private void setIconState(int i) {
		state = i;
		// The loop stops at the shortest of the three arrays, which is five entries. A value of 5
		// or more therefore leaves every button unselected.
		for (int j = 0; j < icons.length && j < titles.length && j < iconImages.length; j++) {
			if (j == i) {
				icons[j].setImageResource(iconImages[j][0]);
				titles[j].setTextColor(getResources().getColor(R.color.red));
			} else {
				icons[j].setImageResource(iconImages[j][1]);
				titles[j].setTextColor(getResources().getColor(
						R.color.text_huise));
			}
		}
	}


	/**
	 * Counts presses of the back key for the double-press-to-exit logic below.
	 */
	protected int clickCount = 0;
	protected long clickFirstTime = 0; //第一次点击的时间
	protected long clickSecondTime = 0; //第二次点击的时间
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断当用户点击了back按键时，我们让他两秒内点击两次有效果，否则重新计算点击次数
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			clickCount++;
			if (clickCount == 1)
			{
				clickFirstTime = System.currentTimeMillis(); //获取当前的系统时间
				Toast.makeText(NavigationFragmentActivity2.this, "再按一次退出", Toast.LENGTH_SHORT).show();
			}
			else if (clickCount == 2)
			{
				clickSecondTime = System.currentTimeMillis(); //获取当前的系统时间
				//判断当前系统的时间-第一次点击的时间<= 2s的话，执行。
				if (clickSecondTime - clickFirstTime <= 2000)
				{
					System.exit(0);
				}
				else
				{
					clickCount = 1;
					clickFirstTime = System.currentTimeMillis(); //获取当前的系统时间
					Toast.makeText(NavigationFragmentActivity2.this, "再按一次退出", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				clickCount = 1;
				clickFirstTime = System.currentTimeMillis(); //获取当前的系统时间
				Toast.makeText(NavigationFragmentActivity2.this, "再按一次退出", Toast.LENGTH_SHORT).show();
			}
			// Consuming the back key keeps the default handling from finishing the activity.
			return true;
		}
		// Other keys, and repeated events from a held back key, get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 底部导航栏
			switch(v.getId())
			{
				// Button 5 maps to tab 4. Buttons 1 to 3 map to tabs 0 to 2.
				case R.id.rb_5 :
					fragmentTabHost.setCurrentTab(4);
					linearLayout.setVisibility(View.GONE);
					setIconState(4);break;
				case R.id.rb_1 :
					fragmentTabHost.setCurrentTab(0);
					linearLayout.setVisibility(View.GONE);
					setIconState(0);break;
				case R.id.rb_2 :
					fragmentTabHost.setCurrentTab(1);
					linearLayout.setVisibility(View.VISIBLE);
					setIconState(1);break;
				case R.id.rb_3:
					fragmentTabHost.setCurrentTab(2);
					linearLayout.setVisibility(View.VISIBLE);
					setIconState(2);break;
				case R.id.rb_4 :
					OnChangeState();
					break;
				case R.id.ser_add :
					Intent intent = new Intent(NavigationFragmentActivity2.this,MapActivity.class);
					startActivity(intent);
					break;
				case R.id.ser_btn : // 搜索框
					Intent intent_search = new Intent(NavigationFragmentActivity2.this,
							SearchActivity.class);
					startActivity(intent_search);
					break;
				// Restarting the client requests a new fix. The spinning animation is cleared only
				// in the listener's success branch.
				case R.id.home_refresh: // 转圈图标
					home_refresh.setAnimation(mAnimation);
					home_refresh.startAnimation(mAnimation);
					mLocationClient.start(); // 定位 方法
					break;
			}
		}
	};


	BDLocationListener mylocation_Listener = new BDLocationListener()
	{
		@Override
		public void onReceiveLocation( BDLocation location)
		{
			String addr = location.getAddrStr();    //获取详细地址信息
			int type = location.getLocType();
			// For these three error types the coordinates become 0. The client is not stopped and
			// the animation keeps running on this branch.
			if(type == BDLocation.TypeNetWorkException || type == BDLocation.TypeServerError || type == BDLocation.TypeCriteriaException){
				MyApplication.longitude = 0;
				MyApplication.latitude = 0;
				home_weizhi.setText("当前位置：获取位置信息失败");
				mNewHomeFragment.SetAdd(); // 首页 切换位置 轮播图
			}else {
				MyApplication.longitude = location.getLongitude();
				MyApplication.latitude = location.getLatitude();
				//存值到xml
				SharedPreferences.Editor mEditor = MyApplication.preferences.edit();
				mEditor.putFloat("longitude", (float)location.getLongitude());
				mEditor.putFloat("latitude", (float)location.getLatitude());
				mEditor.commit();
				// The unmodified address is stored here. Only the displayed copy has "中国" removed.
				MyApplication.location_addr = addr;
				if (addr != null && !addr.equals("")) {
					if(addr.contains("中国")){
						addr = addr.replace("中国", "");
					}
					home_weizhi.setText("当前位置：" + addr);
				} else {
					home_weizhi.setText("当前位置：获取位置信息失败");
				}
				// This depends on mNewHomeFragment having been set by onAttachFragment.
				mNewHomeFragment.SetAdd(); // 首页 切换位置 轮播图
				home_refresh.clearAnimation();
				// With a scan span of 0, each start() yields one fix, and stopping here ends that
				// request until refresh starts it again.
				mLocationClient.stop();
			}
		}
	};

	/**
	 * Configures a single high-accuracy request in the bd09ll coordinate system that includes an
	 * address. onCreate calls it before start().
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		option.setScanSpan(0);//设置发起连续定位请求的间隔，0即仅定位一次
		option.setIsNeedAddress(true);//设置是否需要地址信息
		option.setOpenGps(true);//设置是否使用gps
		option.setLocationNotify(true);//设置是否当gps有效时输出GPS结果
		option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
		option.SetIgnoreCacheException(false);
		mLocationClient.setLocOption(option);
	}

	NewHomeFragment mNewHomeFragment;
	@Override
	public void onAttachFragment(android.support.v4.app.Fragment fragment) {
		super.onAttachFragment(fragment);
		// Identifies the home fragment by the first seven characters of its toString text. If that
		// text is shorter than seven characters, substring throws.
		String stringNew = fragment.toString().substring(0, 7);
		if (stringNew.equals("NewHome")){
			mNewHomeFragment = (NewHomeFragment) fragment;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 100, 101 and 102 are forwarded to the fragment tagged "3", which is the
		// tab created from MinFragment.
		if(requestCode == 100||requestCode == 102||requestCode == 101){
			getSupportFragmentManager().findFragmentByTag("3").onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void singOut() {
		OnChangeState();
	}
}
