/*
 * Shows a paged list of shops for an optional search key and lets the user narrow it by a category
 * or a sort order picked in a drop-down popup. Every data request goes through ShopListUtils with
 * the shared handler and error listener, and the handler routes each reply by its message code.
 * Code 0 fills the shop list, and codes 1 and 2 fill and open the popup. The fields pageNum,
 * classifyId, sortId and searchKey together form the query that every request sends.
 * Pull-to-refresh and a new filter choice both restart paging at page 1, while the footer loads
 * the next page.
 */
package com.jaltavan.member.mall.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.adapter.ClassifyAdapter;
import com.jaltavan.member.mall.adapter.ShopListAdapter;
import com.jaltavan.member.mall.adapter.SortAdapter;
import com.jaltavan.member.mall.bean.ClassifyListInfo;
import com.jaltavan.member.mall.bean.ShopListInfo;
import com.jaltavan.member.mall.bean.SortListinfo;
import com.jaltavan.member.mall.utils.ShopListUtils;
import com.jaltavan.member.mall.utils.TypePopWindowUtils;
import com.jaltavan.member.view.FooterView2;
import com.jaltavan.member.view.OnScrollByRefresh;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends BaseActivity {

	private ImageView title_back;
	private TextView tv_title;
	private ImageButton title_go;
	private ImageView shop_img_type, shop_img_sort;
	private TextView shop_tv_type, shop_tv_sort;
	private LinearLayout shop_ll_type, shop_ll_sort;
	private ListView shop_list;
	private PullRefreshLayout pulllayout;
	private FooterView2 footerView;
	private ImageView shop_img_foot,shop_img_top;

	/**
	 * Backing list of ShopListAdapter, changed in place so that the adapter only needs
	 * notifyDataSetChanged.
	 */
	List<ShopListInfo.Recommend> list;
	ShopListAdapter mShopListAdapter;

	// 弹出框及其种类、排序数据
	private PopupWindow mPopupWindow;
	/**
	 * Holder of the popup's views; it stays null until InitPop runs on the first successful
	 * category or sort reply.
	 */
	TypePopWindowUtils.TypePopViewHolder mTypePopViewHolder;
	/**
	 * Category and sort lists are cached after the first non-empty reply, so later taps reopen the
	 * popup without a new request.
	 */
	List<ClassifyListInfo.ClassifyInfo> list_type;
	List<SortListinfo.SortInfo> list_sort;
	// 搜索key
	String searchKey;
	// 初始页数
	int pageNum = 1;
	// type ，0为种类 ，1为排序
	int type = 0;

	/**
	 * Both filters persist across choices, so picking a sort keeps the chosen category; null is
	 * sent while none has been chosen.
	 */
	String classifyId = null;
	String sortId = null;

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			// 选择种类
			case R.id.shop_ll_type:
				type = 0;
				// No cached list yet: the popup is opened later, by the handler's code-1 branch,
				// once the reply arrives.
				if (list_type == null) {
					ShopListUtils.getType(ShopListActivity.this, handler, error);
				} else {
					mTypePopViewHolder.pup_list.setVisibility(View.VISIBLE);
					mTypePopViewHolder.pup_tv_no.setVisibility(View.GONE);
					mTypePopViewHolder.pup_list.setAdapter(new ClassifyAdapter(ShopListActivity.this, list_type));
					mPopupWindow.showAsDropDown(shop_ll_type);
				}
				break;
			// 选择排序
			case R.id.shop_ll_sort:
				type = 1;
				if (list_sort == null) {
					ShopListUtils.getSort(ShopListActivity.this, handler, error);
				} else {
					mTypePopViewHolder.pup_list.setVisibility(View.VISIBLE);
					mTypePopViewHolder.pup_tv_no.setVisibility(View.GONE);
					mTypePopViewHolder.pup_list.setAdapter(new SortAdapter(ShopListActivity.this, list_sort));
					// The popup is anchored under the category bar for both kinds of list.
					mPopupWindow.showAsDropDown(shop_ll_type);
				}
				break;
			case R.id.title_go:
				startActivity(new Intent(ShopListActivity.this, ShopCarActivity.class));
				break;
			case R.id.shop_img_foot:
				intent = new Intent(ShopListActivity.this,FootprintActivity.class);
				startActivity(intent);
				break;
			case R.id.shop_img_top:
				shop_list.setSelection(0); 
				break;
			// 隐藏popupwindow
			case R.id.pup_sq_local:
				mPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (type) {
			case 0:
				// A selection replaces only its own filter and leaves the other one as it was.
				classifyId = list_type.get(position).classifyId;
				break;
			case 1:
				sortId = list_sort.get(position).sortId;
				break;
			default:
				break;
			}
			// Resetting to page 1 makes the handler clear the old rows instead of appending to
			// them.
			pageNum = 1;
			ShopListUtils.getShopListData(ShopListActivity.this, handler, error,
					classifyId, sortId, null, searchKey, pageNum + "");
			mPopupWindow.dismiss();
		}
	};

	// 下拉刷新
	PullRefreshLayout.OnRefreshListener listener_refresh = new PullRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			pageNum = 1;
			ShopListUtils.getShopListData(ShopListActivity.this, handler, error,
					classifyId, sortId, null, searchKey, pageNum + "");

		}
	};

	// 上拉加载更多
	FooterView2.LoadingMore loadingMore = new FooterView2.LoadingMore() {

		@Override
		public void doSomethings() {
			// Sends the current pageNum, which already points one past the last loaded page.
			ShopListUtils.getShopListData(ShopListActivity.this, handler, error,
					classifyId, sortId, null, searchKey, pageNum + "");
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Parsed by Gson according to msg.what: 0 as ShopListInfo, 1 as ClassifyListInfo, 2 as
			// SortListinfo; a status of "0" counts as success.
			String Response = msg.obj.toString();
			Gson gson = new Gson();
			switch (msg.what) {
			case 0:
				// 加载商铺数据
				pulllayout.setRefreshing(false);
				ShopListInfo info = gson.fromJson(Response, ShopListInfo.class);
				if (info.status.equals("0")) {
					if (info.data == null || info.data.size() == 0) {
						// Empty data on page 1 means no shops match, so stale rows are cleared; on
						// a later page it means everything has been loaded.
						if (pageNum == 1) {
							list.clear();
							mShopListAdapter.notifyDataSetChanged();
							footerView.setState(FooterView2.State.NoData);
						} else {
							footerView.setState(FooterView2.State.IsAll);
						}
					} else {
						footerView.setState(FooterView2.State.ClickLoadingMore);

						// Example: pages 1 and 2 loaded leave pageNum at 3; a refresh sets it to
						// 1, this reply replaces the rows, and pageNum becomes 2.
						if (pageNum == 1) {
							list.clear();
						}
						list.addAll(info.data);
						mShopListAdapter.notifyDataSetChanged();
						pageNum++;
					}
				} else {
					ShowToast(info.msg);
					footerView.setState(FooterView2.State.NetBad);
				}
				break;
			case 1:
				ClassifyListInfo info_type = gson.fromJson(Response, ClassifyListInfo.class);
				if (info_type.status.equals("0")) {
					// The popup is built lazily here, the first point at which there is something
					// to show in it.
					if (mPopupWindow == null) {
						InitPop();
					}
					// An empty reply shows a placeholder text and leaves list_type unset, so the
					// next tap asks the server again.
					if (info_type.data == null || info_type.data.size() == 0) {
						mTypePopViewHolder.pup_list.setVisibility(View.GONE);
						mTypePopViewHolder.pup_tv_no.setVisibility(View.VISIBLE);
						mTypePopViewHolder.pup_tv_no.setText("暂无分类");
					} else {
						mTypePopViewHolder.pup_list.setVisibility(View.VISIBLE);
						mTypePopViewHolder.pup_tv_no.setVisibility(View.GONE);
						list_type = info_type.data;
						mTypePopViewHolder.pup_list.setAdapter(new ClassifyAdapter(
								ShopListActivity.this, list_type));
						// Set here as well, because this reply opens the popup for categories.
						type = 0;
					}
					mPopupWindow.showAsDropDown(shop_ll_type);
				} else {
					ShowToast(info_type.msg);
				}
				break;
			case 2:
				SortListinfo info_sort = gson.fromJson(Response, SortListinfo.class);
				if (info_sort.status.equals("0")) {
					if (mPopupWindow == null) {
						InitPop();
					}
					if (info_sort.data == null || info_sort.data.size() == 0) {
						mTypePopViewHolder.pup_list.setVisibility(View.GONE);
						mTypePopViewHolder.pup_tv_no.setVisibility(View.VISIBLE);
						mTypePopViewHolder.pup_tv_no.setText("暂无排序");
					} else {
						mTypePopViewHolder.pup_list.setVisibility(View.VISIBLE);
						mTypePopViewHolder.pup_tv_no.setVisibility(View.GONE);
						list_sort = info_sort.data;
						mTypePopViewHolder.pup_list.setAdapter(new SortAdapter(
								ShopListActivity.this, list_sort));
						type = 1;
					}
					mPopupWindow.showAsDropDown(shop_ll_type);
				} else {
					ShowToast(info_sort.msg);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shared by every request, so a failed category or sort fetch also puts the shop footer into
	 * its network-error state.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			pulllayout.setRefreshing(false);
			footerView.setState(FooterView2.State.NetBad);
			ShowToast("网络错误，请检查网络");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aty_shop_list);

		InitView();
	}

	/**
	 * 控件初始化
	 */
	private void InitView() {
		title_back = (ImageView) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		title_go = (ImageButton) findViewById(R.id.title_go);
		// The title's right-hand button is reused as a shortcut to the shopping cart.
		title_go.setVisibility(View.VISIBLE);
		title_go.setPadding(0, 0, 10, 0);
		title_go.setImageResource(R.drawable.shopping_car_white);

		// The title shows the current delivery address, or a placeholder when none is set.
		if (MyApplication.DeliveryAddr == null) {
			tv_title.setText("暂无社区 ");
		} else {
			tv_title.setText(MyApplication.DeliveryAddr.addressName);
		}

		shop_tv_type = (TextView) findViewById(R.id.shop_tv_type);
		shop_tv_sort = (TextView) findViewById(R.id.shop_tv_sort);
		shop_img_type = (ImageView) findViewById(R.id.shop_img_type);
		shop_img_sort = (ImageView) findViewById(R.id.shop_img_sort);
		shop_ll_type = (LinearLayout) findViewById(R.id.shop_ll_type);
		shop_ll_sort = (LinearLayout) findViewById(R.id.shop_ll_sort);
		shop_list = (ListView) findViewById(R.id.shop_list);
		pulllayout = (PullRefreshLayout) findViewById(R.id.pulllayout);

		// The footer is added before setAdapter; older Android releases reject addFooterView after
		// an adapter is set.
		footerView = new FooterView2(this);
		shop_list.addFooterView(footerView);
		pulllayout.setOnRefreshListener(listener_refresh);
		footerView.setLoadingMore(loadingMore);
		// The scroll listener is given the footer, through which scrolling can trigger
		// loadingMore.
		OnScrollByRefresh scrollByRefresh = new OnScrollByRefresh(footerView);
		shop_list.setOnScrollListener(scrollByRefresh);

		shop_img_foot = (ImageView) findViewById(R.id.shop_img_foot);
		shop_img_top = (ImageView) findViewById(R.id.shop_img_top);
		
		list = new ArrayList<ShopListInfo.Recommend>();
		mShopListAdapter = new ShopListAdapter(this, list);
		shop_list.setAdapter(mShopListAdapter);

		// Search term passed by ShopSearchActivity; it can be null when the screen is opened
		// without one.
		searchKey = getIntent().getStringExtra("str");
		// First page request, sent before any filter is chosen.
		ShopListUtils.getShopListData(this, handler, error, classifyId, sortId,
				null, searchKey, pageNum + "");

		title_back.setOnClickListener(click);
		shop_ll_type.setOnClickListener(click);
		shop_ll_sort.setOnClickListener(click);
		title_go.setOnClickListener(click);
		shop_img_foot.setOnClickListener(click);
		shop_img_top.setOnClickListener(click);
	}

	/**
	 * 初始化pop
	 */
	private void InitPop() {
		View view = new TypePopWindowUtils(this).getView();
		// Full-screen popup; outside-touchable together with a background drawable allows taps
		// outside its content to dismiss it.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		// The holder comes from the popup view's tag, and its dimmed area dismisses the popup
		// through the shared click listener.
		mTypePopViewHolder = (TypePopWindowUtils.TypePopViewHolder) view.getTag();
		mTypePopViewHolder.pup_sq_local.setOnClickListener(click);
		mTypePopViewHolder.pup_list.setOnItemClickListener(listener);
	}

}
