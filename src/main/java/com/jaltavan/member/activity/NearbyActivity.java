/*
 * Shows a two-tab nearby screen: a ViewPager holds a voucher list and a merchant list, kept in
 * step with a RadioGroup whose checked tab sets `type`. Data is requested page by page through
 * NewHomeUtils, passing the shared `handler`. handleMessage parses the string in msg.obj, clears
 * the list when the page counter is 1, appends the rows, sets the footer state and advances the
 * counter. Pull-to-refresh resets the current tab's counter to 1 before asking again, while the
 * footer's load-more asks for the page the counter already holds. A Baidu LocationClient is
 * configured once by initLocation, started by the refresh icon and stopped again by its listener
 * after each result; the listener writes coordinates and the address into MyApplication.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.MerchantsAdapter;
import com.jaltavan.member.adapter.NearbyViewPageAdapter;
import com.jaltavan.member.adapter.NearbyVouvherAdapter;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.utilclass.NewHomeUtils;
import com.jaltavan.member.view.FooterView2;
import com.jaltavan.member.view.OnScrollByRefresh;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：附近一栏
 */
public class NearbyActivity extends BaseActivity {

	private ImageButton title_back;
	private TextView tv_title;

	private TextView nearby_weizhi;
	private ImageView nearby_refresh;// 点击刷新位置定位
	private RadioGroup nearby_rg;
	private RadioButton nearby_rb_1,nearby_rb_2;
	private View nearby_line_1,nearby_line_2;
	private ViewPager nearby_viewpager;
	private ListView list_1,list_2;

	private PullRefreshLayout list_pulllayout;//最外层下拉刷新
	private FooterView2 FooterView_1,FooterView_2;
	
	private NearbyVouvherAdapter mNearbyVouvherAdapter;
	private MerchantsAdapter mMerchantsAdapter;
	
	/**
	 * These same lists are handed to the two adapters and read by position in the item click
	 * listeners, so handler fills them in place.
	 */
	ArrayList<QuanItemInfo> outAroundVoucherData;
	ArrayList<MerchantsInfo> outAroundMerchantsData;
	

	public LocationClient mLocationClient = null;
	/**
	 * The next page to request for each tab, starting at 1. handler increments it after every
	 * response and the pull-to-refresh listener resets it to 1, which is also what tells handler
	 * to clear the list first.
	 */
	int page_v = 1,page_m = 1;//附近代金券、商家页数标记
	
	private Animation mAnimation;
	/**
	 * The current tab: 0 for vouchers, 1 for merchants. Only listener_rg sets it, and the refresh
	 * and load-more callbacks read it to pick which request to send. Its default of 0 matches the
	 * first page.
	 */
	int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		IniteView();
		
		// The spinner is shown before the first voucher request, and handler turns it off when the
		// response arrives. Only the voucher tab loads here; the merchant list waits until its tab
		// is first selected.
		list_pulllayout.setRefreshing(true);
		NewHomeUtils.InitAroundVoucherData(NearbyActivity.this,handler, 0,page_v, 10);
	}

	/**
	 * 获取控件资源
	 */
	private void IniteView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		nearby_weizhi = (TextView) findViewById(R.id.nearby_weizhi);
		nearby_refresh = (ImageView) findViewById(R.id.nearby_refresh);
		nearby_rg = (RadioGroup) findViewById(R.id.nearby_rg);
		nearby_rb_1 = (RadioButton) findViewById(R.id.nearby_rb_1);
		nearby_rb_2 = (RadioButton) findViewById(R.id.nearby_rb_2);
		nearby_line_1 = findViewById(R.id.nearby_line_1);
		nearby_line_2 = findViewById(R.id.nearby_line_2);
		
		// Both pages inflate the same layout, so each ListView is looked up inside its own
		// inflated view rather than through the activity.
		View view1 = LayoutInflater.from(this).inflate(R.layout.list_layout, null);
		View view2 = LayoutInflater.from(this).inflate(R.layout.list_layout, null);
		
		nearby_viewpager = (ViewPager) findViewById(R.id.nearby_viewpager);
		list_1 = (ListView) view1.findViewById(R.id.list_layout_list);
		list_2 = (ListView) view2.findViewById(R.id.list_layout_list);
		
		list_pulllayout = (PullRefreshLayout) findViewById(R.id.list_pulllayout);
		FooterView_1 = new FooterView2(NearbyActivity.this);
		FooterView_2 = new FooterView2(NearbyActivity.this);
		// Footers are added before setAdapter is called further down, an order ListView requires
		// on older platforms.
		list_1.addFooterView(FooterView_1);
		list_2.addFooterView(FooterView_2);
		
		list_pulllayout.setOnRefreshListener(listener_Refresh);
		FooterView_1.setLoadingMore(loadingMore);
		FooterView_2.setLoadingMore(loadingMore);

		OnScrollByRefresh scrollbyRefresh_1 = new OnScrollByRefresh(FooterView_1);
		scrollbyRefresh_1.setList_pulllayout(list_pulllayout);
		list_1.setOnScrollListener(scrollbyRefresh_1);
		OnScrollByRefresh scrollbyRefresh_2 = new OnScrollByRefresh(FooterView_2);
		scrollbyRefresh_2.setList_pulllayout(list_pulllayout);
		list_2.setOnScrollListener(scrollbyRefresh_2);
		
		// The listener is registered here but the client is not started, so location is only
		// requested when nearby_refresh is tapped.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(mylocation_Listener);
		initLocation();
		mAnimation = AnimationUtils.loadAnimation(NearbyActivity.this, R.drawable.refresh_animation);//加载刷新动画
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		// The label starts from the address kept in MyApplication, so an earlier fix shows until a
		// new one arrives. A null or empty value falls back to the failure text.
		if (MyApplication.location_addr != null && !MyApplication.location_addr.equals("")) {// 本地有位置记录
			nearby_weizhi.setText("当前位置："+MyApplication.location_addr);
		}else{
			nearby_weizhi.setText("当前位置：获取位置信息失败");//获取失败时缺省状态时显示
		}
		
		//viewpager设置
		List<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		// Page order matters: index 0 is the voucher list and index 1 the merchant list, the same
		// indices listener_vp and listener_rg use.
		nearby_viewpager.setAdapter(new NearbyViewPageAdapter(views));
		nearby_viewpager.setOnPageChangeListener(listener_vp);
		
		//listview设置
		outAroundVoucherData = new ArrayList<QuanItemInfo>();
		outAroundMerchantsData = new ArrayList<MerchantsInfo>();
		mNearbyVouvherAdapter = new NearbyVouvherAdapter(NearbyActivity.this, outAroundVoucherData);
		list_1.setAdapter(mNearbyVouvherAdapter);
		mMerchantsAdapter = new MerchantsAdapter(NearbyActivity.this, outAroundMerchantsData);
		list_2.setAdapter(mMerchantsAdapter);
		
		tv_title.setText("附近");
		title_back.setOnClickListener(click);
		nearby_refresh.setOnClickListener(click);
		nearby_rg.setOnCheckedChangeListener(listener_rg);
		list_1.setOnItemClickListener(listener_list_1);
		list_2.setOnItemClickListener(listener_list_2);
	}
	
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			// The spin keeps running until mylocation_Listener clears it. That listener also stops
			// the client, so each tap asks for one fresh result.
			case R.id.nearby_refresh://设置图片旋转动画
				nearby_refresh.setAnimation(mAnimation);
				nearby_refresh.startAnimation(mAnimation);
				mLocationClient.start();
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * 代金券条目点击事件
	 */
	AdapterView.OnItemClickListener listener_list_1 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent0 = new Intent(NearbyActivity.this,
					VouchersdetailsActivity.class);
			// No header views are added, so a row's position is its index in outAroundVoucherData.
			intent0.putExtra("voucherId", outAroundVoucherData
					.get(position).getVoucherId());
			intent0.putExtra("shopName", outAroundVoucherData
					.get(position).getShopName());
			intent0.putExtra("voucherName", outAroundVoucherData
					.get(position).getVoucherName());
			intent0.putExtra("shopAdd", outAroundVoucherData
					.get(position).getShopAdd());
			intent0.putExtra("voucherDate", outAroundVoucherData
					.get(position).getVoucherDate());
			intent0.putExtra("voucherinfo", outAroundVoucherData
					.get(position).getVoucherInfo());
			startActivity(intent0);
		}
	};
	
	/**
	 * 商家条目点击事件
	 */
	AdapterView.OnItemClickListener listener_list_2 = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent1 = new Intent(NearbyActivity.this,
					MerchantsDetailsActivity.class);
			// This uses the same position-to-index lookup as the voucher list, and only the shop's
			// id, name and address are passed on.
			intent1.putExtra("id", outAroundMerchantsData.get(position)
					.getShopId());
			intent1.putExtra("name", outAroundMerchantsData.get(position)
					.getShopName());
			intent1.putExtra("addr", outAroundMerchantsData.get(position)
					.getShopAdd());
			startActivity(intent1);
		}
	};
	
	/**
	 * RadioGroup选项卡切换监听
	 */
	RadioGroup.OnCheckedChangeListener listener_rg = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.nearby_rb_1:
				type = 0;
				nearby_viewpager.setCurrentItem(0);
				nearby_line_1.setBackgroundColor(getResources().getColor(R.color.red));
				nearby_line_2.setBackgroundColor(getResources().getColor(R.color.line_bg));
				// Only an empty list triggers a request, so switching back to a tab that already
				// has rows keeps them and leaves page_v unchanged.
				if (outAroundVoucherData.size() == 0) {//点击切换时，页面空白时刷新当前数据
					list_pulllayout.setRefreshing(true);
					NewHomeUtils.InitAroundVoucherData(NearbyActivity.this,handler, 0,page_v, 10);
				}
				break;
			case R.id.nearby_rb_2:
				type = 1;
				nearby_viewpager.setCurrentItem(1);
				nearby_line_1.setBackgroundColor(getResources().getColor(R.color.line_bg));
				nearby_line_2.setBackgroundColor(getResources().getColor(R.color.red));
				if (outAroundMerchantsData.size() == 0) {//点击切换时，页面空白时刷新当前数据
					list_pulllayout.setRefreshing(true);
					// The merchant request passes 1 where the voucher request passes 0. On the
					// first switch page_m is still 1, so handler clears the list before filling
					// it.
					NewHomeUtils.InitAroundMerchantsData(NearbyActivity.this, handler, 1, page_m, 10);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * ViewPage切换监听
	 */
	ViewPager.OnPageChangeListener listener_vp = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				// Checking the button fires listener_rg, so swiping a page and tapping a tab both
				// end up running the same tab-switch code.
				nearby_rb_1.setChecked(true);
				break;
			case 1:
				nearby_rb_2.setChecked(true);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 为pullLayout添加下拉刷新监听
	 */
	PullRefreshLayout.OnRefreshListener listener_Refresh = new PullRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			switch (type) {
			case 0:
				// Resetting the counter to 1 makes handler drop the old rows before adding the
				// fresh first page.
				page_v = 1;
				NewHomeUtils.InitAroundVoucherData(NearbyActivity.this,handler, 0,page_v, 10);
				break;
			case 1:
				page_m = 1;
				NewHomeUtils.InitAroundMerchantsData(NearbyActivity.this, handler, 1, page_m, 10);
				break;
			default:
				break;
			}
		}
	};
	
	FooterView2.LoadingMore loadingMore = new FooterView2.LoadingMore() {
		
		@Override
		public void doSomethings() {
			// There is no reset here, because handler already advanced page_v or page_m after the
			// previous response. For example, after the first voucher page page_v is 2, so this
			// asks for page 2 with size 10.
			switch (type) {
			case 0:
				NewHomeUtils.InitAroundVoucherData(NearbyActivity.this,handler, 0,page_v, 10);
				break;
			case 1:
				NewHomeUtils.InitAroundMerchantsData(NearbyActivity.this, handler, 1, page_m, 10);
				break;
			default:
				break;
			}
		}
	};
	
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The single shared spinner is turned off for every message, whichever list it belongs
			// to.
			list_pulllayout.setRefreshing(false);
			switch (msg.what) {
			case 1://附近代金券数据
				ArrayList<QuanItemInfo> addVoucher = NewHomeUtils.outAroundVoucherData(NearbyActivity.this, (String) msg.obj);
				// The list is cleared only on page 1, so load-more keeps earlier pages. The check
				// runs before page_v++ below, so it sees the page that was just requested.
				if (page_v == 1) outAroundVoucherData.clear();
				
				// Fewer than 10 rows, the page size passed in every request, means there are no
				// more pages. For example, 7 rows sets IsAll, while exactly 10 rows still offers
				// load-more even if the next page turns out empty.
				if (addVoucher.size()<10) {
					FooterView_1.setState(FooterView2.State.IsAll);
				}else {
					FooterView_1.setState(FooterView2.State.ClickLoadingMore);
				}
				outAroundVoucherData.addAll(addVoucher);
				
				// The counter advances after every response, even an empty one, so the next
				// load-more asks for the following page.
				page_v++;
				mNearbyVouvherAdapter.notifyDataSetChanged();
				break;

			case 2://附近商家数据
				ArrayList<MerchantsInfo> addMerchants = NewHomeUtils.outAroundMerchantsData(NearbyActivity.this, (String) msg.obj);
				
				if (page_m == 1) outAroundMerchantsData.clear();
				
				// The same end-of-data rule applies to merchants, with a page size of 10.
				if (addMerchants.size()<10) {
					FooterView_2.setState(FooterView2.State.IsAll);
				}else {
					FooterView_2.setState(FooterView2.State.ClickLoadingMore);
				}
				outAroundMerchantsData.addAll(addMerchants);
				
				page_m++;
				mMerchantsAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 地图定位使用
	 */
	BDLocationListener mylocation_Listener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			String addr = location.getAddrStr();
			if (location.getLocType() == BDLocation.TypeServerError
					|| location.getLocType() == BDLocation.TypeNetWorkException
					|| location.getLocType() == BDLocation.TypeCriteriaException) {
				// On these three error types the coordinates are zeroed, and the animation and the
				// client are stopped.
				MyApplication.longitude = 0;
				MyApplication.latitude = 0;
				nearby_weizhi.setText("当前位置："+"获取位置信息失败");//获取失败时缺省状态时显示
				nearby_refresh.clearAnimation();
				mLocationClient.stop();
			} else {
				// Any other result type counts as success. The coordinates go into MyApplication
				// and are also saved to its preferences, narrowed from double to float.
				MyApplication.longitude = location.getLongitude();
				MyApplication.latitude = location.getLatitude();
				SharedPreferences.Editor mEditor = MyApplication.preferences.edit();
				mEditor.putFloat("longitude", (float) location.getLongitude());
				mEditor.putFloat("latitude", (float) location.getLatitude());
				mEditor.commit();
				// The shared value is stored before the 中国 removal below, so MyApplication keeps
				// the full address while only the label drops that text. A null address is stored
				// as null, which the startup check in IniteView handles.
				MyApplication.location_addr = addr;
				if(addr != null && !addr.equals("")){
					if(addr.contains("中国")){
						addr = addr.replace("中国", "");
					}
					nearby_weizhi.setText("当前位置："+addr);
				}else{
					nearby_weizhi.setText("当前位置："+"获取位置信息失败");//获取失败时缺省状态时显示
				}
				// A successful result also stops the spin and the client; the
				// next tap on nearby_refresh starts it again.
				nearby_refresh.clearAnimation();
				mLocationClient.stop();
			}
		}
	};
	
	private void initLocation() {
		// This runs once from IniteView, before the client is ever started. A scan span of 0 gives
		// one result per start, which is why each refresh tap calls start again.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		option.setScanSpan(0);// 仅定位一次
		option.setIsNeedAddress(true);// 需要地址信息
		option.setOpenGps(true);// 使用gps
		option.setLocationNotify(true);// 设置是否当gps有效时输出GPS结果
		option.setIgnoreKillProcess(false);// 设置是否在stop的时候杀死定位进程
		option.SetIgnoreCacheException(false);// 设置是否忽略缓存异常
		mLocationClient.setLocOption(option);
	}
}
