/*
 * Runs the member home screen: it inflates one cached layout, fills a voucher list and a merchant
 * list from paged requests, and routes taps on its buttons, banners and rows to other screens.
 * Requests go out through NewHomeUtils with the shared handler, and replies come back as messages:
 * what 0 carries banner entries, 1 a page of vouchers, 2 a page of merchants, and 404 a failure.
 * The page counters, pending counters and the shared counter tie these together, so first load,
 * pull refresh, a new location and load-more all pass through the same handler cases. Screens tied
 * to the user check MyApplication.user for a login first, and onStart fetches the concern count
 * once per round trip.
 */
package com.jaltavan.member.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.BaseFragment;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.CommunityActivitysActivity;
import com.jaltavan.member.activity.HomeActivity;
import com.jaltavan.member.activity.LotteryWebActivity;
import com.jaltavan.member.activity.MapActivity;
import com.jaltavan.member.activity.MerchantsDetailsActivity;
import com.jaltavan.member.activity.MyConcernActivity;
import com.jaltavan.member.activity.NearbyActivity;
import com.jaltavan.member.activity.SearchActivity;
import com.jaltavan.member.activity.SelectHomeAdd;
import com.jaltavan.member.activity.VouchersdetailsActivity;
import com.jaltavan.member.adapter.MerchantsAdapter;
import com.jaltavan.member.adapter.NearbyVouvherAdapter;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.bean.PageUrl;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.bean.UserInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.utilclass.NewHomeUtils;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.ListViewForScrollView;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.LoginDialog;
import com.jaltavan.member.view.QrCodeUtils;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeFragment extends BaseFragment {
	/**
	 * Next page to request for each list, starting at 1; each reply for that list increments it,
	 * and first load, pull refresh and SetAdd put it back to 1.
	 */
	int page_v=1,page_m=1;
	// Page-1 requests sent and not yet answered, so each of their replies replaces its list.
	int pending_v,pending_m;
	private ImageButton ser_btn,ser_add;
	private Button home_btn_sm,home_btn_nearby,home_btn_home;
	private TextView home_weizhi;
	private LinearLayout home_ll_activity;
	private ImageView home_img_hd1,home_img_hd2,home_img_hd4;
	private Button home_tuijian_voucher,home_tuijian_shop;
	private PullRefreshLayout  home_pullrefresh;
	private View home_view_1,home_view_2;
	private ListViewForScrollView home_list_1,home_list_2;
	private FooterView footerview_1,footerview_2;
	private NearbyVouvherAdapter mNearbyVouvherAdapter;
	private MerchantsAdapter mMerchantsAdapter;
	private LoadingDialog loadingDialog;
	private Gson gson=new Gson();
	private TextView concernCountTextView;
	
	/**
	 * Backing lists handed to the adapters in onCreateView; the handler clears and appends to them
	 * in place and then notifies the adapter, and row clicks index into them by position.
	 */
	ArrayList<QuanItemInfo> outAroundVoucherData;
	ArrayList<MerchantsInfo> outAroundMerchantsData;
	
	/**
	 * Root view kept across onCreateView calls, so the lists, adapters and loaded rows survive
	 * when the fragment's view is recreated; it is inflated only once.
	 */
	View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Setup runs only on the first call; later calls return the same view without sending any
		// new requests.
		if(view==null){
			view=inflater.inflate(R.layout.fragment_home_new, null);
			
			// IniteView must run before the adapters are attached, because it is what looks up
			// home_list_1 and home_list_2.
			IniteView();
			
			outAroundMerchantsData=new ArrayList<MerchantsInfo>();
			outAroundVoucherData=new ArrayList<QuanItemInfo>();
			mNearbyVouvherAdapter=new NearbyVouvherAdapter(getActivity(), outAroundVoucherData);
			home_list_1.setAdapter(mNearbyVouvherAdapter);
			
			mMerchantsAdapter=new MerchantsAdapter(getActivity(), outAroundMerchantsData);
			home_list_2.setAdapter(mMerchantsAdapter);
			
			loadingDialog=new LoadingDialog(getActivity());
			// The dialog stays up until the three first replies have each bumped counter from 0 to
			// 3, or until a 404 message arrives.
			loadingDialog.show();
			pending_v++;
			pending_m++;
			// The fourth argument is the page (1 here); the 10 matches the row count the handler
			// uses to decide whether more pages exist.
			NewHomeUtils.InitAroundVoucherData(getActivity(), handler,0,page_v,10);
			NewHomeUtils.InitAroundMerchantsData(getActivity(), handler,1,page_m,10);
			NewHomeUtils.InitLuckyData(getActivity(), handler);
			
			home_list_1.setOnItemClickListener(listener);
			home_list_2.setOnItemClickListener(listener);
		}
		
		// Runs on every call, including when the cached view is returned.
		home_pullrefresh.animateOffsetToStartPosition();
		
		return view;
	}
	
	/**
	 * Looks up every widget in the cached root, sizes the banners from the screen width, attaches
	 * a footer to each list and wires all listeners to the fragment's shared listener fields.
	 */
	private void IniteView(){
		ser_btn=(ImageButton) view.findViewById(R.id.ser_btn);
		ser_add=(ImageButton) view.findViewById(R.id.ser_add);
		
		home_btn_sm=(Button) view.findViewById(R.id.home_btn_sm);
		home_btn_nearby=(Button) view.findViewById(R.id.home_btn_nearby);
		home_btn_home=(Button) view.findViewById(R.id.home_btn_home);
		home_weizhi=(TextView) view.findViewById(R.id.home_weizhi);
		concernCountTextView=(TextView) view.findViewById(R.id.count);
		
		home_ll_activity=(LinearLayout) view.findViewById(R.id.home_ll_activity);
		// Both banners share one size: half of (screen width minus density) wide, at a 716:207
		// ratio. For a width of 1080 and density of 3 the cast gives 1077, so each is 538 wide
		// (integer division) and 1077*207/716 = 311 high.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams((int)(MyApplication.screenwidth-MyApplication.density)/2,
				(int)(MyApplication.screenwidth-MyApplication.density)*207/716);
		home_img_hd1=(ImageView) view.findViewById(R.id.home_img_hd1);
		home_img_hd2=(ImageView) view.findViewById(R.id.home_img_hd2);	
		home_img_hd1.setLayoutParams(layoutParams);
		home_img_hd2.setLayoutParams(layoutParams);
		// The wide banner spans the screen at a 9:2 ratio, so a width of 1080 gives a height of
		// 240.
		LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(MyApplication.screenwidth,
				MyApplication.screenwidth*2/9);
		home_img_hd4=(ImageView) view.findViewById(R.id.home_img_hd4);
		home_img_hd4.setLayoutParams(layoutParams2);
		
		home_tuijian_voucher=(Button) view.findViewById(R.id.home_tuijian_voucher);
		home_tuijian_shop=(Button) view.findViewById(R.id.home_tuijian_shop);
		
		home_pullrefresh=(PullRefreshLayout) view.findViewById(R.id.home_pullrefresh);
		
		home_view_1=view.findViewById(R.id.home_view_1);
		home_view_2=view.findViewById(R.id.home_view_2);
		home_list_1= (ListViewForScrollView) view.findViewById(R.id.home_list_1);
		home_list_2=(ListViewForScrollView) view.findViewById(R.id.home_list_2);
		
		// Each list gets its own footer so the two tabs can show different load states; both
		// footers share one loadingMore callback, which picks the list by type.
		footerview_1=(FooterView) LayoutInflater.from(getActivity()).inflate(R.layout.footview, null);
		footerview_2=(FooterView) LayoutInflater.from(getActivity()).inflate(R.layout.footview, null);
		// Footers are added here, before onCreateView sets the adapters, which older ListView
		// versions require.
		home_list_1.addFooterView(footerview_1);
		home_list_2.addFooterView(footerview_2);
		
		home_pullrefresh.setOnRefreshListener(listener_Refresh);
		footerview_1.setLoadingMore(loadingMore);
		footerview_2.setLoadingMore(loadingMore);
		
		ser_btn.setOnClickListener(click);
		ser_add.setOnClickListener(click);
		home_btn_sm.setOnClickListener(click);
		home_btn_nearby.setOnClickListener(click);
		home_btn_home.setOnClickListener(click);
		home_img_hd1.setOnClickListener(click);
		home_img_hd2.setOnClickListener(click);
		home_img_hd4.setOnClickListener(click);
		home_tuijian_voucher.setOnClickListener(click);
		home_tuijian_shop.setOnClickListener(click);
	}
	
	/**
	 * Shows the current location and, when one is known, reloads page 1 of both lists for it.
	 * Before the first onCreateView home_weizhi is null and nothing happens; loadingDialog is
	 * created in that same pass, so it is set whenever the text view is.
	 */
	public void SetAdd(){
		if(home_weizhi!=null){
			if(MyApplication.location_addr!=null&&!MyApplication.location_addr.equals("")){
				home_weizhi.setText("当前位置： "+MyApplication.location_addr);
				page_v=1;
				page_m=1;
				// Its two replies bring the counter to 3, which closes the dialog.
				counter=1;
				loadingDialog.show();
				pending_v++;
				pending_m++;
				NewHomeUtils.InitAroundVoucherData(getActivity(), handler, 0, page_v,10);
				NewHomeUtils.InitAroundMerchantsData(getActivity(), handler, 1, page_m,10);
			}else {
				home_weizhi.setText("当前位置：获取位置信息失败");
			}
			
		}
	}
	
	
	/**
	 * Replies are handled on the looper of the thread that created the fragment, so list and view
	 * updates run there; msg.obj holds the reply text.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			String result;
			result=(String) msg.obj;
			// Every reply, of any kind, ends the pull-refresh spinner, so it stops on the first of
			// the three refresh replies.
			home_pullrefresh.setRefreshing(false);
			// A failure ends loading: the dialog closes and both pending counts are zeroed, so the
			// next reply for each list is judged by its page number alone.
			if (msg.what==404) {
				loadingDialog.dismiss();
				pending_v=0;
				pending_m=0;
				home_pullrefresh.setRefreshing(false);
				home_pullrefresh.clearAnimation();
				home_pullrefresh.isAnimationCacheEnabled();
			}else {
				switch (msg.what) 
				{
				case 0:
					// Cases 0, 1 and 2 all bump this shared counter, and the loading dialog closes
					// here when it reaches exactly 3; SetAdd sets it so that its two replies do.
					counter++;
					if (counter==3) {
						loadingDialog.dismiss();
					}
					
					// Banner entries: one coded P-01 loads its image into home_img_hd2 and one
					// coded BA-01 into home_img_hd4, each with a placeholder shown while loading
					// and on error. Any exception here is swallowed and leaves the placeholders in
					// place.
					try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.optInt("status")==0) {
								JSONArray jsonArray= jsonObject.optJSONArray("data");
								Gson gson=new Gson();
								ArrayList<PageUrl> pageurls=gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<PageUrl>>() {
								}.getType());
								for (int i = 0; i < pageurls.size(); i++) {
									PageUrl pageUrl=pageurls.get(i);
									if (pageUrl.pageCode.equals("P-01")) {
										MyApplication.imageLoader.get(pageUrl.pageImg, ImageLoader.getImageListener(home_img_hd2, R.drawable.default_picture, R.drawable.default_picture));
									}
									if (pageUrl.pageCode.equals("BA-01")) {
										MyApplication.imageLoader.get(pageUrl.pageImg, ImageLoader.getImageListener(home_img_hd4, R.drawable.home_lucky, R.drawable.home_lucky));
									}
								}
							}
					} catch (Exception e) {
						
					}
					break;
					
				case 1:
					counter++;
					if (counter==3) {
						loadingDialog.dismiss();
					}
					// The parsed page is appended whole, so its size also tells whether another
					// page may exist.
					ArrayList<QuanItemInfo> newdata=NewHomeUtils.outAroundVoucherData(getActivity(), (String)msg.obj);
					// Page 1 or a pending page-1 request means a fresh load (first open, pull refresh
					// or new location), so the old rows are dropped and this response replaces them.
					// Later pages append.
					if(page_v==1||pending_v>0){
						outAroundVoucherData.clear();
						page_v=1;
					}
					// Example: a refresh sets page_v to 1 and pending_v to 1 while a page-3
					// load-more is in flight. If the load-more reply lands first, page_v==1 clears
					// the list and page_v becomes 2; the refresh reply still clears because
					// pending_v is 1, drops it to 0 and leaves page_v at 2.
					if(pending_v>0){
						pending_v--;
					}
					// A short page, such as 7 rows against 10, means the list is complete and the
					// footer stops offering more; exactly 10 keeps it clickable, even if the next
					// page comes back empty.
					if(newdata.size()<10){
						footerview_1.setState(FooterView.State.IsAll);
					}else {
						footerview_1.setState(FooterView.State.ClickLoadingMore);
					}
					outAroundVoucherData.addAll(newdata);
					mNearbyVouvherAdapter.notifyDataSetChanged();
					// Incremented after the rows are added, so page_v names the page the next
					// load-more asks for.
					page_v++;
					break;
					
				case 2:
					counter++;
					if (counter==3) {
						loadingDialog.dismiss();
					}
					ArrayList<MerchantsInfo> newdata2=NewHomeUtils.outAroundMerchantsData(getActivity(), (String)msg.obj);
					// Same replace-or-append rule as the voucher case, using the merchant
					// counters.
					if(page_m==1||pending_m>0){
						outAroundMerchantsData.clear();
						page_m=1;
					}
					if(pending_m>0){
						pending_m--;
					}
					if(newdata2.size()<10){
						footerview_2.setState(FooterView.State.IsAll);
					}else {
						footerview_2.setState(FooterView.State.ClickLoadingMore);
					}
					outAroundMerchantsData.addAll(newdata2);
					mMerchantsAdapter.notifyDataSetChanged();
					page_m++;
					break;
				}
			}
			
			
		}
	};
	
	/**
	 * Selected tab: 0 for vouchers, 1 for merchants. The tab buttons set it and loadingMore reads
	 * it to choose which list to extend; it starts at 0.
	 */
	int type;
	
	/**
	 * Starts at 0, so the three replies of the first load bring it to 3.
	 */
	int counter;
	
	/**
	 * One listener serves every button and banner, dispatching on view id; entries that open user
	 * screens require MyApplication.user.userID and show LoginDialog when it is null.
	 */
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ser_add:
				// 地址选择
				Intent intent = new Intent(getActivity(), MapActivity.class);
				startActivity(intent);
				break;
				
			case R.id.ser_btn:
				// 查询
				Intent intent_search = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent_search);
				break;
			case R.id.home_btn_sm:
				// 扫描二维码
				if (MyApplication.user.userID!=null) {
					Intent intent3 = new Intent(getActivity(), CaptureActivity.class);
					// Request code 1 is what onActivityResult matches to read the scanned text.
					startActivityForResult(intent3, 1);
				}else {
					new LoginDialog(getActivity()).show();
				}
				break;
				
			case R.id.home_btn_nearby:
				// 附近
				Intent intent_fj = new Intent(getActivity(), NearbyActivity.class);
				startActivity(intent_fj);
				break;
				
			case R.id.home_btn_home:
				//家
				if (MyApplication.user.userID!=null) {
					// An empty saved home_addr sends the user to pick a home address first; any
					// stored value opens the home screen.
					String home_addr=MyApplication.preferences.getString("home_addr", "");
					if (home_addr.equals("")) {
						Intent intent_Select = new Intent(getActivity(), SelectHomeAdd.class);
						startActivity(intent_Select);
					}else {
						Intent intent_home = new Intent(getActivity(), HomeActivity.class);
						startActivity(intent_home);
					}
				}else {
					new LoginDialog(getActivity()).show();
				}
				break;
				
			case R.id.home_img_hd1:
				//关注
				if (MyApplication.user.userID!=null) {
					Intent intent2 = new Intent(getActivity(), MyConcernActivity.class);
					startActivity(intent2);
				}else {
					new LoginDialog(getActivity()).show();
				}
				break;
			case R.id.home_img_hd2:
				//抽奖活动
				if (MyApplication.user.userID!=null) {
					Intent intent1 = new Intent(getActivity(), LotteryWebActivity.class);
					intent1.putExtra("title", "抽奖活动");
					startActivity(intent1);
				}else {
					new LoginDialog(getActivity()).show();
				}
				break;
			case R.id.home_img_hd4:
				//商圈活动
				Intent intent2 = new Intent(getActivity(), CommunityActivitysActivity.class);
				startActivity(intent2);
				break;
				
			// Switching tabs only swaps colours and visibility; both lists keep their rows and
			// page counters, and type redirects load-more.
			case R.id.home_tuijian_voucher:
				type=0;
				home_tuijian_voucher.setBackgroundColor(getActivity().getResources().getColor(R.color.write));
				home_tuijian_voucher.setTextColor(getActivity().getResources().getColor(R.color.red));
				home_tuijian_shop.setBackgroundColor(getActivity().getResources().getColor(R.color.pop_checked_bg));
				home_tuijian_shop.setTextColor(getActivity().getResources().getColor(R.color.text_huise));
				home_view_1.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
				home_view_2.setBackgroundColor(getActivity().getResources().getColor(R.color.pop_checked_bg));
				
				home_list_1.setVisibility(View.VISIBLE);
				home_list_2.setVisibility(View.GONE);
				break;
				
			case R.id.home_tuijian_shop:
				type=1;
				home_tuijian_shop.setBackgroundColor(getActivity().getResources().getColor(R.color.write));
				home_tuijian_shop.setTextColor(getActivity().getResources().getColor(R.color.red));
				home_tuijian_voucher.setBackgroundColor(getActivity().getResources().getColor(R.color.pop_checked_bg));
				home_tuijian_voucher.setTextColor(getActivity().getResources().getColor(R.color.text_huise));
				home_view_1.setBackgroundColor(getActivity().getResources().getColor(R.color.pop_checked_bg));
				home_view_2.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
				
				home_list_1.setVisibility(View.GONE);
				home_list_2.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Pull refresh restarts both lists from page 1 and reloads the banners. Marking both requests
	 * pending keeps their replies replacing the lists even if an older reply bumps a page count
	 * first. The loading dialog is not shown here; the spinner stops on the first reply.
	 */
	PullRefreshLayout.OnRefreshListener listener_Refresh=new PullRefreshLayout.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			page_v=1;
			page_m=1;
			pending_v++;
			pending_m++;
			footerview_1.setState(FooterView.State.ClickLoadingMore);
			footerview_2.setState(FooterView.State.ClickLoadingMore);
			NewHomeUtils.InitAroundVoucherData(getActivity(), handler, 0, page_v,10);
			NewHomeUtils.InitAroundMerchantsData(getActivity(), handler, 1, page_m,10);
			NewHomeUtils.InitLuckyData(getActivity(), handler);
		}
	};
	
	/**
	 * Fetches the next page of the visible list only. type doubles as the third argument, matching
	 * the 0 and 1 that the first load passes for vouchers and merchants; pending is left alone, so
	 * the reply appends unless page 1 is still current.
	 */
	FooterView.LoadingMore loadingMore=new FooterView.LoadingMore() {
		
		@Override
		public void doSomethings() {
			switch (type) {
				case 0:
					NewHomeUtils.InitAroundVoucherData(getActivity(), handler, type, page_v,10);
					break;
				case 1:
					NewHomeUtils.InitAroundMerchantsData(getActivity(), handler, type, page_m,10);
					break;
			}
		}
	};
	
	/**
	 * Both lists share this listener; the parent's id picks which data list to read, and position
	 * indexes it directly, since the rows come first and the footer after them.
	 */
	AdapterView.OnItemClickListener listener =new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.home_list_1:
				// The voucher details screen receives the row's fields as separate string extras
				// rather than the row object.
				Intent intent0=new Intent(getActivity(),VouchersdetailsActivity.class);
				intent0.putExtra("voucherId", outAroundVoucherData.get(position).getVoucherId());
				intent0.putExtra("shopName", outAroundVoucherData.get(position).getShopName());
				intent0.putExtra("voucherName", outAroundVoucherData.get(position).getVoucherName());
				intent0.putExtra("shopAdd", outAroundVoucherData.get(position).getShopAdd());
				intent0.putExtra("voucherDate", outAroundVoucherData.get(position).getVoucherDate());
				intent0.putExtra("voucherinfo", outAroundVoucherData.get(position).getVoucherInfo());
				startActivity(intent0);
				break;
			case R.id.home_list_2:
				Intent intent1=new Intent(getActivity(),MerchantsDetailsActivity.class);
				intent1.putExtra("id", outAroundMerchantsData.get(position).getShopId());
				intent1.putExtra("name", outAroundMerchantsData.get(position).getShopName());
				intent1.putExtra("addr", outAroundMerchantsData.get(position).getShopAdd());
				startActivity(intent1);
				break;
			default:
				break;
			}
			
		}
	}; 
	
	/**
	 * Handles only the scan started with request code 1, and only on RESULT_OK; the scanned text
	 * comes from the extra named result and is handed to QrCodeUtils.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		if (resultCode == activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				System.out.println(result);
				QrCodeUtils qrCodeUtils=new QrCodeUtils(getActivity());
				qrCodeUtils.qrCode(result);
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * True while a concern-count request is in flight, so onStart does not start a second one; the
	 * success and error callbacks both clear it.
	 */
	private boolean isRefresh;
	
	/**
	 * Posts the user's id and number and, when status is "0", copies concernCount into
	 * MyApplication.user and the count label. status is read as a string and compared with "0".
	 * Nothing is sent when no user is logged in.
	 */
	private void requestData() {
		if (MyApplication.user.userID!=null) {
			isRefresh=true;
			Map<String, String> map=new HashMap<String, String>();
			map.put("userId", MyApplication.user.userID);
			map.put("userNum", MyApplication.user.userNum);
			new VolleyNetWork(getActivity(), new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println(response);
					try {
						JSONObject jsonObject=new JSONObject(response);
						if (jsonObject.getString("status").equals("0")) {
							String data=jsonObject.get("data").toString();
							UserInfo userInfo=gson.fromJson(data,UserInfo.class);
							MyApplication.user.concernCount=userInfo.concernCount;
							concernCountTextView.setText(userInfo.concernCount);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					isRefresh=false;
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					isRefresh=false;
				}
			}, "http://api.example:7090/account/allMessageCount", map).NetWorkPost();
		}
	}
	
	/**
	 * Runs each time the fragment starts, so the concern count is fetched again after returning
	 * from other screens, unless a fetch is still running.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    if (!isRefresh) {
			requestData();
		}
	  	}
	
	@Override
	public void onStop() {
		// Stops the pull-refresh spinner and clears its animation before the fragment stops.
		home_pullrefresh.setRefreshing(false);
		home_pullrefresh.clearAnimation();
		super.onStop();
	}
}
