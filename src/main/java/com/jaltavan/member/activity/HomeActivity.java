/*
 * Shows nearby vouchers and nearby merchants around a saved home location, as two lists in a
 * ViewPager driven by a two-button radio tab. The coordinates and address come from shared
 * preferences at start, and the result of SelectHomeAdd replaces them. The first voucher page is
 * requested in onCreate. Pull-to-refresh, the list footers and tab switches all call
 * HomeActivityUtil with the shared handler, a type, a page number and a page size of 10. The
 * handler parses the String reply, clears the list when the page is 1, appends the rows and
 * advances that list's page counter.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.MerchantsAdapter;
import com.jaltavan.member.adapter.NearbyViewPageAdapter;
import com.jaltavan.member.adapter.NearbyVouvherAdapter;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.utilclass.HomeActivityUtil;
import com.jaltavan.member.view.FooterView2;
import com.jaltavan.member.view.OnScrollByRefresh;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity{
	private ImageButton title_back;
	private TextView tv_title;
	
	private TextView home_weizhi;
	private TextView home_setting;
	
	private RadioGroup home_rg;
	private RadioButton home_rb_1,home_rb_2;
	private View home_line_1,home_line_2;
	
	private ViewPager home_viewpager;
	
	private ListView list_1,list_2;
	private PullRefreshLayout list_pulllayout;
	
	private NearbyVouvherAdapter mNearbyVouvherAdapter;
	private MerchantsAdapter mMerchantsAdapter;
	
	/**
	 * These are the backing lists handed to the two adapters in IniteView. They are cleared and
	 * appended in place, never reassigned, so the adapters keep seeing the same objects.
	 */
	ArrayList<QuanItemInfo> outAroundVoucherData;
	ArrayList<MerchantsInfo> outAroundMerchantsData;
	
	private FooterView2 FooterView_1,FooterView_2;
	
	/**
	 * Each counter holds the next page to request for its list, starting at 1. The handler
	 * increments it after each reply and refresh resets it to 1, so a page 1 reply replaces the
	 * list and later pages append.
	 */
	int page_v = 1;
	int page_m = 1;
	
	/**
	 * These are the home coordinates used by every request. onCreate reads them from preferences
	 * and onActivityResult overwrites them.
	 */
	double longitude,latitude;
	/**
	 * 0 selects the voucher tab and 1 the merchant tab. listener_rg sets it, and refresh and
	 * load-more read it. It starts at 0, matching the voucher tab shown first.
	 */
	int type;
	
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.title_back:
				HomeActivity.this.finish();
				break;
			case R.id.home_setting:
				intent = new Intent(HomeActivity.this, SelectHomeAdd.class);
				// Request code 1 is the one onActivityResult handles to take the new home
				// location.
				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener listener_list1 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent0 = new Intent(HomeActivity.this, VouchersdetailsActivity.class);
			// Passes the tapped voucher's fields as extras so the detail screen can show them
			// without another lookup.
			intent0.putExtra("voucherId", outAroundVoucherData.get(position).getVoucherId());
			intent0.putExtra("shopName", outAroundVoucherData.get(position).getShopName());
			intent0.putExtra("voucherName", outAroundVoucherData.get(position).getVoucherName());
			intent0.putExtra("shopAdd", outAroundVoucherData.get(position).getShopAdd());
			intent0.putExtra("voucherDate", outAroundVoucherData.get(position).getVoucherDate());
			intent0.putExtra("voucherinfo", outAroundVoucherData.get(position).getVoucherInfo());
			startActivity(intent0);
		}
	};
	
	/**
	 * Set when the home location changes. The merchant list is then out of date, but it is
	 * reloaded only when its tab is next selected, which also clears this flag.
	 */
	boolean ischange;
	
	AdapterView.OnItemClickListener listener_list2 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent1 = new Intent(HomeActivity.this, MerchantsDetailsActivity.class);
			intent1.putExtra("id", outAroundMerchantsData.get(position).getShopId());
			intent1.putExtra("name", outAroundMerchantsData.get(position).getShopName());
			intent1.putExtra("addr", outAroundMerchantsData.get(position).getShopAdd());
			startActivity(intent1);
		}
	};
	
	
	RadioGroup.OnCheckedChangeListener listener_rg = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.home_rb_1:
				type = 0;
				home_viewpager.setCurrentItem(0);
				home_line_1.setBackgroundColor(getResources().getColor(R.color.red));
				home_line_2.setBackgroundColor(getResources().getColor(R.color.line_bg));
				// Loads vouchers only while the list is still empty, so switching back to a filled
				// tab keeps its rows and paging.
				if(outAroundVoucherData.size() == 0){
					list_pulllayout.setRefreshing(true);
					HomeActivityUtil.InitAroundVoucherData(HomeActivity.this,handler,0,page_v,10,longitude,latitude);
				}
				break;

			case R.id.home_rb_2:
				type = 1;
				home_viewpager.setCurrentItem(1);
				home_line_1.setBackgroundColor(getResources().getColor(R.color.line_bg));
				home_line_2.setBackgroundColor(getResources().getColor(R.color.red));
				// An empty merchant list is loaded on its first visit. A filled one is reloaded
				// only if the home location changed since; resetting page_m to 1 makes the handler
				// clear the old rows.
				if(outAroundMerchantsData.size()==0){
					list_pulllayout.setRefreshing(true);
					HomeActivityUtil.InitAroundMerchantsData(HomeActivity.this,handler,1,page_m,10,longitude,latitude);
				}else if(ischange){
					list_pulllayout.setRefreshing(true);
					page_m = 1;
					HomeActivityUtil.InitAroundMerchantsData(HomeActivity.this,handler,1,page_m,10,longitude,latitude);
					ischange = false;
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	ViewPager.OnPageChangeListener listener_vp = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			// Keeps the radio tabs in step with swipes. Checking a button fires listener_rg, which
			// sets the same page again and recolors the underlines. Checking a button that is
			// already checked fires nothing.
			switch (arg0) {
			case 0:
				home_rb_1.setChecked(true);
				break;
			case 1:
				home_rb_2.setChecked(true);
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
	
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	PullRefreshLayout.OnRefreshListener listener_Refresh = new PullRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A pull resets the active list's page to 1, so the reply replaces its rows instead of
			// appending to them.
			switch (type) {
			case 0:
				page_v = 1;
				HomeActivityUtil.InitAroundVoucherData(HomeActivity.this,handler,0,page_v,10,longitude,latitude);
				break;
			case 1:
				page_m = 1;
				HomeActivityUtil.InitAroundMerchantsData(HomeActivity.this,handler,1,page_m,10,longitude,latitude);
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Both footers share this callback. It requests the current page of whichever list type
	 * selects, without resetting the page, so the reply appends.
	 */
	FooterView2.LoadingMore loadingMore = new FooterView2.LoadingMore() {
		@Override
		public void doSomethings() {
			switch (type) {
			case 0:
				HomeActivityUtil.InitAroundVoucherData(HomeActivity.this,handler,0,page_v,10,longitude,latitude);
				break;
			case 1:
				HomeActivityUtil.InitAroundMerchantsData(HomeActivity.this,handler,1,page_m,10,longitude,latitude);
				break;
			default:
				break;
			}
		}
	};

	String home_addr;
	
	/**
	 * A message with what 1 carries voucher data and what 2 carries merchant data, each as a
	 * String in obj for HomeActivityUtil to parse. The refresh spinner stops for any message,
	 * including unknown ones.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			list_pulllayout.setRefreshing(false);
			switch (msg.what) {
			case 1:
				ArrayList<QuanItemInfo> outAroundVoucherData2 = HomeActivityUtil.outAroundVoucherData(HomeActivity.this, (String) msg.obj);
				// The page counter is tested before it is incremented below, so page 1 marks a
				// fresh load whose rows replace the old ones.
				if (page_v == 1) {
					outAroundVoucherData.clear();
				}
				// Fewer than the requested 10 rows means the last page has arrived. For example, a
				// reply of 10 rows makes the footer offer load-more and moves page_v from 1 to 2.
				// A later reply of 4 rows marks the list complete.
				if(outAroundVoucherData2.size()<10){
					FooterView_1.setState(FooterView2.State.IsAll);
				} else{
					FooterView_1.setState(FooterView2.State.ClickLoadingMore);
				}
				outAroundVoucherData.addAll(outAroundVoucherData2);
				page_v++;
				mNearbyVouvherAdapter.notifyDataSetChanged();
				break;
				
			case 2:
				ArrayList<MerchantsInfo> outAroundMerchantsData2 = HomeActivityUtil.outAroundMerchantsData(HomeActivity.this, (String) msg.obj);
				// Merchant paging works the same way as voucher paging, using page_m and the
				// merchant footer.
				if(page_m == 1){
					outAroundMerchantsData.clear();
				}
				if(outAroundMerchantsData2.size()<10){
					FooterView_2.setState(FooterView2.State.IsAll);
				} else {
					FooterView_2.setState(FooterView2.State.ClickLoadingMore);
				}
				outAroundMerchantsData.addAll(outAroundMerchantsData2);
				page_m++;
				mMerchantsAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		IniteView();
		
		list_pulllayout.setRefreshing(true);
		// When no home location has been saved yet, the defaults of an empty address and 0
		// coordinates apply.
		home_weizhi.setText(" 家的位置："+MyApplication.preferences.getString("home_addr", ""));
		longitude = MyApplication.preferences.getFloat("home_longitude", 0);
		latitude = MyApplication.preferences.getFloat("home_latitude", 0);
		HomeActivityUtil.InitAroundVoucherData(this, handler, 0, page_m, 10, longitude, latitude);
	}
	
	private void IniteView(){
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		home_weizhi = (TextView) findViewById(R.id.home_weizhi);
		home_setting = (TextView) findViewById(R.id.home_setting);
		
		home_rg = (RadioGroup) findViewById(R.id.home_rg);
		home_rb_1 = (RadioButton) findViewById(R.id.home_rb_1);
		home_rb_2 = (RadioButton) findViewById(R.id.home_rb_2);
		home_line_1 = findViewById(R.id.home_line_1);
		home_line_2 = findViewById(R.id.home_line_2);

		// Each ViewPager page is its own inflation of list_layout, so the two lists are separate
		// ListView instances. The pull-refresh layout is looked up from the activity and shared by
		// both.
		View view1 = LayoutInflater.from(this).inflate(R.layout.list_layout, null); 
		View view2 = LayoutInflater.from(this).inflate(R.layout.list_layout, null); 
		
		home_viewpager = (ViewPager) findViewById(R.id.home_viewpager);
		list_1 = (ListView) view1.findViewById(R.id.list_layout_list);
		list_2 = (ListView) view2.findViewById(R.id.list_layout_list);
		list_pulllayout = (PullRefreshLayout) findViewById(R.id.list_pulllayout);
		
		FooterView_1 = new FooterView2(this);
		FooterView_2 = new FooterView2(this);
		
		// The footers are added before setAdapter below, an order that ListView on older Android
		// versions requires.
		list_1.addFooterView(FooterView_1);
		list_2.addFooterView(FooterView_2);
		
		list_pulllayout.setOnRefreshListener(listener_Refresh);
		
		FooterView_1.setLoadingMore(loadingMore);
		FooterView_2.setLoadingMore(loadingMore);
		
		// Each scroll listener gets the footer of its own list plus the shared pull layout.
		OnScrollByRefresh scrollbyRefresh1 = new OnScrollByRefresh(FooterView_1);
		scrollbyRefresh1.setList_pulllayout(list_pulllayout);
		list_1.setOnScrollListener(scrollbyRefresh1);
		
		OnScrollByRefresh scrollbyRefresh2 = new OnScrollByRefresh(FooterView_2);
		scrollbyRefresh2.setList_pulllayout(list_pulllayout);
		list_2.setOnScrollListener(scrollbyRefresh2);
		
		tv_title.setText("家");
		
		List<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		home_viewpager.setAdapter(new NearbyViewPageAdapter(views));	
		
		outAroundVoucherData = new ArrayList<QuanItemInfo>();
		outAroundMerchantsData = new ArrayList<MerchantsInfo>();
		
		mNearbyVouvherAdapter = new NearbyVouvherAdapter(this, outAroundVoucherData);
		list_1.setAdapter(mNearbyVouvherAdapter);
		mMerchantsAdapter = new MerchantsAdapter(this, outAroundMerchantsData);
		list_2.setAdapter(mMerchantsAdapter);
		
		title_back.setOnClickListener(click);
		home_setting.setOnClickListener(click);
		
		home_rg.setOnCheckedChangeListener(listener_rg);
		home_viewpager.setOnPageChangeListener(listener_vp);
		list_1.setOnItemClickListener(listener_list1);
		list_2.setOnItemClickListener(listener_list2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			case 1:
				// A null data intent leaves the location, the lists and the preferences unchanged.
				if(intent != null){
				longitude = intent.getDoubleExtra("home_longitude", 0);
				latitude = intent.getDoubleExtra("home_latitude", 0);
				home_addr = intent.getStringExtra("home_addr");
				home_weizhi.setText(" 家的位置："+home_addr);
				// Only the voucher list reloads now; ischange defers the merchant reload until its
				// tab is next selected.
				ischange = true;
				page_v = 1;
				list_pulllayout.setRefreshing(true);
				HomeActivityUtil.InitAroundVoucherData( this, handler, 0, page_v, 10, longitude, latitude);
				
				SharedPreferences.Editor mEditor = MyApplication.preferences.edit();
				// The coordinates are stored as floats because onCreate reads them back with
				// getFloat, so the saved values keep only float precision.
				mEditor.putFloat("home_longitude", (float)longitude);
				mEditor.putFloat("home_latitude", (float)latitude);
				mEditor.putString("home_addr", intent.getStringExtra("home_addr"));
				mEditor.commit();
				}
				break;
		default:
			break;
		}
	}

}
